package org.dalberen.module.sms.api.vo.channel;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 短信渠道 Response VO
 */
@Accessors(chain = true)
@Data
public class SmsChannelResp implements Serializable {

    private static final long serialVersionUID = 6921547310264958127L;

    /**
     * 编号
     */
    private Long id;

    /**
     * 渠道编码
     */
    private String code;

    /**
     * 短信签名
     */
    private String signature;

    /**
     * 启用状态
     */
    private Integer status;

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
     * 备注
     */
    private String remark;

    /**
     * 短信 API 的扩展参数
     */
    private Map<String, Object> apiExtras;

    private String creator;
    private Date createTime;
    private String updater;
    private Date updateTime;
}
