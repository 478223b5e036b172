/*
 * Row of table sp_sms_channel mapped by Spring Data Relational: a channel's code, signature,
 * status, API credentials, callback URL and extras, plus audit fields. The extras live in one text
 * column as JSON; setApiExtrasMap writes a map into it and getApiExtrasMap parses it back, both
 * through ObjectUtils. Fields holds each property name as a string constant.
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
 * 短信渠道表
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Accessors(chain = true)
@Table("sp_sms_channel")
public class SmsChannelDO implements Serializable {

    private static final long serialVersionUID = -4187325066312059218L;

    /**
     * The primary key; Spring Data treats an entity whose id is null as new and inserts it.
     */
    @Id
    @Column("id")
    private Long id;

    /**
     * 渠道编码
     * <p>
     * 枚举 {@link org.dalberen.module.sms.commons.enunms.SmsChannelEnum#getCode()}
     */
    @Column("code")
    private String code;

    /**
     * 短信签名
     */
    @Column("signature")
    private String signature;

    /**
     * 启用状态
     */
    @Column("status")
    private Integer status;

    /**
     * 短信 API 的账号
     */
    @Column("api_key")
    private String apiKey;

    /**
     * 短信 API 的秘钥
     */
    @Column("api_secret")
    private String apiSecret;

    /**
     * 短信发送回调 URL
     */
    @Column("callback_url")
    private String callbackUrl;

    /**
     * 备注
     */
    @Column("remark")
    private String remark;

    /**
     * 短信 API 的扩展参数
     * <p>
     * JSON 格式的参数 Map
     */
    @Column("api_extras")
    private String apiExtras;

    /**
     * Audit columns that record who created and last updated the row, and when.
     */
    @Column("creator")
    private String creator;

    @Column("create_time")
    private Date createTime;

    @Column("updater")
    private String updater;

    @Column("update_time")
    private Date updateTime;

    /**
     * Like SmsLogDO.setTemplateParamsMap: a null or empty map leaves the current value untouched.
     */
    public SmsChannelDO setApiExtrasMap(Map<String, Object> apiExtras) {
        // Because this method cannot clear the extras, clear them by setting the apiExtras text
        // itself.
        if (MapUtils.isNotEmpty(apiExtras)) {
            // Stored as JSON text, the same form getApiExtrasMap reads.
            this.apiExtras = ObjectUtils.toJsonString(apiExtras);
        }
        return this;
    }

    /**
     * A blank value gives a new empty map, never null.
     */
    public Map<String, Object> getApiExtrasMap() {
        final Map<String, Object> apiExtrasMap;
        if (StringUtils.isNotBlank(apiExtras)) {
            // Parsed with the raw Map class, so key and value types are not checked at this point.
            apiExtrasMap = ObjectUtils.parseObject(apiExtras, Map.class);
        } else {
            apiExtrasMap = new HashMap<>(0);
        }
        // Whichever branch ran, the map is separate from the column: changing it writes nothing
        // back unless it is passed to setApiExtrasMap.
        return apiExtrasMap;
    }

    /**
     * Each constant equals its property's name; renaming a property means renaming the matching
     * constant too.
     */
    public static final class Fields {

        public static final String id = "id";

        public static final String code = "code";

        public static final String signature = "signature";

        public static final String status = "status";

        public static final String apiKey = "apiKey";

        public static final String apiSecret = "apiSecret";

        public static final String callbackUrl = "callbackUrl";

        public static final String remark = "remark";

        public static final String apiExtras = "apiExtras";

        public static final String creator = "creator";

        public static final String createTime = "createTime";

        public static final String updater = "updater";

        public static final String updateTime = "updateTime";

        /**
         * Private so that the holder is never instantiated.
         */
        private Fields() {

        }
    }
}
