package org.dalberen.module.sms.integration.prop;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;

/**
 * 短信渠道配置，创建渠道客户端所需
 */
@Data
@Accessors(chain = true)
public class SmsChannelProperties {

    /**
     * 渠道的唯一标识，即渠道编号
     */
    private String key;

    /**
     * 渠道
     */
    private SmsChannelEnum channel;

    /**
     * 渠道的扩展参数，如 endpoint、protocol
     */
    private Map<String, Object> channelExtras;

    /**
     * 短信 API 的账号
     */
    private String apiKey;

    /**
     * 短信 API 的秘钥
     */
    private String apiSecret;

    /**
     * 短信签名
     */
    private String signature;

    /**
     * 短信发送回调 URL
     */
    private String callbackUrl;
}
