/*
 * Row of table sp_sms_code for a verification code: the mobile, the code and its scene, the
 * requesting IP and the code's position among that day's sends, and, once used, the IP and time of
 * use. There is no update audit here; Fields mirrors each property name as a string.
 */
package org.dalberen.module.sms.core.repository.dataobject;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Column;
import org.springframework.data.relational.core.mapping.Table;

/**
 * 短信验证码表
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Accessors(chain = true)
@Table("sp_sms_code")
public class SmsCodeDO implements Serializable {

    private static final long serialVersionUID = -8462301975534812076L;

    /**
     * Primary key; a null id marks a new row to Spring Data.
     */
    @Id
    @Column("id")
    private Long id;

    /**
     * 手机号
     */
    @Column("mobile")
    private String mobile;

    /**
     * 验证码
     */
    @Column("code")
    private String code;

    /**
     * 发送场景
     *
     * @see org.dalberen.module.sms.api.ext.SmsCodeScene
     */
    @Column("scene")
    private Integer scene;

    /**
     * 创建 IP
     */
    @Column("create_ip")
    private String createIp;

    /**
     * 今日发送的第几条
     */
    @Column("today_index")
    private Integer todayIndex;

    /**
     * 是否使用
     */
    @Column("used")
    private Boolean used;

    /**
     * 使用 IP
     */
    @Column("used_ip")
    private String usedIp;

    /**
     * 使用时间
     */
    @Column("used_time")
    private Date usedTime;

    /**
     * Only a creation time is kept; use is timed by usedTime.
     */
    @Column("create_time")
    private Date createTime;

    /**
     * These constants equal the property names; keep them in step when a property is renamed.
     */
    public static final class Fields {

        public static final String id = "id";

        public static final String mobile = "mobile";

        public static final String code = "code";

        public static final String scene = "scene";

        public static final String createIp = "createIp";

        public static final String todayIndex = "todayIndex";

        public static final String used = "used";

        public static final String usedIp = "usedIp";

        public static final String usedTime = "usedTime";

        public static final String createTime = "createTime";

        /**
         * Private so that the holder is never instantiated.
         */
        private Fields() {

        }
    }
}
