/*
 * Page query filter for SMS templates: optional template fields, a creation time range and sort
 * keys, on top of the inherited page number and size.
 */
package org.dalberen.module.sms.api.vo.template;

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
 * 短信模板-分页查询入参
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class SmsTemplatePageReq extends PageParam {
    private static final long serialVersionUID = 2519043187765230416L;

    private Integer type;
    private Integer status;
    private String name;
    private String code;
    private String content;
    private Long channelId;
    private String apiTemplateId;
    private Date beginCreateTime;
    private Date endCreateTime;
    /**
     * May be null or empty; nothing here checks its entries.
     */
    private List<SortingField> sortingFields;

    /**
     * 校验请求不能为空
     */
    public static void check(SmsTemplatePageReq req) {
        // Only a null request fails; any filter, including both ends of the range, may be null.
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信模板查询请求不能为空");
    }
}
