/*
 * Integration test of the SMS log page query. Three sends through one channel produce log rows,
 * one of them failed. The test filters those rows by mobile fragment, template code and send
 * status, sorts and pages them, and checks that a null request is refused.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.commons.pager.SortingField;
import org.dalberen.module.sms.api.SmsLogService;
import org.dalberen.module.sms.api.SmsSendService;
import org.dalberen.module.sms.api.vo.log.SmsLogPageReq;
import org.dalberen.module.sms.api.vo.log.SmsLogResp;
import org.dalberen.module.sms.api.vo.send.SmsSendReq;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.junit.jupiter.api.Test;

class SmsLogServiceTest extends SmsTestBase {

    @Resource
    private SmsLogService smsLogService;
    @Resource
    private SmsSendService smsSendService;

    /**
     * A refused send still writes a log row, so on failure the helper returns the newest log id
     * instead of passing the exception on.
     */
    private Long send(String mobile, String templateCode) {
        try {
            return smsSendService.sendSingleSms(new SmsSendReq().setMobile(mobile).setTemplateCode(templateCode).setTemplateParams(Map.of("code", 1)));
        } catch (RuntimeException refused) {
            return jdbcTemplate.queryForObject("select max(id) from sp_sms_log", Long.class);
        }
    }

    private static List<Long> ids(PageResult<SmsLogResp> page) {
        return page.getList().stream().map(SmsLogResp::getId).collect(Collectors.toList());
    }

    @Test
    void pagesTheLogWithFiltersAndSort() {
        Long channelId = createChannel();
        createTemplate(channelId, "LOGIN", "Your code is ${code}", "SMS_100");
        createTemplate(channelId, "BROKEN", "Your code is ${code}", "SMS_200");
        Long first = send("13812345678", "LOGIN");
        Long other = send("13900000000", "LOGIN");
        Long failed = send("13812345678", "BROKEN");

        // The mobile filter matches a fragment: "1234" hits both rows for 13812345678, which the
        // descending id sort returns newest first.
        SmsLogPageReq req = new SmsLogPageReq().setMobile("1234").setSortingFields(List.of(new SortingField().setField("id").setOrder("desc")));
        PageResult<SmsLogResp> page = smsLogService.findSmsLogPage(req);
        assertEquals(2L, page.getTotal());
        assertEquals(List.of(failed, first), ids(page));
        // The template params of the first send come back as the same map.
        assertEquals(Map.of("code", 1), page.getList().get(1).getTemplateParams());

        // Send status 10 marks the two successful LOGIN sends and 20 the failed one; page 2 of
        // size 1 holds the second success.
        req = new SmsLogPageReq().setTemplateCode("LOGIN").setSendStatus(10);
        req.setPageNo(2).setPageSize(1);
        page = smsLogService.findSmsLogPage(req);
        assertEquals(2L, page.getTotal());
        assertEquals(List.of(other), ids(page));
        assertEquals(List.of(failed), ids(smsLogService.findSmsLogPage(new SmsLogPageReq().setSendStatus(20))));
        assertRefused(SmsErrorCodeConstants.PARAM_INVALID, () -> smsLogService.findSmsLogPage(null));
    }
}
