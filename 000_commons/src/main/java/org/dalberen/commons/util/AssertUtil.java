/*
 * Static guards that throw DalberenException when a condition fails; every check funnels into one
 * of the two assertTrue forms.
 */
package org.dalberen.commons.util;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.dalberen.commons.exception.ErrorCode;
import org.dalberen.commons.exception.DalberenException;

/**
 * 断言工具类：断言不成立时抛出带错误码的 {@link DalberenException}
 */
public class AssertUtil {

    private AssertUtil() {

    }

    public static void assertNotNull(Object object, ErrorCode errorCode) {
        assertTrue(object != null, errorCode);
    }

    public static void assertNotNull(Object object, ErrorCode errorCode, String message) {
        assertTrue(object != null, errorCode, message);
    }

    /**
     * StringUtils.isNotBlank rejects null, empty and whitespace-only text, so a single space
     * fails.
     */
    public static void assertNotBlank(String str, ErrorCode errorCode, String message) {
        assertTrue(StringUtils.isNotBlank(str), errorCode, message);
    }

    /**
     * Null and empty collections both fail.
     */
    public static void assertNotEmpty(Collection<?> collection, ErrorCode errorCode, String message) {
        assertTrue(collection != null && !collection.isEmpty(), errorCode, message);
    }

    /**
     * Without a message, the exception takes errorCode.getMsg(), so errorCode must not be null
     * here.
     */
    public static void assertTrue(boolean expression, ErrorCode errorCode) {
        if (!expression) {
            throw new DalberenException(errorCode);
        }
    }

    /**
     * The given message replaces the code's prompt; no cause is attached.
     */
    public static void assertTrue(boolean expression, ErrorCode errorCode, String message) {
        if (!expression) {
            throw new DalberenException(errorCode, null, message);
        }
    }

    /**
     * Passes only when expression is false.
     */
    public static void assertFalse(boolean expression, ErrorCode errorCode) {
        assertTrue(!expression, errorCode);
    }
}
