/*
 * Copies a stored channel record, field by field, into the SmsChannelProperties that the SMS
 * client layer consumes.
 */
package org.dalberen.module.sms.core.util;

import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.dalberen.module.sms.integration.prop.SmsChannelProperties;

/**
 * SmsChannelProperties 工具类
 *
 */
public class ChannelPropertiesUtil {

    private ChannelPropertiesUtil() {

    }

    public static SmsChannelProperties from(SmsChannelDO channelDO) {
        // The client key is the channel id rendered as text, so id 12 becomes "12". The channel
        // type is looked up from the stored channel code through SmsChannelEnum.
        return new SmsChannelProperties()
                .setKey(String.valueOf(channelDO.getId()))
                .setChannel(SmsChannelEnum.getByCode(channelDO.getCode()))
                .setChannelExtras(channelDO.getApiExtrasMap())
                .setApiKey(channelDO.getApiKey())
                .setApiSecret(channelDO.getApiSecret())
                .setSignature(channelDO.getSignature())
                .setCallbackUrl(channelDO.getCallbackUrl());
    }
}
