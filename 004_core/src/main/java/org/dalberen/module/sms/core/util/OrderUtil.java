/*
 * Turns the paging layer's SortingField list into Spring Data Sort.Order entries, one per field,
 * in the given order.
 */
package org.dalberen.module.sms.core.util;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.dalberen.commons.pager.SortingField;
import org.springframework.data.domain.Sort;

/**
 * 排序util
 *
 */
public class OrderUtil {

    private OrderUtil() {

    }

    /**
     * 将排序字段转化为 order
     * @param sortingFields 排序字段
     * @return order
     */
    public static List<Sort.Order> from(List<SortingField> sortingFields) {
        // Null or empty input returns null, not an empty list. Only the exact lowercase "asc"
        // sorts ascending; any other value, such as "ASC", "desc" or null, sorts descending.
        return CollectionUtils.isEmpty(sortingFields) ? null
                : sortingFields.stream()
                .map(sortingField->new Sort.Order("asc".equals(sortingField.getOrder()) ? Sort.Direction.ASC : Sort.Direction.DESC, sortingField.getField()))
                .collect(Collectors.toList());
    }
}
