package org.dalberen.module.sms.integration.client.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 渠道的短信模板信息
 */
@Data
@Accessors(chain = true)
public class SmsTemplateRespDTO {

    /**
     * 短信 API 的模板编号
     */
    private String id;

    /**
     * 模板内容
     */
    private String content;

    /**
     * 审核状态
     */
    private Integer status;
}
