/*
 * Sends single template SMS messages through a channel client, records each attempt in the SMS
 * log, and applies delivery reports back to those log rows. A send resolves an enabled template,
 * its enabled channel, a checked mobile number and the template's required parameters, builds the
 * content, creates a log row and passes that row's id to the client as the business number. The
 * client's outcome is written to the row before any failure is thrown. Delivery reports are parsed
 * by a client for the first enabled channel of the given type and matched to rows by that same
 * number.
 */
package org.dalberen.module.sms.core.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.dalberen.commons.core.KeyValue;
import org.dalberen.commons.enums.SwitchStatusEnum;
import org.dalberen.commons.exception.DalberenException;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.api.SmsSendService;
import org.dalberen.module.sms.api.vo.send.SmsReceiveHandleReq;
import org.dalberen.module.sms.api.vo.send.SmsSendReq;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.commons.enunms.SmsChannelEnum;
import org.dalberen.module.sms.core.repository.SmsChannelRepository;
import org.dalberen.module.sms.core.repository.SmsLogRepository;
import org.dalberen.module.sms.core.repository.SmsTemplateRepository;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;
import org.dalberen.module.sms.core.util.ChannelPropertiesUtil;
import org.dalberen.module.sms.core.util.ExpressionUtil;
import org.dalberen.module.sms.integration.client.SmsClient;
import org.dalberen.module.sms.integration.client.SmsClientFactory;
import org.dalberen.module.sms.integration.client.dto.SmsInvokeResult;
import org.dalberen.module.sms.integration.client.dto.SmsReceiveRespDTO;
import org.dalberen.module.sms.integration.client.dto.SmsSendRespDTO;
import org.springframework.stereotype.Service;

/**
 * <P>
 * 短信发送实现
 * </P>
 *
 */
@Service
public class SmsSendServiceImpl implements SmsSendService {
    private static final Logger log = LoggerFactory.getLogger(SmsSendServiceImpl.class);

    @Resource
    private SmsLogRepository smsLogRepository;
    @Resource
    private SmsChannelRepository smsChannelRepository;
    @Resource
    private SmsTemplateRepository smsTemplateRepository;
    @Resource
    private SmsClientFactory smsClientFactory;
    /**
     * Accepts 11 digits starting with 1 and a second digit from 3 to 9, optionally preceded by +86
     * or 0086; the number is passed on unchanged, prefix included.
     */
    private static final Pattern PATTERN_MOBILE = Pattern.compile("^(?:(?:\\+|00)86)?1[3-9]\\d{9}$");


    @Override
    public Long sendSingleSms(SmsSendReq req) {
        // All checks run before the log row is created, so a missing or disabled template or
        // channel, a bad number or a missing parameter leaves no log entry. Content is built from
        // the full request map, while the client gets only the template's declared parameters, in
        // declared order.
        SmsSendReq.check(req);
        // 校验模板是否存在且启用
        SmsTemplateDO template = validateSmsTemplateEnabled(req.getTemplateCode());
        // 校验短信渠道是否有效
        SmsChannelDO smsChannel = validateSmsChannelEnabled(template.getChannelId());
        // 校验手机号
        String mobile = validateMobileExists(req.getMobile());
        // 校验置换参数
        List<KeyValue<String, Object>> newTemplateParams = validateTemplateParams(template, req.getTemplateParams());
        // 构造短信模板内容
        String content = ExpressionUtil.executeExpression(template.getContent(), req.getTemplateParams());

        // 创建发送日志
        Long sendLogId = smsLogRepository.create(mobile, req.getUserId(), template, content, req.getTemplateParams());

        // The log id given as the first argument is what delivery reports later return as bizNo.
        SmsClient smsClient = smsClientFactory.createClient(ChannelPropertiesUtil.from(smsChannel));
        SmsInvokeResult<SmsSendRespDTO> sendResult = smsClient.sendSms(sendLogId.toString(), mobile,
                template.getApiTemplateId(), newTemplateParams);
        // Each stays null when the result has no exception or no data, and is stored as null.
        Integer sendCode = null;
        String sendMsg = null;
        String serialNo = null;
        if (sendResult.getException() != null) {
            sendCode = sendResult.getException().getErrorCode().getCode();
            sendMsg = sendResult.getException().getMessage();
        }
        if (sendResult.getData() != null) {
            serialNo = sendResult.getData().getSerialNo();
        }
        // The outcome is recorded before anything is thrown, so a failed send still leaves its
        // error code, message and channel response on the row.
        smsLogRepository.updateSendStatus(sendLogId, sendResult.isSuccess(), sendCode, sendMsg, sendResult.getApiCode(),
                sendResult.getApiMsg(), sendResult.getApiRequestId(), serialNo, new Date());

        // A failure rethrows the client's own exception when present; otherwise it is reported as
        // INVOKE_ERROR_UNKNOWN.
        if (!sendResult.isSuccess()) {
            if (sendResult.getException() != null) {
                throw sendResult.getException();
            }
            throw new DalberenException(SmsErrorCodeConstants.INVOKE_ERROR_UNKNOWN);
        }
        return sendLogId;
    }

