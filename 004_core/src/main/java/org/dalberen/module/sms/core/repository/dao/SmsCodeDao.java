package org.dalberen.module.sms.core.repository.dao;

import org.dalberen.module.sms.core.repository.dataobject.SmsCodeDO;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 短信验证码 Dao
 *
 */
public interface SmsCodeDao extends PagingAndSortingRepository<SmsCodeDO, Long> {
    /**
     * 查询当前的验证码，根据最后一次
     *
     * @param mobile 手机号
     * @return 验证码
     */
    SmsCodeDO findFirstByMobileOrderByCreateTimeDescIdDesc(String mobile);
    
    /**
     * 按手机号、场景和验证码查询最后一条验证码
     */
    SmsCodeDO findFirstByMobileAndSceneAndCodeOrderByCreateTimeDescIdDesc(String mobile, Integer scene, String code);
}
