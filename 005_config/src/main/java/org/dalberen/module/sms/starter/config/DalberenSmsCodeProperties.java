package org.dalberen.module.sms.starter.config;

import java.time.Duration;

import lombok.Data;
import org.dalberen.module.sms.api.vo.code.SmsCodeProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Binds keys under dalberen.sms.sms-code, using these defaults when unset: five-minute expiry,
 * one-minute send frequency, ten sends per day, code bounds 10000 and 99999, and template
 * parameter "code".
 */
@ConfigurationProperties(prefix = "dalberen.sms.sms-code")
@Data
public class DalberenSmsCodeProperties implements SmsCodeProperties {

    /**
     * 验证码过期时间
     */
    private Duration expireTimes = Duration.ofMinutes(5L);

    /**
     * 发送频率
     */
    private Duration sendFrequency = Duration.ofMinutes(1L);

    /**
     * 每日发送最大数量
     */
    private Integer sendMaximumQuantityPerDay = 10;

    /**
     * 验证码开始值
     */
    private Integer beginCode = 10000;

    /**
     * 验证码结束值
     */
    private Integer endCode = 99999;

    /**
     * 模板参数名称
     */
    private String paramName = "code";

}
