package org.dalberen.module.sms.integration.client;

import java.util.List;

import org.dalberen.commons.core.KeyValue;
import org.dalberen.module.sms.integration.client.dto.SmsInvokeResult;
import org.dalberen.module.sms.integration.client.dto.SmsReceiveRespDTO;
import org.dalberen.module.sms.integration.client.dto.SmsSendRespDTO;
import org.dalberen.module.sms.integration.client.dto.SmsTemplateRespDTO;

/**
 * 短信渠道客户端。失败以结果返回，不抛出
 */
public interface SmsClient {

    /**
     * 发送短信
     *
     * @param bizNo         业务编号，即发送日志编号，渠道回执中原样带回
     * @param mobile        手机号
     * @param apiTemplateId 短信 API 的模板编号
     * @param params        模板参数
     * @return 发送结果
     */
    SmsInvokeResult<SmsSendRespDTO> sendSms(String bizNo, String mobile, String apiTemplateId, List<KeyValue<String, Object>> params);

    /**
     * 解析渠道的接收回执
     *
     * @param text 回执原文
     * @return 各条短信的接收结果
     */
    SmsInvokeResult<List<SmsReceiveRespDTO>> parseSmsReceiveStatus(String text);

    /**
     * 查询渠道的短信模板
     *
     * @param apiTemplateId 短信 API 的模板编号
     * @return 模板信息
     */
    SmsInvokeResult<SmsTemplateRespDTO> getSmsTemplate(String apiTemplateId);
}
