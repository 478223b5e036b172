/*
 * Converts objects to JSON text and back through one shared Jackson ObjectMapper. Jackson
 * processing failures are rethrown as a DalberenException with the PARSE_ERROR code, so callers
 * handle a single error type.
 */
package org.dalberen.module.sms.integration.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.dalberen.commons.exception.DalberenException;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * JSON 工具类（Jackson）
 */
public class ObjectUtils {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private ObjectUtils() {

    }

    public static String toJsonString(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new DalberenException(SmsErrorCodeConstants.PARSE_ERROR, e, "JSON序列化异常");
        }
    }

    /**
     * The failure message embeds the whole input text, so a parse error shows exactly what could
     * not be read.
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(text, clazz);
        } catch (JsonProcessingException e) {
            throw new DalberenException(SmsErrorCodeConstants.PARSE_ERROR, e, String.format("JSON解析异常：%s", text));
        }
    }
}
