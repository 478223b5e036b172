/*
 * Spring bean that turns a channel's properties into a client for that channel.
 */
package org.dalberen.module.sms.integration.client;

import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;
import org.dalberen.module.sms.integration.client.impl.AliyunSmsClient;
import org.dalberen.module.sms.integration.prop.SmsChannelProperties;
import org.springframework.stereotype.Component;

/**
 * 短信客户端工厂：按渠道创建客户端
 */
@Component
public class SmsClientFactory {

    /**
     * Builds a new client on every call; nothing is cached here.
     */
    public SmsClient createClient(SmsChannelProperties properties) {
        SmsChannelEnum channel = properties.getChannel();
        // The channel is null when the stored code is unknown.
        AssertUtil.assertNotNull(channel, SmsErrorCodeConstants.CONFIG_ERROR, "不能识别的短信渠道");
        // A switch expression over the enum must cover every constant, so a new channel constant
        // fails to compile until it gets a case.
        return switch (channel) {
            case ALIYUN -> new AliyunSmsClient(properties);
        };
    }
}
