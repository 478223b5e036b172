package org.dalberen.module.sms.api.vo.send;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 发送短信 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsSendReq implements Serializable {

    private static final long serialVersionUID = 8203315946012379245L;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 用户编号
     */
    private String userId;

    /**
     * 短信模板编码
     */
    private String templateCode;

    /**
     * 短信模板参数
     */
    private Map<String, Object> templateParams;

    /**
     * The mobile is checked by the service, against its pattern. An empty parameter map is allowed
     * for templates without parameters.
     */
    public static void check(SmsSendReq req) {
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信发送请求不能为空");
        AssertUtil.assertNotBlank(req.getTemplateCode(), SmsErrorCodeConstants.PARAM_INVALID, "短信模板编码不能为空");
        AssertUtil.assertNotNull(req.getTemplateParams(), SmsErrorCodeConstants.PARAM_INVALID, "短信模板参数不能为空");
    }
}
