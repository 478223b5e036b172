package org.dalberen.module.sms.core.repository;

import java.util.Collection;
import java.util.List;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.channel.SmsChannelPageReq;
import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;

/**
 * 短信渠道存储层 service
 */
public interface SmsChannelRepository {
    /**
     * 保存或更新短信渠道
     */
    Long saveOrUpdate(SmsChannelDO channel);
    
    /**
     * 删除短信渠道
     */
    void deleteById(Long id);
    
    /**
     * 通过主键获取数据
     *
     * @param id 主键
     */
    SmsChannelDO findById(Long id);
    
    /**
     * 批量获取渠道
     */
    List<SmsChannelDO> findByIds(Collection<Long> ids);
    
    /**
     * 获得第一个启用的短信渠道
     */
    SmsChannelDO findFirstEnabledByChannel(SmsChannelEnum channel);
    
    /**
     * 获得短信渠道分页
     */
    PageResult<SmsChannelDO> findByPage(SmsChannelPageReq pageReqVO);
    
}
