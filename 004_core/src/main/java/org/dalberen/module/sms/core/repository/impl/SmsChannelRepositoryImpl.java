/*
 * Stores, loads and searches SMS channel records. Single-record work goes to SmsChannelDao, and
 * searches are built as dynamic, paged queries through PagingQuery. Lookups by id return null when
 * no row exists.
 */
package org.dalberen.module.sms.core.repository.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalberen.commons.enums.SwitchStatusEnum;
import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.data.jdbc.customize.PagingQuery;
import org.dalberen.module.sms.api.vo.channel.SmsChannelPageReq;
import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;
import org.dalberen.module.sms.core.repository.SmsChannelRepository;
import org.dalberen.module.sms.core.repository.dao.SmsChannelDao;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.dalberen.module.sms.core.util.OrderUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class SmsChannelRepositoryImpl implements SmsChannelRepository {

    @Resource
    private SmsChannelDao smsChannelDao;

    @Resource
    private ApplicationContext applicationContext;

    @Override
    public Long saveOrUpdate(SmsChannelDO channelDO) {
        // Inserts or updates, then reads the id back from the same object, so on insert the caller
        // gets the generated id.
        smsChannelDao.save(channelDO);
        return channelDO.getId();
    }

    @Override
    public void deleteById(Long id) {
        smsChannelDao.deleteById(id);
    }

    @Override
    public SmsChannelDO findById(Long id) {
        return smsChannelDao.findById(id).orElse(null);
    }

    @Override
    public List<SmsChannelDO> findByIds(Collection<Long> ids) {
        // ids must not be null because its size is read first; ids with no row are left out, so
        // the list can be shorter than ids.
        List<SmsChannelDO> list = new ArrayList<>(ids.size());
        smsChannelDao.findAllById(ids).forEach(list::add);
        return list;
    }

    @Override
    public SmsChannelDO findFirstEnabledByChannel(SmsChannelEnum channel) {
        // Picks one row whose code equals the enum's code and whose status is the enabled status
        // code; channel must not be null.
        return smsChannelDao.findFirstByCodeAndStatus(channel.getCode(), SwitchStatusEnum.ENABLE.getStatusCode());
    }

    @Override
    public PageResult<SmsChannelDO> findByPage(SmsChannelPageReq req) {
        // Each filter is added only when its request field is set, and blank strings are skipped;
        // both createTime bounds are inclusive.
        final Page<SmsChannelDO> page = PagingQuery.create(applicationContext, SmsChannelDO.class)
                .isEqualIf(StringUtils.isNotBlank(req.getCode()), "code", req.getCode())
                .likeIf(StringUtils.isNotBlank(req.getSignature()), "signature", req.getSignature())
                .isEqualIf(req.getStatus() != null, "status", req.getStatus())
                .isGreaterOrEqualToIf(req.getBeginCreateTime() != null, "createTime", req.getBeginCreateTime())
                .isLessOrEqualToIf(req.getEndCreateTime() != null, "createTime", req.getEndCreateTime())
                .page(req.getPageNo(), req.getPageSize(), OrderUtil.from(req.getSortingFields()));
        // Total counts matches over all pages: with page size 10 and 25 matches, the list holds at
        // most 10 rows while the total is 25.
        return PageResult.of(page.toList(), page.getTotalElements());
    }
}
