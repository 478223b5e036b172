/*
 * Carries a request to consume a verification code for a mobile and scene, with a static check
 * that rejects incomplete or out-of-range input using PARAM_INVALID.
 */
package org.dalberen.module.sms.api.vo.code;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 使用验证码 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsCodeUseReq implements Serializable {

    private static final long serialVersionUID = 72090628190297386L;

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
     * 使用 IP
     */
    private String usedIp;

    /**
     * The request is null-checked first because each later line reads one of its fields.
     */
    public static void check(SmsCodeUseReq req) {
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信验证码使用请求不能为空");
        AssertUtil.assertNotBlank(req.getMobile(), SmsErrorCodeConstants.PARAM_INVALID, "手机号不能为空");
        AssertUtil.assertNotNull(req.getScene(), SmsErrorCodeConstants.PARAM_INVALID, "发送场景不能为空");
        // This uses the same inclusive 0 to 9999 scene range as the send request.
        AssertUtil.assertTrue(req.getScene() >= 0 && req.getScene() <= 9999, SmsErrorCodeConstants.PARAM_INVALID, "发送场景的范围只能在0~9999");
        // The code is only checked for presence here; nothing compares its value.
        AssertUtil.assertNotBlank(req.getCode(), SmsErrorCodeConstants.PARAM_INVALID, "验证码不能为空");
        AssertUtil.assertNotBlank(req.getUsedIp(), SmsErrorCodeConstants.PARAM_INVALID, "使用IP不能为空");
    }

}
