/*
 * Lists the receive states of a message, each mapped to a fixed integer code read through
 * getStatus: 0, 10 or 20.
 */
package org.dalberen.module.sms.api.enums;

/**
 * 短信接收状态的枚举
 */
public enum SmsReceiveStatusEnum {

    INIT(0), // 未接收
    SUCCESS(10), // 接收成功
    FAILURE(20); // 接收失败

    /**
     * 状态
     */
    private final int status;

    public int getStatus() {
        return status;
    }

    SmsReceiveStatusEnum(int status) {
        this.status = status;
    }
}
