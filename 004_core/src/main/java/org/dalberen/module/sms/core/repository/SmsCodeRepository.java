package org.dalberen.module.sms.core.repository;

import org.dalberen.module.sms.core.repository.dataobject.SmsCodeDO;

/**
 * 短信验证码存储层 service
 */
public interface SmsCodeRepository {
    /**
     * 创建验证码记录
     *
     * @param createIp 发送 IP
     */
    Long create(String mobile, String code, Integer scene, String createIp, Integer todayIndex);
    
    /**
     * 标记验证码为已使用
     */
    void updateToUsed(Long id, String usedIp);
    
    /**
     * 按手机号、场景和验证码查询最后一条验证码
     */
    SmsCodeDO findLast(String mobile, Integer scene, String code);
    
    /**
     * 最后一次获取过短信验证码
     *
     * @param mobile 手机号
     */
    SmsCodeDO findLast(String mobile);
}