    @Override
    public void receiveSmsHandle(SmsReceiveHandleReq req) {
        SmsReceiveHandleReq.check(req);
        // An unknown channel code and a code with no enabled channel record both fail with
        // SMS_CHANNEL_NOT_EXISTS.
        SmsChannelEnum channelEnum = SmsChannelEnum.getByCode(req.getChannelCode());
        AssertUtil.assertNotNull(channelEnum, SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS);
        SmsChannelDO enabledByChannel = smsChannelRepository.findFirstEnabledByChannel(channelEnum);
        AssertUtil.assertNotNull(enabledByChannel, SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS);
        SmsClient smsClient = smsClientFactory.createClient(ChannelPropertiesUtil.from(enabledByChannel));
        SmsInvokeResult<List<SmsReceiveRespDTO>> receiveResults = smsClient.parseSmsReceiveStatus(req.getText());
        if (!receiveResults.isSuccess()) {
            if (receiveResults.getException() != null) {
                throw receiveResults.getException();
            }
            throw new DalberenException(SmsErrorCodeConstants.INVOKE_ERROR_UNKNOWN);
        }
        if (CollectionUtils.isEmpty(receiveResults.getData())) {
            return;
        }
        // Each bizNo is read as a log id from sendSingleSms; one that is not a decimal long makes
        // Long.valueOf throw, and later results are not applied.
        receiveResults.getData().forEach(result ->
                smsLogRepository.updateReceiveStatus(Long.valueOf(result.getBizNo()), result.getSuccess(),
                        result.getErrorCode(), result.getErrorMsg(), result.getReceiveTime()));
    }

    private SmsTemplateDO validateSmsTemplateEnabled(String templateCode) {
        SmsTemplateDO smsTemplate = smsTemplateRepository.findByCode(templateCode);
        AssertUtil.assertNotNull(smsTemplate, SmsErrorCodeConstants.SMS_TEMPLATE_NOT_EXISTS);
        // Only a status that ofStatusCode maps to ENABLE passes; any other outcome fails with
        // SMS_TEMPLATE_DISABLE.
        AssertUtil.assertTrue(SwitchStatusEnum.ofStatusCode(smsTemplate.getStatus()) == SwitchStatusEnum.ENABLE,
                SmsErrorCodeConstants.SMS_TEMPLATE_DISABLE);
        return smsTemplate;
    }

    private SmsChannelDO validateSmsChannelEnabled(Long channelId) {
        SmsChannelDO smsChannel = smsChannelRepository.findById(channelId);
        AssertUtil.assertNotNull(smsChannel, SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS);
        AssertUtil.assertTrue(SwitchStatusEnum.ofStatusCode(smsChannel.getStatus()) == SwitchStatusEnum.ENABLE,
                SmsErrorCodeConstants.SMS_CHANNEL_DISABLE);
        return smsChannel;
    }

    private String validateMobileExists(String mobile) {
        AssertUtil.assertTrue(StringUtils.isNotBlank(mobile) && PATTERN_MOBILE.matcher(mobile).matches(),
                SmsErrorCodeConstants.SMS_MOBILE_INVALID);
        return mobile;
    }


    /**
     * Walks the template's declared parameter names in order and requires a non-null value for
     * each; extra request keys are dropped. For [code, minutes] and {code=1234, minutes=5, x=1}
     * the result is [code=1234, minutes=5]; without minutes, SMS_SEND_TEMPLATE_PARAM_MISS is
     * raised.
     */
    private List<KeyValue<String, Object>> validateTemplateParams(SmsTemplateDO template, Map<String, Object> templateParams) {
        return template.getParamsList().stream().map(key -> {
            Object value = templateParams.get(key);
            AssertUtil.assertNotNull(value, SmsErrorCodeConstants.SMS_SEND_TEMPLATE_PARAM_MISS);
            return KeyValue.of(key, value);
        }).collect(Collectors.toList());
    }
}
