/*
 * Creates, updates, deletes and reads SMS channel records, checking the request, channel code,
 * status and callback URL before anything reaches SmsChannelRepository. A write loads or builds a
 * SmsChannelDO, fills it from the request and hands it to saveOrUpdate, whose id is returned.
 * Deletion is refused while SmsTemplateRepository still counts templates for the channel. Reads
 * pass through the private convert overloads, which turn single records, lists and pages into
 * SmsChannelResp objects.
 */
package org.dalberen.module.sms.core.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.dalberen.commons.enums.SwitchStatusEnum;
import org.dalberen.commons.pager.PageResult;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.api.SmsChannelService;
import org.dalberen.module.sms.api.vo.channel.SmsChannelCreateOrUpdateReq;
import org.dalberen.module.sms.api.vo.channel.SmsChannelPageReq;
import org.dalberen.module.sms.api.vo.channel.SmsChannelResp;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;
import org.dalberen.module.sms.core.repository.SmsChannelRepository;
import org.dalberen.module.sms.core.repository.SmsTemplateRepository;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * <P>
 * 短信渠道服务接口实现
 * </P>
 *
 */
@Service
public class SmsChannelServiceImpl implements SmsChannelService {

    private static final Logger log = LoggerFactory.getLogger(SmsChannelServiceImpl.class);

    @Resource
    private SmsChannelRepository smsChannelRepository;
    @Resource
    private SmsTemplateRepository smsTemplateRepository;

    /**
     * Accepts a URL with scheme http, https, ftp or file followed by "://"; the last character may
     * not be one of ? ! : , . ; so a URL ending in a full stop fails.
     */
    private static final Pattern PATTERN_URL = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");


    @Override
    public Long createOrUpdateSmsChannel(SmsChannelCreateOrUpdateReq req) {
        SmsChannelCreateOrUpdateReq.check(req);
        SmsChannelDO smsChannelDO;
        // With an id, the stored record must exist and keeps its creator and createTime; without
        // one, a new record takes both from the operator and the current time.
        if (req.getId() != null) {
            smsChannelDO = validateSmsChannelExists(req.getId());
        } else {
            smsChannelDO = new SmsChannelDO();
            smsChannelDO.setCreator(req.getOptUserId());
            smsChannelDO.setCreateTime(new Date());
        }
        smsChannelDO.setUpdater(req.getOptUserId());
        smsChannelDO.setUpdateTime(new Date());
        smsChannelDO.setApiKey(req.getApiKey());
        smsChannelDO.setApiSecret(req.getApiSecret());
        // A blank callbackUrl is skipped rather than cleared, so an update with a blank value
        // keeps the stored URL; a non-blank one must match PATTERN_URL.
        if (StringUtils.isNotBlank(req.getCallbackUrl())) {
            smsChannelDO.setCallbackUrl(validateURL(req.getCallbackUrl()));
        }
        smsChannelDO.setRemark(req.getRemark());
        smsChannelDO.setSignature(req.getSignature());
        smsChannelDO.setApiExtrasMap(req.getApiExtras());
        // The code and status are checked after the other fields are copied, but a failing check
        // throws before saveOrUpdate is reached.
        SmsChannelEnum channelEnum = SmsChannelEnum.getByCode(req.getCode());
        AssertUtil.assertNotNull(channelEnum, SmsErrorCodeConstants.PARAM_INVALID, String.format("不能识别的渠道编码[%s]", req.getCode()));
        smsChannelDO.setCode(req.getCode());
        SwitchStatusEnum statusEnum = SwitchStatusEnum.ofStatusCode(req.getStatus());
        AssertUtil.assertNotNull(statusEnum, SmsErrorCodeConstants.PARAM_INVALID, String.format("不能识别的状态[%s]", req.getStatus()));
        smsChannelDO.setStatus(req.getStatus());
        return smsChannelRepository.saveOrUpdate(smsChannelDO);
    }

    @Override
    public void deleteSmsChannel(Long id) {
        // The channel must exist, then no template may reference it (a count of 1 raises
        // SMS_CHANNEL_HAS_CHILDREN), and only then is the row deleted.
        AssertUtil.assertNotNull(id, SmsErrorCodeConstants.PARAM_INVALID, "渠道ID不能为空");
        validateSmsChannelExists(id);
        validateSmsTemplateUncorrelatedSmsChannel(id);
        smsChannelRepository.deleteById(id);
    }

    @Override
    public SmsChannelResp findSmsChannel(Long id) {
        AssertUtil.assertNotNull(id, SmsErrorCodeConstants.PARAM_INVALID, "渠道ID不能为空");
        // A missing channel is not an error: the null from findById passes through convert and is
        // returned.
        return convert(smsChannelRepository.findById(id));
    }

    @Override
    public List<SmsChannelResp> findSmsChannelList(Collection<Long> ids) {
        AssertUtil.assertNotEmpty(ids, SmsErrorCodeConstants.PARAM_INVALID, "渠道ID不能为空");
        return convert(smsChannelRepository.findByIds(ids));
    }

    @Override
    public PageResult<SmsChannelResp> findSmsChannelPage(SmsChannelPageReq req) {
        SmsChannelPageReq.check(req);
        return convert(smsChannelRepository.findByPage(req));
    }

    /**
     * apiExtras is left out of the bean copy and set from getApiExtrasMap(), so the response
     * carries the extras in map form.
     */
    private SmsChannelResp convert(SmsChannelDO channelDO) {
        if (channelDO == null) {
            return null;
        }
        SmsChannelResp channelResp = new SmsChannelResp();
        BeanUtils.copyProperties(channelDO,channelResp,"apiExtras");
        channelResp.setApiExtras(channelDO.getApiExtrasMap());
        return channelResp;
    }

    /**
     * A null or empty list gives a new empty list, never null; otherwise elements are converted in
     * order.
     */
    private List<SmsChannelResp> convert(List<SmsChannelDO> channels) {
        if (CollectionUtils.isNotEmpty(channels)) {
            return channels.stream().map(this::convert).collect(Collectors.toList());
        }
        return new ArrayList<>(0);
    }

    /**
     * Keeps the repository's total and converts only the rows of this page.
     */
    private PageResult<SmsChannelResp> convert(PageResult<SmsChannelDO> channelPage) {
        return new PageResult<SmsChannelResp>()
                .setTotal(channelPage.getTotal())
                .setList(convert(channelPage.getList()));
    }

    private SmsChannelDO validateSmsChannelExists(Long channelId) {
        SmsChannelDO smsChannel = smsChannelRepository.findById(channelId);
        AssertUtil.assertNotNull(smsChannel, SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS);
        return smsChannel;
    }

    private void validateSmsTemplateUncorrelatedSmsChannel(Long channelId) {
        AssertUtil.assertTrue(smsTemplateRepository.countByChannelId(channelId) <= 0, SmsErrorCodeConstants.SMS_CHANNEL_HAS_CHILDREN);
    }

    private String validateURL(String url) {
        AssertUtil.assertTrue(StringUtils.isNotBlank(url) && PATTERN_URL.matcher(url).matches(), SmsErrorCodeConstants.URL_INVALID);
        return url;
    }
}
