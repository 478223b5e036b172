package org.dalberen.module.sms.integration.client.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 短信发送结果
 */
@Data
@Accessors(chain = true)
public class SmsSendRespDTO {

    /**
     * 短信 API 返回的序号
     */
    private String serialNo;
}
