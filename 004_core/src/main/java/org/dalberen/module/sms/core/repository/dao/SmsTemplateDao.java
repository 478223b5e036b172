/*
 * Spring Data repository for SMS templates, with derived queries that find a template by code and
 * count templates per channel.
 */
package org.dalberen.module.sms.core.repository.dao;

import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;
import org.springframework.data.repository.PagingAndSortingRepository;

/**
 * 短信模板 Dao
 *
 */
public interface SmsTemplateDao extends PagingAndSortingRepository<SmsTemplateDO, Long> {
    /**
     * 获取模板信息 code 短信code
     *
     * @return 短信模板
     */
    SmsTemplateDO findByCode(String code);
    
    Long countByChannelId(Long channelId);
}
