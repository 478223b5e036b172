package org.dalberen.module.sms.api.vo.channel;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 短信渠道创建或更新 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsChannelCreateOrUpdateReq implements Serializable {

    private static final long serialVersionUID = -3215064978301762951L;

    /**
     * 编号，为空时创建
     */
    private Long id;

    /**
     * 渠道编码
     */
    private String code;

    /**
     * 启用状态
     */
    private Integer status;

    /**
     * 短信签名
     */
    private String signature;

    /**
     * 备注
     */
    private String remark;

    /**
     * 短信 API 的账号
     */
    private String apiKey;

    /**
     * 短信 API 的秘钥
     */
    private String apiSecret;

    /**
     * 短信发送回调 URL
     */
    private String callbackUrl;

    /**
     * 短信 API 的扩展参数
     */
    private Map<String, Object> apiExtras;

    /**
     * 操作人
     */
    private String optUserId;

    /**
     * Rules run in order and stop at the first failure; whether code and status are known values
     * is left to the service.
     */
    public static void check(SmsChannelCreateOrUpdateReq req) {
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信渠道请求不能为空");
        AssertUtil.assertNotBlank(req.getCode(), SmsErrorCodeConstants.PARAM_INVALID, "渠道编码不能为空");
        AssertUtil.assertNotNull(req.getStatus(), SmsErrorCodeConstants.PARAM_INVALID, "启用状态不能为空");
        AssertUtil.assertNotBlank(req.getSignature(), SmsErrorCodeConstants.PARAM_INVALID, "短信签名不能为空");
        AssertUtil.assertNotBlank(req.getApiKey(), SmsErrorCodeConstants.PARAM_INVALID, "短信API账号不能为空");
        AssertUtil.assertNotBlank(req.getApiSecret(), SmsErrorCodeConstants.PARAM_INVALID, "短信API秘钥不能为空");
    }
}
