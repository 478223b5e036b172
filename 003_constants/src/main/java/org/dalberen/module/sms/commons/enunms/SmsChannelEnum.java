package org.dalberen.module.sms.commons.enunms;

/**
 * 短信渠道的枚举，每个有客户端实现的渠道一个
 */
public enum SmsChannelEnum {

    ALIYUN("ALIYUN"); // 阿里云

    /**
     * 渠道编码，存于短信渠道的 code
     */
    private final String code;

    SmsChannelEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null when no channel has this code, including for null.
     */
    public static SmsChannelEnum getByCode(String code) {
        for (SmsChannelEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
