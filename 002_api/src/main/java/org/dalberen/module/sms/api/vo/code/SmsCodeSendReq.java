/*
 * Carries a request to send an SMS verification code as a chained-setter data holder, plus a
 * static check that rejects missing or out-of-range fields before the request is used. Every
 * failed check reports PARAM_INVALID with its own message.
 */
package org.dalberen.module.sms.api.vo.code;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 发送验证码 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsCodeSendReq implements Serializable {

    private static final long serialVersionUID = -5816611534042490170L;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 场景
     */
    private Integer scene;

    /**
     * 创建 IP
     */
    private String createIp;

    /**
     * 用户编号
     */
    private String userId;

    /**
     * 短信模板编码
     */
    private String templateCode;

    /**
     * The null check on the request comes first because every later line calls a getter on it.
     * After that, the fields are checked in declaration order.
     */
    public static void check(SmsCodeSendReq req) {
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信验证码发送请求不能为空");
        AssertUtil.assertNotBlank(req.getMobile(), SmsErrorCodeConstants.PARAM_INVALID, "手机号不能为空");
        AssertUtil.assertNotNull(req.getScene(), SmsErrorCodeConstants.PARAM_INVALID, "发送场景不能为空");
        // The scene must lie in 0 to 9999 inclusive: 0 and 9999 pass, while -1 and 10000 fail. The
        // null check just above must come first, since this comparison unboxes the Integer.
        AssertUtil.assertTrue(req.getScene() >= 0 && req.getScene() <= 9999, SmsErrorCodeConstants.PARAM_INVALID, "发送场景的范围只能在0~9999");
        AssertUtil.assertNotBlank(req.getCreateIp(), SmsErrorCodeConstants.PARAM_INVALID, "发送IP不能为空");
        AssertUtil.assertNotBlank(req.getUserId(), SmsErrorCodeConstants.PARAM_INVALID, "用户编号不能为空");
        AssertUtil.assertNotBlank(req.getTemplateCode(), SmsErrorCodeConstants.PARAM_INVALID, "短信模板编码不能为空");
    }
}
