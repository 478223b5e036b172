/*
 * Lists the send states of a message, each mapped to a fixed integer code read through getStatus:
 * 0, 10 or 20.
 */
package org.dalberen.module.sms.api.enums;

/**
 * 短信发送状态的枚举
 */
public enum SmsSendStatusEnum {

    INIT(0), // 未发送
    SUCCESS(10), // 发送成功
    FAILURE(20); // 发送失败

    /**
     * 状态
     */
    private final int status;

    public int getStatus() {
        return status;
    }

    SmsSendStatusEnum(int status) {
        this.status = status;
    }
}
