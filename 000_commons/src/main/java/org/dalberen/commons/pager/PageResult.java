/*
 * Holds one page of rows together with the total count across all pages.
 */
package org.dalberen.commons.pager;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分页结果
 *
 * @param <T> 数据类型
 */
@Data
@Accessors(chain = true)
public class PageResult<T> {

    /**
     * 总条数
     */
    private Long total;

    /**
     * 当前页数据
     */
    private List<T> list;

    /**
     * Builds a result in one step; list and total are stored as given.
     */
    public static <T> PageResult<T> of(List<T> list, Long total) {
        return new PageResult<T>().setList(list).setTotal(total);
    }
}
