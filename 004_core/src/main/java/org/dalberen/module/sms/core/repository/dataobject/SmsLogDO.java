/*
 * Maps one row of the sp_sms_log table through Spring Data relational annotations. A row holds the
 * channel and template used for one message, the recipient, and the separate send and receive
 * results. Template parameters are persisted as a JSON string in templateParams, and the map-based
 * accessor pair converts between that string and a map. Lombok generates the plain accessors, and
 * its chained setters return this. The nested Fields class holds the Java property names as string
 * constants.
 */
package org.dalberen.module.sms.core.repository.dataobject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalberen.module.sms.integration.util.ObjectUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * 短信日志表
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Accessors(chain = true)
@Table("sp_sms_log")
public class SmsLogDO implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible when fields are added or reordered.
     */
    private static final long serialVersionUID = 9115372888211956504L;
    
    /**
     * Primary key; Spring Data treats a null id as a new row when the entity is saved.
     */
    @Id
    @Column("id")
    private Long id;
    
    /**
     * 短信渠道编号
     * <p>
     * 关联 {@link SmsChannelDO#getId()}
     */
    @Column("channel_id")
    private Long channelId;
    
    /**
     * 短信渠道编码
     * <p>
     * 冗余 {@link SmsChannelDO#getCode()}
     */
    @Column("channel_code")
    private String channelCode;
    
    /**
     * 模板编号
     * <p>
     * 关联 {@link SmsTemplateDO#getId()}
     */
    @Column("template_id")
    private Long templateId;
    
    /**
     * 模板编码
     * <p>
     * 关联 {@link SmsTemplateDO#getCode()}
     */
    @Column("template_code")
    private String templateCode;
    
    @Column("template_type")
    private Integer templateType;
    
    /**
     * 短信内容
     */
    @Column("template_content")
    private String templateContent;
    
    /**
     * 短信参数
     * <p>
     * JSON 格式的参数 Map
     */
    @Column("template_params")
    private String templateParams;
    
    /**
     * 短信 API 的模板编号
     */
    @Column("api_template_id")
    private String apiTemplateId;
    
    /**
     * 手机号
     */
    @Column("mobile")
    private String mobile;
    
    @Column("user_id")
    private String userId;
    
    /**
     * @see SmsSendStatusEnum
     */
    @Column("send_status")
    private Integer sendStatus;
    
    /**
     * 发送时间
     */
    @Column("send_time")
    private Date sendTime;
    
    /**
     * 发送结果的编码
     */
    @Column("send_code")
    private Integer sendCode;
    
    /**
     * 发送失败的提示
     */
    @Column("send_msg")
    private String sendMsg;
    
    /**
     * 短信 API 发送结果的编码
     */
    @Column("api_send_code")
    private String apiSendCode;
    
    /**
     * 短信 API 发送失败的提示
     */
    @Column("api_send_msg")
    private String apiSendMsg;
    
    /**
     * 短信 API 发送返回的唯一请求 ID
     */
    @Column("api_request_id")
    private String apiRequestId;
    
    /**
     * 短信 API 发送返回的序号
     */
    @Column("api_serial_no")
    private String apiSerialNo;
    
    /**
     * @see SmsReceiveStatusEnum
     */
    @Column("receive_status")
    private Integer receiveStatus;
    
    /**
     * 接收时间
     */
    @Column("receive_time")
    private Date receiveTime;
    
    /**
     * API 接收结果的编码
     */
    @Column("api_receive_code")
    private String apiReceiveCode;
    
    /**
     * API 接收结果的说明
     */
    @Column("api_receive_msg")
    private String apiReceiveMsg;
    
    /**
     * Serializes the map to JSON into templateParams. MapUtils.isNotEmpty is false for null as
     * well, so a null or empty map leaves the current string untouched rather than clearing it.
     * For example, if templateParams already holds {"code":"1234"}, passing an empty map keeps
     * that value. Returns this to match the chained setters Lombok generates.
     */
    public SmsLogDO setTemplateParamsMap(Map<String, Object> templateParamsMap) {
        if (MapUtils.isNotEmpty(templateParamsMap)) {
            this.templateParams = ObjectUtils.toJsonString(templateParamsMap);
        }
        return this;
    }
    
    /**
     * Parses templateParams back into a map on every call. Changes made to the returned map are
     * therefore not written back to templateParams; call setTemplateParamsMap to persist them. A
     * null, empty or whitespace-only string yields an empty map instead of null, so callers can
     * iterate without a null check.
     */
    public Map<String, Object> getTemplateParamsMap() {
        final Map<String, Object> templateParamsMap;
        if (StringUtils.isNotBlank(templateParams)) {
            templateParamsMap = ObjectUtils.parseObject(templateParams, Map.class);
        } else {
            // Created with capacity 0 because nothing is added to it here.
            templateParamsMap = new HashMap<>(0);
        }
        return templateParamsMap;
    }
    
    /**
     * One constant per column-mapped field, 23 in all, each spelled as the Java property name
     * rather than the column name: channelId, not channel_id. The derived templateParamsMap has no
     * entry. A renamed field needs its constant renamed here too.
     */
    public static final class Fields {
        
        public static final String id = "id";
        
        public static final String channelId = "channelId";
        
        public static final String channelCode = "channelCode";
        
        public static final String templateId = "templateId";
        
        public static final String templateCode = "templateCode";
        
        public static final String templateType = "templateType";
        
        public static final String templateContent = "templateContent";
        
        public static final String templateParams = "templateParams";
        
        public static final String apiTemplateId = "apiTemplateId";
        
        public static final String mobile = "mobile";
        
        public static final String userId = "userId";
        
        public static final String sendStatus = "sendStatus";
        
        public static final String sendTime = "sendTime";
        
        public static final String sendCode = "sendCode";
        
        public static final String sendMsg = "sendMsg";
        
        public static final String apiSendCode = "apiSendCode";
        
        public static final String apiSendMsg = "apiSendMsg";
        
        public static final String apiRequestId = "apiRequestId";
        
        public static final String apiSerialNo = "apiSerialNo";
        
        public static final String receiveStatus = "receiveStatus";
        
        public static final String receiveTime = "receiveTime";
        
        public static final String apiReceiveCode = "apiReceiveCode";
        
        public static final String apiReceiveMsg = "apiReceiveMsg";
        
        /**
         * Private so the class cannot be instantiated; it only carries constants.
         */
        private Fields() {
        
        }
    }
}
