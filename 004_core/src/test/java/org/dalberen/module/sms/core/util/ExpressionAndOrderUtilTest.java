/*
 * Unit tests pin down how ExpressionUtil fills ${...} placeholders from a map and how OrderUtil
 * turns SortingField entries into Spring Sort orders. The expression test checks filled values,
 * null handling and placeholder discovery, and that unknown names or assignments fail with
 * PARSE_ERROR without changing the map.
 */
package org.dalberen.module.sms.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalberen.commons.exception.DalberenException;
import org.dalberen.commons.pager.SortingField;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.junit.jupiter.api.Test;
import org.springframework.data.domain.Sort;

class ExpressionAndOrderUtilTest {

    @Test
    void expressionsReadOnlyTheParamsMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", "Ann");
        params.put("code", 1234);
        params.put("none", null);

        assertEquals("Hi Ann-1234.", ExpressionUtil.executeExpression("Hi ${name}-${code}.", params));
        // A key present with a null value renders as nothing, so the brackets end up empty.
        assertEquals("[]", ExpressionUtil.executeExpression("[${none}]", params));
        assertEquals(List.of("name", "code"), ExpressionUtil.findAllParams("Hi ${name}-${code}."));
        DalberenException missing = assertThrows(DalberenException.class, () -> ExpressionUtil.executeExpression("${absent}", params));
        assertSame(SmsErrorCodeConstants.PARSE_ERROR, missing.getErrorCode());
        // An assignment inside a placeholder is refused, and the check after it proves the map
        // still holds Ann.
        DalberenException write = assertThrows(DalberenException.class, () -> ExpressionUtil.executeExpression("${name = 'Bob'}", params));
        assertSame(SmsErrorCodeConstants.PARSE_ERROR, write.getErrorCode());
        assertEquals("Ann", params.get("name"));
    }

    @Test
    void onlyLowerCaseAscSortsAscending() {
        assertNull(OrderUtil.from(Collections.emptyList()));
        // Only the exact lower-case "asc" sorts ascending; "ASC" and a missing order both give
        // descending.
        assertEquals(List.of(Sort.Order.asc("id"), Sort.Order.desc("mobile"), Sort.Order.desc("sendTime")), OrderUtil.from(List.of(
                new SortingField().setField("id").setOrder("asc"),
                new SortingField().setField("mobile").setOrder("ASC"),
                new SortingField().setField("sendTime"))));
    }
}
