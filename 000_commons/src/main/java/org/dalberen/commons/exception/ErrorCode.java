/*
 * Immutable error code made of a module tag, a number and a prompt, all set once in the
 * constructor.
 */
package org.dalberen.commons.exception;

import lombok.Getter;

/**
 * 错误码：所属模块、编号和提示信息
 */
@Getter
public class ErrorCode {

    /**
     * 模块标识
     */
    private final String module;

    /**
     * 错误编号
     */
    private final Integer code;

    /**
     * 错误提示
     */
    private final String msg;

    /**
     * The int number is boxed, so getCode never returns null.
     */
    public ErrorCode(String module, int code, String msg) {
        this.module = module;
        this.code = code;
        this.msg = msg;
    }
}
