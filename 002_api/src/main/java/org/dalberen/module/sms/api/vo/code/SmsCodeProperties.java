/*
 * Read-only settings contract for verification codes: code lifetime, minimum gap between sends,
 * daily send cap, begin and end code values, and the template parameter name.
 */
package org.dalberen.module.sms.api.vo.code;

import java.time.Duration;

public interface SmsCodeProperties {

    /**
     * 验证码的有效时间
     */
    Duration getExpireTimes();

    /**
     * 短信发送频率
     */
    Duration getSendFrequency();

    /**
     * 每日发送最大数量
     */
    Integer getSendMaximumQuantityPerDay();

    /**
     * 验证码的开始位置
     */
    Integer getBeginCode();

    /**
     * 验证码的结束位置
     */
    Integer getEndCode();

    /**
     * 模板参数名称
     */
    String getParamName();

}
