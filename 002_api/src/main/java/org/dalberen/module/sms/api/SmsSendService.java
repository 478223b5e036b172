package org.dalberen.module.sms.api;

import org.dalberen.module.sms.api.vo.send.SmsReceiveHandleReq;
import org.dalberen.module.sms.api.vo.send.SmsSendReq;

/**
 * 短信发送Service 接口
 */
public interface SmsSendService {

    /**
     * 单条发送短信
     *
     * @param req 发送短信信息
     * @return 发送短信id
     */
    Long sendSingleSms(SmsSendReq req);

    /**
     * 接收短信回调处理方法
     *
     * @param req 接收短信处理信息
     */
    void receiveSmsHandle(SmsReceiveHandleReq req);
}
