/*
 * Row of table sp_sms_template: a template's type, status, code, name, content, the channel's
 * template id, the channel's id and code, and audit fields. The parameter names sit in one text
 * column as a JSON array; setParamsList writes a list into it and getParamsList parses it back,
 * both through ObjectUtils. Fields holds each property name as a string constant.
 */
package org.dalberen.module.sms.core.repository.dataobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.StringUtils;
import org.dalberen.module.sms.integration.util.ObjectUtils;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * 短信模板表
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Accessors(chain = true)
@Table("sp_sms_template")
public class SmsTemplateDO implements Serializable {

    private static final long serialVersionUID = 3650914827731540263L;

    /**
     * Primary key; a null id marks a new row to Spring Data.
     */
    @Id
    @Column("id")
    private Long id;

    /**
     * 短信类型
     *
     * @see org.dalberen.module.sms.api.ext.SmsTemplateType
     */
    @Column("type")
    private Integer type;

    /**
     * 启用状态
     */
    @Column("status")
    private Integer status;

    /**
     * 模板编码
     */
    @Column("code")
    private String code;

    /**
     * 模板名称
     */
    @Column("name")
    private String name;

    /**
     * 模板内容
     */
    @Column("content")
    private String content;

    /**
     * 备注
     */
    @Column("remark")
    private String remark;

    /**
     * 参数名
     * <p>
     * JSON 格式的参数名数组
     */
    @Column("params")
    private String params;

    /**
     * 短信 API 的模板编号
     */
    @Column("api_template_id")
    private String apiTemplateId;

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
     * Always overwrites params, an empty list included, since the names are derived anew from the
     * content on every save.
     */
    public SmsTemplateDO setParamsList(List<String> paramsList) {
        // Written as JSON array text, the same form getParamsList parses back.
        this.params = ObjectUtils.toJsonString(paramsList);
        return this;
    }

    /**
     * A blank value gives a new empty list, never null.
     */
    public List<String> getParamsList() {
        final List<String> paramsList;
        if (StringUtils.isNotBlank(params)) {
            // Parsed with the raw List class, so elements are not checked to be strings here; a
            // non-string element fails only where it is read as a String.
            paramsList = ObjectUtils.parseObject(params, List.class);
        } else {
            // A fresh list on each call; changes to it, like changes to a parsed list, are not
            // written back unless the list is passed to setParamsList.
            paramsList = new ArrayList<>(0);
        }
        return paramsList;
    }

    /**
     * These constants equal the property names; keep them in step when a property is renamed.
     */
    public static final class Fields {

        public static final String id = "id";

        public static final String type = "type";

        public static final String status = "status";

        public static final String code = "code";

        public static final String name = "name";

        public static final String content = "content";

        public static final String remark = "remark";

        public static final String params = "params";

        public static final String apiTemplateId = "apiTemplateId";

        public static final String channelId = "channelId";

        public static final String channelCode = "channelCode";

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
