package org.dalberen.module.sms.integration.client.dto;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 短信接收结果
 */
@Data
@Accessors(chain = true)
public class SmsReceiveRespDTO {

    /**
     * 业务编号，即发送时给出的日志编号
     */
    private String bizNo;

    /**
     * 是否接收成功
     */
    private Boolean success;

    /**
     * 接收结果的编码
     */
    private String errorCode;

    /**
     * 接收结果的说明
     */
    private String errorMsg;

    /**
     * 接收时间
     */
    private Date receiveTime;
}
