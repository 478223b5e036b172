package org.dalberen.module.sms.api.ext;

/**
 * 短信模板类型的枚举接口<p>
 * <p>
 * 用于各业务方自己实现模板类型的枚举
 */
public interface SmsTemplateType {

    /**
     * 类型编号，唯一
     *
     * @return 类型编号
     */
    int getCode();
}
