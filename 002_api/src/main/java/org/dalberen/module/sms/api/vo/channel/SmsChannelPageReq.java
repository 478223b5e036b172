/*
 * Page query filter for SMS channels, which adds channel filters and sort keys to the inherited
 * page number and size.
 */
package org.dalberen.module.sms.api.vo.channel;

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
 * 短信渠道-分页查询入参
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class SmsChannelPageReq extends PageParam {
    private static final long serialVersionUID = -1843760935021684233L;

    private String code;
    private String signature;
    private Integer status;
    private Date beginCreateTime;
    private Date endCreateTime;
    /**
     * A null or empty list is not rejected here.
     */
    private List<SortingField> sortingFields;

    /**
     * 校验请求不能为空
     */
    public static void check(SmsChannelPageReq req) {
        // Only the request itself is required; every filter may be left null.
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信渠道查询请求不能为空");
    }
}
