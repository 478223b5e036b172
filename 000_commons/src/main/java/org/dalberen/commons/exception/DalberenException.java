/*
 * Unchecked exception that carries an ErrorCode; its message is either the code's own prompt or
 * one given by the caller, optionally with a cause.
 */
package org.dalberen.commons.exception;

import lombok.Getter;

/**
 * 业务异常，携带错误码
 */
@Getter
public class DalberenException extends RuntimeException {

    private static final long serialVersionUID = -2931845075290473260L;

    /**
     * Transient, so it is null after deserialization.
     */
    private final transient ErrorCode errorCode;

    /**
     * The message is the error code's own prompt.
     */
    public DalberenException(ErrorCode errorCode) {
        this(errorCode, null, errorCode.getMsg());
    }

    public DalberenException(ErrorCode errorCode, Throwable cause, String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
