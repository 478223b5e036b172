/*
 * Integration tests for the verification code service. Sending a code writes a log row and a code
 * row, and validating or using a code checks the mobile, the scene and the code. Send limits
 * depend on the age and daily index of stored codes. The tests move stored codes back in time with
 * a direct SQL update instead of waiting.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;

import javax.annotation.Resource;

import org.dalberen.module.sms.api.SmsCodeService;
import org.dalberen.module.sms.api.vo.code.SmsCodeSendReq;
import org.dalberen.module.sms.api.vo.code.SmsCodeUseReq;
import org.dalberen.module.sms.api.vo.code.SmsCodeValidateReq;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.junit.jupiter.api.Test;

class SmsCodeServiceTest extends SmsTestBase {

    private static final String MOBILE = "13812345678";

    @Resource
    private SmsCodeService smsCodeService;

    private static SmsCodeSendReq sendReq() {
        return new SmsCodeSendReq().setMobile(MOBILE).setScene(1).setCreateIp("127.0.0.1").setUserId("u1").setTemplateCode("CODE");
    }

    private static SmsCodeValidateReq validateReq(String code) {
        return new SmsCodeValidateReq().setMobile(MOBILE).setScene(1).setCode(code);
    }

    private static SmsCodeUseReq useReq(String code) {
        return new SmsCodeUseReq().setMobile(MOBILE).setScene(1).setCode(code).setUsedIp("127.0.0.2");
    }

    /**
     * Moves every stored code back in time, with the given count for today.
     */
    private void ageCodes(Duration age, int todayIndex) {
        // The update has no where clause, so it rewrites every code row at once.
        jdbcTemplate.update("update sp_sms_code set create_time = ?, today_index = ?", Timestamp.from(Instant.now().minus(age)), todayIndex);
    }

    @Test
    void sendValidateAndUse() {
        createTemplate(createChannel(), "CODE", "Your code is ${code}", "SMS_100");

        String code = smsCodeService.sendSmsCode(sendReq());

        int value = Integer.parseInt(code);
        // The code is expected to be a five-digit number, and the log stores the template text
        // with that code already filled in.
        assertTrue(value >= 10000 && value <= 99999, code);
        assertEquals("Your code is " + code, jdbcTemplate.queryForObject("select template_content from sp_sms_log", String.class));
        smsCodeService.validateSmsCode(validateReq(code));
        smsCodeService.useSmsCode(useReq(code));
        // After use, both validate and a second use report SMS_CODE_USED rather than not-found, so
        // a used code stays in storage.
        assertRefused(SmsErrorCodeConstants.SMS_CODE_USED, () -> smsCodeService.validateSmsCode(validateReq(code)));
        assertRefused(SmsErrorCodeConstants.SMS_CODE_USED, () -> smsCodeService.useSmsCode(useReq(code)));
    }

    @Test
    void sendingLimits() {
        // the daily cap needs the aged codes to stay on today
        assumeTrue(LocalTime.now().isAfter(LocalTime.of(0, 2)));
        createTemplate(createChannel(), "CODE", "Your code is ${code}", "SMS_100");
        smsCodeService.sendSmsCode(sendReq());

        // A second send right away is refused as too fast, while aging the code by 61 seconds
        // lifts that limit.
        assertRefused(SmsErrorCodeConstants.SMS_CODE_SEND_TOO_FAST, () -> smsCodeService.sendSmsCode(sendReq()));
        // With today_index 10 the daily cap refuses the send, while 9 lets one more through, which
        // stores index 10; so the cap is ten sends per day.
        ageCodes(Duration.ofSeconds(61), 10);
        assertRefused(SmsErrorCodeConstants.SMS_CODE_EXCEED_MAX_PER_DAY, () -> smsCodeService.sendSmsCode(sendReq()));
        ageCodes(Duration.ofSeconds(61), 9);
        smsCodeService.sendSmsCode(sendReq());
        assertEquals(10, jdbcTemplate.queryForObject("select max(today_index) from sp_sms_code", Integer.class));
        // Codes a day old no longer count for today, so the next send restarts the index at 1.
        ageCodes(Duration.ofDays(1), 10);
        smsCodeService.sendSmsCode(sendReq());
        assertEquals(1, jdbcTemplate.queryForObject("select min(today_index) from sp_sms_code", Integer.class));
    }

    @Test
    void codeIsNotKeptWhenTheSendFails() {
        createTemplate(createChannel(), "CODE", "Your code is ${code}", "SMS_200");

        // Template SMS_200 makes the provider refuse; the failure is logged but no code row is
        // kept.
        assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_PARAM_ERROR, () -> smsCodeService.sendSmsCode(sendReq()));

        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from sp_sms_code", Integer.class));
        assertEquals(1, jdbcTemplate.queryForObject("select count(*) from sp_sms_log", Integer.class));
    }

    @Test
    void expiredWrongAndMalformedCodesAreRefused() {
        createTemplate(createChannel(), "CODE", "Your code is ${code}", "SMS_100");
        String code = smsCodeService.sendSmsCode(sendReq());

        // A wrong code and a different scene are both reported as not found, not as a mismatch.
        assertRefused(SmsErrorCodeConstants.SMS_CODE_NOT_FOUND, () -> smsCodeService.validateSmsCode(validateReq("1" + code)));
        assertRefused(SmsErrorCodeConstants.SMS_CODE_NOT_FOUND, () -> smsCodeService.validateSmsCode(validateReq(code).setScene(2)));
        // A blank code, a missing used IP and scene 10000 fail input validation before any lookup.
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsCodeService.validateSmsCode(validateReq(" ")));
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsCodeService.useSmsCode(useReq(code).setUsedIp(null)));
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsCodeService.sendSmsCode(sendReq().setScene(10000)));
        // Five minutes of age is enough to expire the code.
        ageCodes(Duration.ofMinutes(5), 1);
        assertRefused(SmsErrorCodeConstants.SMS_CODE_EXPIRED, () -> smsCodeService.useSmsCode(useReq(code)));
    }
}
