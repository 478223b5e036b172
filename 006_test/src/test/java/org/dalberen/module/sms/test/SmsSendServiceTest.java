/*
 * Integration tests for the single-send service and for delivery reports. A send resolves the
 * template and channel, renders the content, calls the provider stub and records a log row; the
 * stub's template code steers the outcome, with SMS_100 succeeding and SMS_200 refused. Delivery
 * reports arrive as JSON text and update the receive status on the log rows they name. Invalid
 * sends leave no log row, and malformed reports are refused.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Map;

import javax.annotation.Resource;

import org.dalberen.module.sms.api.SmsSendService;
import org.dalberen.module.sms.api.vo.send.SmsReceiveHandleReq;
import org.dalberen.module.sms.api.vo.send.SmsSendReq;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.core.repository.SmsLogRepository;
import org.dalberen.module.sms.core.repository.dataobject.SmsLogDO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Captures standard output so a test can read the line the provider stub prints for each message.
 */
@ExtendWith(OutputCaptureExtension.class)
class SmsSendServiceTest extends SmsTestBase {

    @Resource
    private SmsSendService smsSendService;
    @Resource
    private SmsLogRepository smsLogRepository;

    private SmsSendReq sendReq(String templateCode) {
        return new SmsSendReq().setMobile("13812345678").setUserId("u1").setTemplateCode(templateCode)
                .setTemplateParams(Map.of("code", 1234));
    }

    @Test
    void sendsThroughTheProviderAndLogsIt(CapturedOutput output) {
        createTemplate(createChannel(), "LOGIN", "Your code is ${code}", "SMS_100");

        Long logId = smsSendService.sendSingleSms(sendReq("LOGIN"));

        SmsLogDO log = smsLogRepository.findById(logId);
        // Status 10 is success. The stub answers OK and returns a serial number, which it also
        // prints together with the log id as OutId and the content prefixed by the channel
        // signature.
        assertEquals(10, log.getSendStatus());
        assertEquals("OK", log.getApiSendCode());
        assertEquals("Your code is 1234", log.getTemplateContent());
        assertNotNull(log.getApiSerialNo());
        assertTrue(output.getOut().contains("BizId=" + log.getApiSerialNo() + " OutId=" + logId + ": 【Dalberen】Your code is 1234"), output.getOut());
    }

    @Test
    void providerRefusalIsLoggedThenThrown() {
        createTemplate(createChannel(), "LOGIN", "Your code is ${code}", "SMS_200");

        // The refusal is still saved, with status 20, the service error code as send code and the
        // provider's raw code in the API field.
        assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_PARAM_ERROR, () -> smsSendService.sendSingleSms(sendReq("LOGIN")));

        SmsLogDO log = smsLogRepository.findById(jdbcTemplate.queryForObject("select id from sp_sms_log", Long.class));
        assertEquals(20, log.getSendStatus());
        assertEquals(SmsErrorCodeConstants.SMS_TEMPLATE_PARAM_ERROR.getCode(), log.getSendCode());
        assertEquals("isv.TEMPLATE_MISSING_PARAMETERS", log.getApiSendCode());
    }

    @Test
    void deliveryReportSetsReceiveStatus() {
        createTemplate(createChannel(), "LOGIN", "Your code is ${code}", "SMS_100");
        Long delivered = smsSendService.sendSingleSms(sendReq("LOGIN"));
        Long failed = smsSendService.sendSingleSms(sendReq("LOGIN"));

        // The text is a JSON array of reports whose out_id carries the log id of each send, and
        // whose report_time becomes the receive time.
        smsSendService.receiveSmsHandle(new SmsReceiveHandleReq().setChannelCode("ALIYUN").setText("["
                + report(delivered, true, "DELIVERED", "用户接收成功") + "," + report(failed, false, "IS_CLOSE", "用户关机") + "]"));

        SmsLogDO log = smsLogRepository.findById(delivered);
        assertEquals(10, log.getReceiveStatus());
        assertEquals("DELIVERED", log.getApiReceiveCode());
        // The report time string is stored as the receive time and read back here in the same
        // pattern.
        assertEquals("2026-12-17 10:00:05", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(log.getReceiveTime()));
        log = smsLogRepository.findById(failed);
        assertEquals(20, log.getReceiveStatus());
        assertEquals("用户关机", log.getApiReceiveMsg());
    }

    /**
     * Builds one report object with the provider's field names: biz_id is the log id prefixed by
     * b, and out_id is the bare log id.
     */
    private static String report(Long logId, boolean success, String errCode, String errMsg) {
        return String.format("{\"phone_number\":\"13812345678\",\"send_time\":\"2026-12-17 10:00:00\",\"report_time\":\"2026-12-17 10:00:05\","
                + "\"success\":%s,\"err_code\":\"%s\",\"err_msg\":\"%s\",\"biz_id\":\"b%s\",\"out_id\":\"%s\"}", success, errCode, errMsg, logId, logId);
    }

    @Test
    void invalidSendsAreRefusedBeforeTheProvider() {
        Long channelId = createChannel();
        createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_100");
        smsTemplateService.createOrUpdateSmsTemplate(templateReq(channelId, "OFF", "Your code is ${code}", "SMS_100").setStatus(0));

        // Missing params, unknown or disabled templates, a number starting with 12, and params
        // lacking the template's code placeholder are each refused before sending.
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsSendService.sendSingleSms(sendReq("LOGIN").setTemplateParams(null)));
        assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_NOT_EXISTS, () -> smsSendService.sendSingleSms(sendReq("NONE")));
        Integer templateOff = assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_DISABLE, () -> smsSendService.sendSingleSms(sendReq("OFF"))).getErrorCode().getCode();
        assertRefused(SmsErrorCodeConstants.SMS_MOBILE_INVALID, () -> smsSendService.sendSingleSms(sendReq("LOGIN").setMobile("12812345678")));
        assertRefused(SmsErrorCodeConstants.SMS_SEND_TEMPLATE_PARAM_MISS,
                () -> smsSendService.sendSingleSms(sendReq("LOGIN").setTemplateParams(Map.of("name", "Ann"))));
        // Disabling the channel afterwards makes the LOGIN send fail on the channel check.
        smsChannelService.createOrUpdateSmsChannel(channelReq().setId(channelId).setStatus(0));
        // a caller that reads only the number still tells the two apart
        assertNotEquals(templateOff, assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_DISABLE, () -> smsSendService.sendSingleSms(sendReq("LOGIN"))).getErrorCode().getCode());
        // None of the refusals reached the provider, so no log row exists.
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from sp_sms_log", Integer.class));
    }

    @Test
    void invalidReportsAreRefused() {
        SmsReceiveHandleReq req = new SmsReceiveHandleReq().setChannelCode("ALIYUN").setText("[]");
        // Reports need an existing channel with the given code; once one exists, an empty array is
        // accepted.
        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS, () -> smsSendService.receiveSmsHandle(req));
        createChannel();
        smsSendService.receiveSmsHandle(req);

        // A single object instead of an array fails to parse, an unknown channel code is refused,
        // and blank text fails validation.
        assertRefused(SmsErrorCodeConstants.PARSE_ERROR, () -> smsSendService.receiveSmsHandle(req.setText("{\"out_id\": \"1\"}")));
        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS, () -> smsSendService.receiveSmsHandle(req.setChannelCode("NOWHERE")));
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsSendService.receiveSmsHandle(req.setText(" ")));
    }
}
