/*
 * Integration tests for the SMS channel service. They cover creating and updating channels, and
 * reading them singly, by id list and by page. They also check that deletion is refused while a
 * template still points at a channel, and that invalid input is rejected without saving anything.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.commons.pager.SortingField;
import org.dalberen.module.sms.api.vo.channel.SmsChannelPageReq;
import org.dalberen.module.sms.api.vo.channel.SmsChannelResp;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.junit.jupiter.api.Test;

class SmsChannelServiceTest extends SmsTestBase {

    @Test
    void createUpdateFindListAndPage() {
        Long first = createChannel();
        Long second = smsChannelService.createOrUpdateSmsChannel(channelReq().setSignature("Other").setStatus(0)
                .setCallbackUrl("https://example.org/sms/callback"));
        // Passing an existing id makes the call an update: the creator stays admin while the
        // updater becomes the supplied opt user.
        smsChannelService.createOrUpdateSmsChannel(channelReq().setId(first).setRemark("updated").setOptUserId("editor"));

        SmsChannelResp channel = smsChannelService.findSmsChannel(first);
        assertEquals("updated", channel.getRemark());
        assertEquals("admin", channel.getCreator());
        assertEquals("editor", channel.getUpdater());
        // The stored endpoint must carry the stub server's port, so provider calls for this
        // channel reach the test stub.
        assertEquals(Map.of("endpoint", "127.0.0.1:" + STUB.getPort(), "protocol", "HTTP"), channel.getApiExtras());
        assertEquals("https://example.org/sms/callback", smsChannelService.findSmsChannel(second).getCallbackUrl());
        // The unknown id 404 is skipped without error, leaving only the two existing channels.
        assertEquals(2, smsChannelService.findSmsChannelList(List.of(first, second, 404L)).size());

        // The signature filter matches a fragment, so "ther" finds only "Other".
        SmsChannelPageReq pageReq = new SmsChannelPageReq().setSignature("ther");
        PageResult<SmsChannelResp> page = smsChannelService.findSmsChannelPage(pageReq);
        assertEquals(1L, page.getTotal());
        assertEquals(second, page.getList().get(0).getId());
        // Both channels share code ALIYUN; sorting by id descending with page size 1 puts the
        // later-created second channel first, while the total still counts two.
        pageReq = new SmsChannelPageReq().setCode("ALIYUN").setSortingFields(List.of(new SortingField().setField("id").setOrder("desc")));
        pageReq.setPageSize(1);
        page = smsChannelService.findSmsChannelPage(pageReq);
        assertEquals(2L, page.getTotal());
        assertEquals(second, page.getList().get(0).getId());
    }

    @Test
    void deleteIsRefusedWhileATemplateUsesTheChannel() {
        Long channelId = createChannel();
        Long templateId = createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_100");

        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_HAS_CHILDREN, () -> smsChannelService.deleteSmsChannel(channelId));

        // Once the template is removed, deletion succeeds, and a second delete reports the channel
        // as missing.
        smsTemplateService.deleteSmsTemplate(templateId);
        smsChannelService.deleteSmsChannel(channelId);
        assertNull(smsChannelService.findSmsChannel(channelId));
        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS, () -> smsChannelService.deleteSmsChannel(channelId));
    }

    @Test
    void invalidChannelsAreRefusedAndNothingIsSaved() {
        // A blank signature, an unknown code, status 7, a callback URL ending in a bare question
        // mark and an unknown id are each refused.
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsChannelService.createOrUpdateSmsChannel(channelReq().setSignature(" ")));
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsChannelService.createOrUpdateSmsChannel(channelReq().setCode("NOWHERE")));
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsChannelService.createOrUpdateSmsChannel(channelReq().setStatus(7)));
        assertRefused(SmsErrorCodeConstants.URL_INVALID,
                () -> smsChannelService.createOrUpdateSmsChannel(channelReq().setCallbackUrl("https://example.org/callback?")));
        assertRefused(SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS, () -> smsChannelService.createOrUpdateSmsChannel(channelReq().setId(404L)));
        // No refused request left a row behind, so the unfiltered page is empty.
        assertEquals(0, smsChannelService.findSmsChannelPage(new SmsChannelPageReq()).getTotal());
    }
}
