/*
 * Input for checking a verification code, with a fail-fast check of its fields.
 */
package org.dalberen.module.sms.api.vo.code;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 校验验证码 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsCodeValidateReq implements Serializable {

    private static final long serialVersionUID = -4408125176398601523L;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 验证码场景
     */
    private Integer scene;

    /**
     * 验证码
     */
    private String code;

    /**
     * The checks of SmsCodeUseReq.check without usedIp, in the same order.
     */
    public static void check(SmsCodeValidateReq req) {
        // Must run first, since every later line reads from req.
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信验证码校验请求不能为空");
        AssertUtil.assertNotBlank(req.getMobile(), SmsErrorCodeConstants.PARAM_INVALID, "手机号不能为空");
        // Required before the range check, which unboxes scene and would throw a
        // NullPointerException on null.
        AssertUtil.assertNotNull(req.getScene(), SmsErrorCodeConstants.PARAM_INVALID, "发送场景不能为空");
        // Inclusive bounds: 0 and 9999 pass, while -1 and 10000 fail.
        AssertUtil.assertTrue(req.getScene() >= 0 && req.getScene() <= 9999, SmsErrorCodeConstants.PARAM_INVALID, "发送场景的范围只能在0~9999");
        // Only presence is checked; length and digits are not.
        AssertUtil.assertNotBlank(req.getCode(), SmsErrorCodeConstants.PARAM_INVALID, "验证码不能为空");
    }
}
