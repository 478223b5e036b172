package org.dalberen.module.sms.core.repository;

import java.util.Collection;
import java.util.List;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.template.SmsTemplatePageReq;
import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;

/**
 * 短信模版存储层 service
 */
public interface SmsTemplateRepository {
    
    /**
     * 保存或更新短信模板
     */
    Long saveOrUpdate(SmsTemplateDO smsTemplate);
    
    /**
     * 删除短信模板
     */
    void deleteById(Long id);
    
    /**
     * 统计渠道下的短信模板数量
     */
    Long countByChannelId(Long id);
    
    /**
     * 根据编码获得短信模版
     */
    SmsTemplateDO findByCode(String code);
    
    /**
     * 获得短信模板
     */
    SmsTemplateDO findById(Long id);
    
    /**
     * 批量获取短信模板
     */
    List<SmsTemplateDO> findByIds(Collection<Long> ids);
    
    /**
     * 获得短信模板分页
     *
     * @return 短信模板分页
     */
    PageResult<SmsTemplateDO> findByPage(SmsTemplatePageReq pageReqVO);
}
