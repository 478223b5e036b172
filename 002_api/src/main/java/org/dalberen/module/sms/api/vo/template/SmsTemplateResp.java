/*
 * Read view of an SMS template for callers, with the parameter names as a list and the channel's
 * code alongside its id.
 */
package org.dalberen.module.sms.api.vo.template;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 短信模板 Response VO
 */
@Accessors(chain = true)
@Data
public class SmsTemplateResp implements Serializable {

    private static final long serialVersionUID = -7036519846102358764L;

    /**
     * 编号
     */
    private Long id;

    /**
     * 短信类型
     */
    private Integer type;

    /**
     * 启用状态
     */
    private Integer status;

    /**
     * 模板编码
     */
    private String code;

    /**
     * 模板名称
     */
    private String name;

    /**
     * 模板内容
     */
    private String content;

    /**
     * 备注
     */
    private String remark;

    /**
     * 模板内容中的参数名
     */
    private List<String> params;

    /**
     * 短信 API 的模板编号
     */
    private String apiTemplateId;

    /**
     * 短信渠道编号
     */
    private Long channelId;

    /**
     * 短信渠道编码
     */
    private String channelCode;

    /**
     * Audit fields: who created and last updated the template, and when.
     */
    private String creator;
    private Date createTime;
    private String updater;
    private Date updateTime;
}
