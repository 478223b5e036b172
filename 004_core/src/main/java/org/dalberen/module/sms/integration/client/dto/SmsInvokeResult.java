package org.dalberen.module.sms.integration.client.dto;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.exception.DalberenException;

/**
 * 渠道调用结果
 *
 * @param <T> 成功时的数据
 */
@Data
@Accessors(chain = true)
public class SmsInvokeResult<T> {

    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 失败时的异常，带对应的错误码
     */
    private DalberenException exception;

    /**
     * 成功时的数据
     */
    private T data;

    /**
     * 短信 API 返回的编码
     */
    private String apiCode;

    /**
     * 短信 API 返回的提示
     */
    private String apiMsg;

    /**
     * 短信 API 返回的唯一请求 ID
     */
    private String apiRequestId;
}
