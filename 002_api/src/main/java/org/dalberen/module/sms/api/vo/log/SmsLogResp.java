package org.dalberen.module.sms.api.vo.log;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 短信日志 Response VO
 */
@Accessors(chain = true)
@Data
public class SmsLogResp implements Serializable {

    /**
     * Fixed so that serialized instances still deserialize after the class changes. Changing it
     * makes previously serialized forms fail with InvalidClassException. Serialization also
     * requires every value held in templateParams to be serializable, since the map is declared
     * with Object values and the compiler cannot check them.
     */
    private static final long serialVersionUID = 2315841968510527553L;

    /**
     * 编号
     */
    private Long id;

    /**
     * 短信渠道编号
     */
    private Long channelId;
    /**
     * 短信渠道编码
     */
    private String channelCode;

    /**
     * 模板编号
     */
    private Long templateId;
    /**
     * 短信模板的编码
     */
    private String templateCode;
    /**
     * 短信模板的类型
     */
    private Integer templateType;
    /**
     * 短信内容
     */
    private String templateContent;
    /**
     * 短信模板的参数
     */
    private Map<String, Object> templateParams;
    /**
     * 短信 API 的模板编号
     */
    private String apiTemplateId;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 用户编号
     */
    private String userId;

    /**
     * 发送状态
     */
    private Integer sendStatus;
    /**
     * 发送时间
     */
    private Date sendTime;
    /**
     * 发送结果的编码
     */
    private Integer sendCode;
    /**
     * 发送结果的提示
     */
    private String sendMsg;
    /**
     * 短信 API 发送结果的编码
     */
    private String apiSendCode;
    /**
     * 短信 API 发送失败的提示
     */
    private String apiSendMsg;
    /**
     * 短信 API 发送返回的唯一请求 ID
     */
    private String apiRequestId;
    /**
     * 短信 API 发送返回的序号
     */
    private String apiSerialNo;

    /**
     * 接收状态
     */
    private Integer receiveStatus;
    /**
     * 接收时间
     */
    private Date receiveTime;
    /**
     * API 接收结果的编码
     */
    private String apiReceiveCode;
    /**
     * API 接收结果的说明
     */
    private String apiReceiveMsg;

}
