package org.dalberen.module.sms.api;

import org.dalberen.module.sms.api.vo.code.SmsCodeSendReq;
import org.dalberen.module.sms.api.vo.code.SmsCodeUseReq;
import org.dalberen.module.sms.api.vo.code.SmsCodeValidateReq;

/**
 * 短信验证码Service 接口
 */
public interface SmsCodeService {

    /**
     * 发送短信验证码
     *
     * @param req 参数
     * @return 短信验证码
     */
    String sendSmsCode(SmsCodeSendReq req);

    /**
     * 使用短信验证码
     *
     * @param req 参数
     */
    void useSmsCode(SmsCodeUseReq req);

    /**
     * 校验短信验证码
     *
     * @param req 参数
     */
    void validateSmsCode(SmsCodeValidateReq req);

}
