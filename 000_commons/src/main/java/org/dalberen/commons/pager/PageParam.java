/*
 * Paging input with defaults of page 1 and 10 rows per page; setters chain, and page request types
 * extend it.
 */
package org.dalberen.commons.pager;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 分页参数，页码从 1 开始
 */
@Data
@Accessors(chain = true)
public class PageParam implements Serializable {

    private static final long serialVersionUID = 5312698174021367810L;

    /**
     * 页码，从 1 开始
     */
    private Integer pageNo = 1;

    /**
     * 每页条数
     */
    private Integer pageSize = 10;
}
