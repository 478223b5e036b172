/*
 * Records each outgoing SMS as a log row, later fills in the send result and the delivery receipt,
 * and serves single and filtered, paged reads. A row is created with both statuses at INIT.
 * updateSendStatus moves sendStatus to SUCCESS or FAILURE, and updateReceiveStatus does the same
 * for receiveStatus. The three writes each run in a new transaction, so a logged row or status
 * change stays committed even when the calling transaction rolls back.
 */
package org.dalberen.module.sms.core.repository.impl;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.data.jdbc.customize.PagingQuery;
import org.dalberen.module.sms.api.enums.SmsReceiveStatusEnum;
import org.dalberen.module.sms.api.enums.SmsSendStatusEnum;
import org.dalberen.module.sms.api.vo.log.SmsLogPageReq;
import org.dalberen.module.sms.core.repository.SmsLogRepository;
import org.dalberen.module.sms.core.repository.dao.SmsLogDao;
import org.dalberen.module.sms.core.repository.dataobject.SmsLogDO;
import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;
import org.dalberen.module.sms.core.util.OrderUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 短信日志 Repository 实现类
 *
 */
@Component
public class SmsLogRepositoryImpl implements SmsLogRepository {

    @Resource
    private SmsLogDao smsLogDao;

    @Resource
    private ApplicationContext applicationContext;

    /**
     * REQUIRES_NEW suspends any caller transaction and commits this insert on its own; rollbackFor
     * Exception also rolls back on checked exceptions.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public Long create(String mobile, String userId, SmsTemplateDO template, String templateContent, Map<String, Object> templateParams) {
        // Copies channel and template ids, codes, type and the provider template id from the
        // template into the log row, so the log keeps these values even if the template is edited
        // later; template must not be null.
        SmsLogDO smsLogDO = new SmsLogDO()
                .setMobile(mobile)
                .setUserId(userId)
                .setTemplateContent(templateContent)
                .setTemplateParamsMap(templateParams)
                .setChannelId(template.getChannelId())
                .setChannelCode(template.getChannelCode())
                .setTemplateId(template.getId())
                .setTemplateCode(template.getCode())
                .setTemplateType(template.getType())
                .setApiTemplateId(template.getApiTemplateId())
                .setSendStatus(SmsSendStatusEnum.INIT.getStatus())
                .setReceiveStatus(SmsReceiveStatusEnum.INIT.getStatus());
        smsLogDao.save(smsLogDO);
        return smsLogDO.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void updateSendStatus(Long logId, Boolean success, Integer sendCode, String sendMsg, String apiSendCode, String apiSendMsg, String apiRequestId, String apiSerialNo, Date sendTime) {
        // A missing logId makes the update a no-op; success is unboxed, so a null success throws
        // NullPointerException.
        smsLogDao.findById(logId).ifPresent(smsLogDO -> {
            smsLogDO.setSendCode(sendCode)
                    .setSendMsg(sendMsg)
                    .setApiSendCode(apiSendCode)
                    .setApiSendMsg(apiSendMsg)
                    .setApiRequestId(apiRequestId)
                    .setApiSerialNo(apiSerialNo)
                    .setSendTime(sendTime)
                    .setSendStatus(success ? SmsSendStatusEnum.SUCCESS.getStatus() : SmsSendStatusEnum.FAILURE.getStatus());
            smsLogDao.save(smsLogDO);
        });
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void updateReceiveStatus(Long logId, Boolean success, String apiReceiveCode, String apiReceiveMsg, Date receiveTime) {
        // Follows the same rules as updateSendStatus: unknown ids are ignored, success must not be
        // null, and only the receipt fields and receiveStatus change.
        smsLogDao.findById(logId).ifPresent(smsLogDO -> {
            smsLogDO.setApiReceiveCode(apiReceiveCode)
                    .setApiReceiveMsg(apiReceiveMsg)
                    .setReceiveTime(receiveTime)
                    .setReceiveStatus(success ? SmsReceiveStatusEnum.SUCCESS.getStatus() : SmsReceiveStatusEnum.FAILURE.getStatus());
            smsLogDao.save(smsLogDO);
        });
    }

    @Override
    public SmsLogDO findById(Long logId) {
        // Returns null when no row has this id.
        return smsLogDao.findById(logId).orElse(null);
    }

    @Override
    public PageResult<SmsLogDO> findByPage(SmsLogPageReq reqVO) {
        // Each filter applies only when its field is set, and blank strings are skipped. mobile is
        // a partial (like) match, while ids, codes, type and statuses must match exactly. The
        // sendTime and receiveTime bounds are inclusive and can be given alone: for example, only
        // beginSendTime yields every row sent at or after that time.
        Page<SmsLogDO> page = PagingQuery.create(applicationContext, SmsLogDO.class)
                .isEqualIf(reqVO.getChannelId() != null, "channelId", reqVO.getChannelId())
                .isEqualIf(StringUtils.isNotBlank(reqVO.getChannelCode()), "channelCode", reqVO.getChannelCode())
                .isEqualIf(reqVO.getTemplateId() != null, "templateId", reqVO.getTemplateId())
                .isEqualIf(reqVO.getTemplateType() != null, "templateType", reqVO.getTemplateType())
                .isEqualIf(StringUtils.isNotBlank(reqVO.getTemplateCode()), "templateCode", reqVO.getTemplateCode())
                .isEqualIf(StringUtils.isNotBlank(reqVO.getApiTemplateId()), "apiTemplateId", reqVO.getApiTemplateId())
                .likeIf(StringUtils.isNotBlank(reqVO.getMobile()), "mobile", reqVO.getMobile())
                .isEqualIf(StringUtils.isNotBlank(reqVO.getUserId()), "userId", reqVO.getUserId())
                .isEqualIf(reqVO.getSendStatus() != null, "sendStatus", reqVO.getSendStatus())
                .isEqualIf(reqVO.getReceiveStatus() != null, "receiveStatus", reqVO.getReceiveStatus())
                .isGreaterOrEqualToIf(reqVO.getBeginSendTime() != null, "sendTime", reqVO.getBeginSendTime())
                .isLessOrEqualToIf(reqVO.getEndSendTime() != null, "sendTime", reqVO.getEndSendTime())
                .isGreaterOrEqualToIf(reqVO.getBeginReceiveTime() != null, "receiveTime", reqVO.getBeginReceiveTime())
                .isLessOrEqualToIf(reqVO.getEndReceiveTime() != null, "receiveTime", reqVO.getEndReceiveTime())
                .page(reqVO.getPageNo(), reqVO.getPageSize(), OrderUtil.from(reqVO.getSortingFields()));
        // Wraps the current page's rows together with the count of matches over all pages.
        return PageResult.of(page.toList(), page.getTotalElements());
    }
}
