/*
 * Drives the template service through its context and the local provider server: one test takes a
 * template through create, update, lookup, list, page and delete; the others expect each bad
 * request to be refused with its error code and to save nothing.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.template.SmsTemplatePageReq;
import org.dalberen.module.sms.api.vo.template.SmsTemplateResp;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.junit.jupiter.api.Test;

class SmsTemplateServiceTest extends SmsTestBase {

    @Test
    void createUpdateFindListPageAndDelete() {
        Long channelId = createChannel();
        // SMS_100 and SMS_200 are the two template ids that the provider server in SmsTestBase is
        // started with.
        Long login = createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_100");
        Long greet = createTemplate(channelId, "GREET", "Hi ${name}, your code is ${code}", "SMS_200");

        SmsTemplateResp template = smsTemplateService.findSmsTemplate(login);
        // Params are the placeholder names in the content: "Your code is ${code}" gives ["code"].
        assertEquals(List.of("code"), template.getParams());
        assertEquals("ALIYUN", template.getChannelCode());
        // Setting GREET's id makes this an update, and the new content leaves only the name
        // parameter.
        smsTemplateService.createOrUpdateSmsTemplate(templateReq(channelId, "GREET", "Hello ${name}", "SMS_200").setId(greet));
        template = smsTemplateService.findSmsTemplate("GREET");
        assertEquals(greet, template.getId());
        assertEquals(List.of("name"), template.getParams());
        assertEquals(2, smsTemplateService.findSmsTemplateList(List.of(login, greet)).size());

        // Only GREET's updated content contains "Hello", so exactly one row matches.
        PageResult<SmsTemplateResp> page = smsTemplateService.findSmsTemplatePage(new SmsTemplatePageReq().setContent("Hello").setChannelId(channelId));
        assertEquals(1L, page.getTotal());
        assertEquals(greet, page.getList().get(0).getId());

        smsTemplateService.deleteSmsTemplate(greet);
        assertNull(smsTemplateService.findSmsTemplate(greet));
        assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_NOT_EXISTS, () -> smsTemplateService.deleteSmsTemplate(greet));
    }

    @Test
    void providerUnknownTemplateIsRefusedAndNothingIsSaved() {
        Long channelId = createChannel();

        // The provider server holds no SMS_404, so it answers a template query for it with
        // isv.SMS_TEMPLATE_ILLEGAL, and the create must fail with SMS_TEMPLATE_INVALID.
        assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_INVALID, () -> createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_404"));

        assertNull(smsTemplateService.findSmsTemplate("LOGIN"));
    }

    @Test
    void invalidTemplatesAreRefused() {
        Long channelId = createChannel();
        createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_100");
        Long disabled = smsChannelService.createOrUpdateSmsChannel(channelReq().setStatus(0));
        // This channel points at loopback port 1 rather than the provider server's port.
        Long unreachable = smsChannelService.createOrUpdateSmsChannel(channelReq().setApiExtras(Map.of("endpoint", "127.0.0.1:1", "protocol", "HTTP")));

        // Each call breaks one input: blank content, a code LOGIN already holds, a disabled
        // channel, an unknown channel id, and a failing provider call.
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> createTemplate(channelId, "OTHER", " ", "SMS_100"));
        assertRefused(SmsErrorCodeConstants.SMS_TEMPLATE_CODE_DUPLICATE, () -> createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_100"));
        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_DISABLE, () -> createTemplate(disabled, "OTHER", "Your code is ${code}", "SMS_100"));
        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS, () -> createTemplate(404L, "OTHER", "Your code is ${code}", "SMS_100"));
        assertRefused(SmsErrorCodeConstants.INVOKE_ERROR_UNKNOWN, () -> createTemplate(unreachable, "OTHER", "Your code is ${code}", "SMS_100"));
        // Only LOGIN remains, so none of the refused calls saved a row.
        assertEquals(1L, smsTemplateService.findSmsTemplatePage(new SmsTemplatePageReq()).getTotal());
    }
}
