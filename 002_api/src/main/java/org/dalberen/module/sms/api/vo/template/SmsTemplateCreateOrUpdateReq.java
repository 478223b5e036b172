/*
 * Input for saving an SMS template, with its content, the channel's template id and the channel it
 * belongs to; check rejects the request before use if a required field is missing.
 */
package org.dalberen.module.sms.api.vo.template;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 短信模板创建或更新 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsTemplateCreateOrUpdateReq implements Serializable {

    private static final long serialVersionUID = 4770380125612935881L;

    /**
     * 编号，为空时创建
     */
    private Long id;

    /**
     * 短信类型
     *
     * @see org.dalberen.module.sms.api.ext.SmsTemplateType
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
     * 模板内容，参数写作 ${name}
     */
    private String content;

    /**
     * 备注
     */
    private String remark;

    /**
     * 短信 API 的模板编号
     */
    private String apiTemplateId;

    /**
     * 短信渠道编号
     */
    private Long channelId;

    /**
     * 操作人
     */
    private String optUserId;

    /**
     * Rules run in order and stop at the first failure.
     */
    public static void check(SmsTemplateCreateOrUpdateReq req) {
        // Comes first so that the later getters never run on a null request.
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信模板请求不能为空");
        // Type and status need only be present; their values are not compared with any known set
        // here.
        AssertUtil.assertNotNull(req.getType(), SmsErrorCodeConstants.PARAM_INVALID, "短信类型不能为空");
        AssertUtil.assertNotNull(req.getStatus(), SmsErrorCodeConstants.PARAM_INVALID, "启用状态不能为空");
        // Code, name and content must each hold a non-whitespace character; a value made only of
        // spaces fails like null.
        AssertUtil.assertNotBlank(req.getCode(), SmsErrorCodeConstants.PARAM_INVALID, "模板编码不能为空");
        AssertUtil.assertNotBlank(req.getName(), SmsErrorCodeConstants.PARAM_INVALID, "模板名称不能为空");
        AssertUtil.assertNotBlank(req.getContent(), SmsErrorCodeConstants.PARAM_INVALID, "模板内容不能为空");
        // The channel's own id for this template must be present too.
        AssertUtil.assertNotBlank(req.getApiTemplateId(), SmsErrorCodeConstants.PARAM_INVALID, "短信API的模板编号不能为空");
        // Only presence is checked; whether the channel exists is not known here.
        AssertUtil.assertNotNull(req.getChannelId(), SmsErrorCodeConstants.PARAM_INVALID, "短信渠道编号不能为空");
    }
}
