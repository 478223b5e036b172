/*
 * One sort key for page queries: a Java property name and a direction, asc or desc, both plain
 * strings not checked here.
 */
package org.dalberen.commons.pager;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 排序字段
 */
@Data
@Accessors(chain = true)
public class SortingField implements Serializable {

    private static final long serialVersionUID = -6472981437053285147L;

    /**
     * 字段名，即 Java 属性名
     */
    private String field;

    /**
     * 顺序："asc" 或 "desc"
     */
    private String order;
}
