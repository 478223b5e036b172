/*
 * Issues and checks one-time SMS codes per mobile number. sendSmsCode reads the latest record for
 * the number from SmsCodeRepository to enforce the send interval and daily cap, draws a random
 * code in the configured range, stores it with its per-day sequence number and sends it through
 * SmsSendService under the configured parameter name. validateSmsCode and useSmsCode share
 * validateSmsCode0, which rejects a missing, expired or used record; only useSmsCode then marks
 * the record used with the caller's IP.
 */
package org.dalberen.module.sms.core.service;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.api.SmsCodeService;
import org.dalberen.module.sms.api.SmsSendService;
import org.dalberen.module.sms.api.vo.code.SmsCodeProperties;
import org.dalberen.module.sms.api.vo.code.SmsCodeSendReq;
import org.dalberen.module.sms.api.vo.code.SmsCodeUseReq;
import org.dalberen.module.sms.api.vo.code.SmsCodeValidateReq;
import org.dalberen.module.sms.api.vo.send.SmsSendReq;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.core.repository.SmsCodeRepository;
import org.dalberen.module.sms.core.repository.dataobject.SmsCodeDO;
import org.dalberen.module.sms.core.util.DateUtil;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <P>
 * 短信验证码实现
 * </P>
 *
 */
@Service
public class SmsCodeServiceImpl implements SmsCodeService {

    private static final Logger log = LoggerFactory.getLogger(SmsCodeServiceImpl.class);

    // 验证码需不可预测，使用安全随机数
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    @Resource
    private SmsSendService smsSendService;
    @Resource
    private SmsCodeRepository smsCodeRepository;
    @Resource
    private SmsCodeProperties smsCodeProperties;


    /**
     * Any exception, including one thrown by sendSingleSms after create has run, rolls this
     * transaction back instead of committing it.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public String sendSmsCode(SmsCodeSendReq req) {
        SmsCodeSendReq.check(req);
        SmsCodeDO lastSmsCode = smsCodeRepository.findLast(req.getMobile());
        // Both limits use the last record found for this number: the gap since it was created must
        // reach sendFrequency, and if it was sent today its todayIndex must be below
        // sendMaximumQuantityPerDay; with a cap of 10, a last index of 10 is refused and 9 is
        // allowed.
        if (lastSmsCode != null) {
            // 发送频率限制
            AssertUtil.assertTrue(DateUtil.between(lastSmsCode.getCreateTime(), new Date()).toMillis()
                    >= smsCodeProperties.getSendFrequency().toMillis(), SmsErrorCodeConstants.SMS_CODE_SEND_TOO_FAST);
            // 每日发送上限
            AssertUtil.assertFalse(DateUtil.isSameDay(lastSmsCode.getCreateTime(), new Date())
                    && lastSmsCode.getTodayIndex() >= smsCodeProperties.getSendMaximumQuantityPerDay(),
                    SmsErrorCodeConstants.SMS_CODE_EXCEED_MAX_PER_DAY);
        }

        int beginCode = smsCodeProperties.getBeginCode();
        int endCode = smsCodeProperties.getEndCode();
        // The bound is the inclusive range size, so both ends can be drawn: beginCode 1000 and
        // endCode 9999 give a bound of 9000, so 0..8999 becomes 1000..9999.
        String code = String.valueOf(SECURE_RANDOM.nextInt(endCode + 1 - beginCode) + beginCode);
        // The sequence continues from the last record only when it was created today; the first
        // code of a day, or for a new number, gets 1.
        int todayIndex = lastSmsCode != null && DateUtil.isSameDay(lastSmsCode.getCreateTime(), new Date())
                ? lastSmsCode.getTodayIndex() + 1 : 1;
        smsCodeRepository.create(req.getMobile(), code, req.getScene(), req.getCreateIp(),todayIndex);
        Map<String, Object> params = new HashMap<>(1);
        params.put(smsCodeProperties.getParamName(), code);
        smsSendService.sendSingleSms(new SmsSendReq().setMobile(req.getMobile()).setUserId(req.getUserId())
                .setTemplateCode(req.getTemplateCode()).setTemplateParams(params));
        return code;
    }

    @Override
    public void useSmsCode(SmsCodeUseReq req) {
        SmsCodeUseReq.check(req);
        SmsCodeDO lastSmsCode = validateSmsCode0(req.getMobile(), req.getCode(), req.getScene());
        smsCodeRepository.updateToUsed(lastSmsCode.getId(), req.getUsedIp());
    }

    @Override
    public void validateSmsCode(SmsCodeValidateReq req) {
        SmsCodeValidateReq.check(req);
        validateSmsCode0(req.getMobile(), req.getCode(), req.getScene());
    }

    private SmsCodeDO validateSmsCode0(String mobile, String code, Integer scene) {
        // The record is looked up by number, scene and code together, and the checks below apply
        // to it alone; for example, with a five-minute expiry it is rejected once 300000 ms or
        // more have passed.
        SmsCodeDO lastSmsCode = smsCodeRepository.findLast(mobile, scene, code);
        AssertUtil.assertNotNull(lastSmsCode, SmsErrorCodeConstants.SMS_CODE_NOT_FOUND);
        // 判断是否过期  当前时间与发送时间的差的毫秒数，大于等于配置的过期时间
        AssertUtil.assertFalse(DateUtil.between(lastSmsCode.getCreateTime(), new Date()).toMillis()
                >= smsCodeProperties.getExpireTimes().toMillis(), SmsErrorCodeConstants.SMS_CODE_EXPIRED);
        // 判断是否已经使用
        AssertUtil.assertFalse(lastSmsCode.getUsed(), SmsErrorCodeConstants.SMS_CODE_USED);
        return lastSmsCode;
    }

}
