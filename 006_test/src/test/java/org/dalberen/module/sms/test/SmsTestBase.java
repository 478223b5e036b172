/*
 * Gives the SMS tests their shared setup: the injected services, a provider server shared by every
 * test, fixed request builders for channels and templates, and an assertion for refused calls.
 * Subclasses combine createChannel and createTemplate, then change single fields of channelReq or
 * templateReq to build bad requests.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.annotation.Resource;

import org.dalberen.commons.enums.SwitchStatusEnum;
import org.dalberen.commons.exception.DalberenException;
import org.dalberen.commons.exception.ErrorCode;
import org.dalberen.module.sms.api.SmsChannelService;
import org.dalberen.module.sms.api.SmsTemplateService;
import org.dalberen.module.sms.api.vo.channel.SmsChannelCreateOrUpdateReq;
import org.dalberen.module.sms.api.vo.template.SmsTemplateCreateOrUpdateReq;
import org.dalberen.stubs.aliyun.sms.AliyunSmsStub;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.jdbc.JdbcTestUtils;

/**
 * TestStarter's own context, with the provider's stand-in on a free loopback port and empty tables
 * before each test.
 */
@SpringBootTest(classes = TestStarter.class)
abstract class SmsTestBase {

    /**
     * The field is static, so the server starts once when the class loads and every test class
     * that extends this one shares it. Its two templates match the contents the tests create.
     */
    static final AliyunSmsStub STUB = startStub();

    @Resource
    protected SmsChannelService smsChannelService;
    @Resource
    protected SmsTemplateService smsTemplateService;
    @Resource
    protected JdbcTemplate jdbcTemplate;

    /**
     * A static initializer cannot throw a checked exception, so the IOException from binding the
     * port is rethrown unchecked.
     */
    private static AliyunSmsStub startStub() {
        try {
            return AliyunSmsStub.start(0, Map.of("SMS_100", "Your code is ${code}", "SMS_200", "Hi ${name}, your code is ${code}"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @BeforeEach
    void emptyTables() {
        // Rows left by earlier tests would break the duplicate-code checks and the page totals, so
        // every table is emptied first.
        JdbcTestUtils.deleteFromTables(jdbcTemplate, "sp_sms_log", "sp_sms_code", "sp_sms_template", "sp_sms_channel");
    }

    /**
     * Builds an enabled ALIYUN channel whose apiExtras send calls over plain HTTP to the provider
     * server's actual port. STUB.getPort() gives the free port picked at start.
     */
    protected SmsChannelCreateOrUpdateReq channelReq() {
        return new SmsChannelCreateOrUpdateReq().setCode("ALIYUN").setStatus(SwitchStatusEnum.ENABLE.getStatusCode())
                .setSignature("Dalberen").setApiKey("key").setApiSecret("secret").setOptUserId("admin")
                .setApiExtras(Map.of("endpoint", "127.0.0.1:" + STUB.getPort(), "protocol", "HTTP"));
    }

    protected Long createChannel() {
        return smsChannelService.createOrUpdateSmsChannel(channelReq());
    }

    /**
     * Builds an enabled template of type 1 whose name repeats its code.
     */
    protected SmsTemplateCreateOrUpdateReq templateReq(Long channelId, String code, String content, String apiTemplateId) {
        return new SmsTemplateCreateOrUpdateReq().setType(1).setStatus(SwitchStatusEnum.ENABLE.getStatusCode())
                .setCode(code).setName(code).setContent(content).setApiTemplateId(apiTemplateId)
                .setChannelId(channelId).setOptUserId("admin");
    }

    protected Long createTemplate(Long channelId, String code, String content, String apiTemplateId) {
        return smsTemplateService.createOrUpdateSmsTemplate(templateReq(channelId, code, content, apiTemplateId));
    }

    /**
     * assertSame needs the very same ErrorCode constant, not an equal one. The exception message
     * becomes the failure text, and the exception is returned for further checks.
     */
    protected static DalberenException assertRefused(ErrorCode errorCode, Executable call) {
        DalberenException e = assertThrows(DalberenException.class, call);
        assertSame(errorCode, e.getErrorCode(), e.getMessage());
        return e;
    }
}
