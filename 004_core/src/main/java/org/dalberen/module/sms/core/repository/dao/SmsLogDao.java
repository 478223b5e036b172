package org.dalberen.module.sms.core.repository.dao;

import org.dalberen.module.sms.core.repository.dataobject.SmsLogDO;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 短信日志 Dao
 *
 */
public interface SmsLogDao extends PagingAndSortingRepository<SmsLogDO, Long> {
}
