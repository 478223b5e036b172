package org.dalberen.module.sms.api.ext;

/**
 * 短信码的发送场景接口<p>
 * <p>
 * 用于各业务方自己实现发送场景的枚举
 */
public interface SmsCodeScene {

    /**
     * 场景编号
     *
     * @return 场景编号，唯一
     */
    int getCode();

}
