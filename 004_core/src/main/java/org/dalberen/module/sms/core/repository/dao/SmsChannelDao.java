package org.dalberen.module.sms.core.repository.dao;

import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 短信渠道 Dao
 *
 */
public interface SmsChannelDao extends PagingAndSortingRepository<SmsChannelDO, Long> {
    /**
     * 按编码和状态查询第一个渠道
     */
    SmsChannelDO findFirstByCodeAndStatus(String code, Integer status);
}
