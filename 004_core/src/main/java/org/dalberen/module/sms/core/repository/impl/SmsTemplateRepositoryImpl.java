/*
 * Saves, deletes, counts and looks up SMS templates through SmsTemplateDao, and builds filtered,
 * paged template searches with PagingQuery. Id lookups return null when absent. countByChannelId
 * tells callers how many templates still refer to a given channel.
 */
package org.dalberen.module.sms.core.repository.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.data.jdbc.customize.PagingQuery;
import org.dalberen.module.sms.api.vo.template.SmsTemplatePageReq;
import org.dalberen.module.sms.core.repository.SmsTemplateRepository;
import org.dalberen.module.sms.core.repository.dao.SmsTemplateDao;
import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;
import org.dalberen.module.sms.core.util.OrderUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * 短信模板 Repository 实现类
 *
 */
@Component
public class SmsTemplateRepositoryImpl implements SmsTemplateRepository {

    @Resource
    private SmsTemplateDao smsTemplateDao;

    @Resource
    private ApplicationContext applicationContext;

    @Override
    public Long saveOrUpdate(SmsTemplateDO templateDO) {
        // Inserts or updates, then reads the id back from the same object after saving.
        smsTemplateDao.save(templateDO);
        return templateDO.getId();
    }

    @Override
    public void deleteById(Long id) {
        smsTemplateDao.deleteById(id);
    }

    @Override
    public Long countByChannelId(Long channelId) {
        return smsTemplateDao.countByChannelId(channelId);
    }

    @Override
    public SmsTemplateDO findByCode(String code) {
        return smsTemplateDao.findByCode(code);
    }

    @Override
    public SmsTemplateDO findById(Long id) {
        return smsTemplateDao.findById(id).orElse(null);
    }

    @Override
    public List<SmsTemplateDO> findByIds(Collection<Long> ids) {
        // ids must not be null; ids with no row are simply absent, so the result can be shorter
        // than ids.
        List<SmsTemplateDO> list = new ArrayList<>(ids.size());
        smsTemplateDao.findAllById(ids).forEach(list::add);
        return list;
    }

    @Override
    public PageResult<SmsTemplateDO> findByPage(SmsTemplatePageReq req) {
        // Here name, code, content and apiTemplateId are partial (like) matches, while type,
        // status and channelId are exact. Each filter applies only when its field is set, and the
        // createTime bounds are inclusive.
        Page<SmsTemplateDO> page = PagingQuery.create(applicationContext, SmsTemplateDO.class)
                .isEqualIf(req.getType() != null, "type", req.getType())
                .isEqualIf(req.getStatus() != null, "status", req.getStatus())
                .likeIf(StringUtils.isNotBlank(req.getName()), "name", req.getName())
                .likeIf(StringUtils.isNotBlank(req.getCode()), "code", req.getCode())
                .likeIf(StringUtils.isNotBlank(req.getContent()), "content", req.getContent())
                .isEqualIf(req.getChannelId() != null, "channelId", req.getChannelId())
                .likeIf(StringUtils.isNotBlank(req.getApiTemplateId()), "apiTemplateId", req.getApiTemplateId())
                .isGreaterOrEqualToIf(req.getBeginCreateTime() != null, "createTime", req.getBeginCreateTime())
                .isLessOrEqualToIf(req.getEndCreateTime() != null, "createTime", req.getEndCreateTime())
                .page(req.getPageNo(), req.getPageSize(), OrderUtil.from(req.getSortingFields()));
        // Example: page size 20 with 45 matching templates gives at most 20 rows and a total of
        // 45.
        return PageResult.of(page.toList(), page.getTotalElements());
    }
}
