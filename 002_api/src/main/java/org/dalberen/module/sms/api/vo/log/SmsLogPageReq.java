/*
 * Holds the filters for a paged SMS log query, with paging inherited from PageParam. Lombok builds
 * chainable setters, and its equals, hashCode and toString include the parent's fields. The static
 * check runs before use and rejects only a null request.
 */
package org.dalberen.module.sms.api.vo.log;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import org.dalberen.commons.pager.PageParam;
import org.dalberen.commons.pager.SortingField;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 短信日志-分页查询入参
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class SmsLogPageReq extends PageParam {
    private static final long serialVersionUID = 3768531352963135190L;

    private Long channelId;
    private String channelCode;
    private Long templateId;
    private String templateCode;
    private Integer templateType;
    private String apiTemplateId;
    private String mobile;
    private String userId;
    private Integer sendStatus;
    /**
     * The begin and end values form a pair of send-time bounds, and either may be null.
     */
    private Date beginSendTime;
    private Date endSendTime;
    private Integer receiveStatus;
    private Date beginReceiveTime;
    private Date endReceiveTime;
    private List<SortingField> sortingFields;

    /**
     * 校验请求不能为空
     */
    public static void check(SmsLogPageReq req) {
        // Only the request itself is checked, so a null or inverted time pair passes.
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信日志查询请求不能为空");
    }
}
