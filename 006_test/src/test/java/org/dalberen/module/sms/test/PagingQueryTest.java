/*
 * Integration test of PagingQuery against the SMS channel table. It seeds six channels and checks
 * how chained conditions combine through and() and or(), how a conditional filter drops out, and
 * how paging, sorting and counting report the results.
 */
package org.dalberen.module.sms.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.dalberen.module.data.jdbc.customize.PagingQuery;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;

class PagingQueryTest extends SmsTestBase {

    @Resource
    private ApplicationContext applicationContext;

    private List<String> signatures(List<SmsChannelDO> channels) {
        return channels.stream().map(SmsChannelDO::getSignature).collect(Collectors.toList());
    }

    @Test
    void joinsConditionsAndPages() {
        for (String signature : List.of("S1", "S2", "S3", "S4", "S5", "T6")) {
            // S2 and S4 get status 0 and every other signature gets status 1, so S1, S3 and S5 are
            // enabled S channels, while T6 is enabled but outside the S prefix.
            smsChannelService.createOrUpdateSmsChannel(channelReq().setSignature(signature).setStatus(signature.endsWith("2") || signature.endsWith("4") ? 0 : 1));
        }

        // ((status = 1 and signature like 'S%') or signature = 'S2'), the second signature bound as :signature_1
        Page<SmsChannelDO> page = PagingQuery.create(applicationContext, SmsChannelDO.class)
                .isEqual("status", 1).likeRight("signature", "S")
                .isEqualIf(false, "code", "NOWHERE")
                .or().isEqual("signature", "S2")
                .page(2, 3);
        // The matches are S1, S2, S3 and S5, four in all; page 2 of size 3 is 1-based here, so it
        // holds only the fourth row, S5. isEqualIf(false, ...) added no condition.
        assertEquals(4L, page.getTotalElements());
        assertEquals(List.of("S5"), signatures(page.getContent()));

        List<SmsChannelDO> sorted = PagingQuery.create(applicationContext, SmsChannelDO.class)
                .notIn("signature", List.of("S1", "S3")).and().isNotEqual("signature", "T6")
                .list(List.of(Sort.Order.desc("signature")));
        // Excluding S1, S3 and T6 leaves S2, S4 and S5, which the descending sort reverses.
        assertEquals(List.of("S5", "S4", "S2"), signatures(sorted));
        // (signature = 'S1' or signature = 'S2') and status = 0, not S1 or (S2 and status = 0)
        assertEquals(List.of("S2"), signatures(PagingQuery.create(applicationContext, SmsChannelDO.class)
                .isEqual("signature", "S1").or().isEqual("signature", "S2").and().isEqual("status", 0).list()));
        assertEquals(6L, PagingQuery.create(applicationContext, SmsChannelDO.class).count());
    }
}
