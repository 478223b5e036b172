package org.dalberen.commons.enums;

/**
 * 开关状态的枚举
 */
public enum SwitchStatusEnum {

    ENABLE(1), // 开启
    DISABLE(0); // 关闭

    /**
     * 状态值
     */
    private final Integer statusCode;

    SwitchStatusEnum(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * Returns null when no constant has this status code, including for null.
     */
    public static SwitchStatusEnum ofStatusCode(Integer statusCode) {
        for (SwitchStatusEnum value : values()) {
            if (value.statusCode.equals(statusCode)) {
                return value;
            }
        }
        return null;
    }
}
