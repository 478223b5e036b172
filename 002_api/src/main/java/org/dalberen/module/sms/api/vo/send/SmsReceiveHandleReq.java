/*
 * Input for a channel's delivery report callback: the channel code and the raw report text.
 */
package org.dalberen.module.sms.api.vo.send;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;

/**
 * 短信接收回调处理 Request VO
 */
@Data
@Accessors(chain = true)
public class SmsReceiveHandleReq implements Serializable {

    private static final long serialVersionUID = 1675902387214536609L;

    /**
     * 渠道编码
     */
    private String channelCode;

    /**
     * 渠道回调的原文
     */
    private String text;

    /**
     * Fails on the first missing part: the request, then the channel code, then the text; blank
     * text counts as missing.
     */
    public static void check(SmsReceiveHandleReq req) {
        AssertUtil.assertNotNull(req, SmsErrorCodeConstants.PARAM_INVALID, "短信接收处理请求不能为空");
        AssertUtil.assertNotBlank(req.getChannelCode(), SmsErrorCodeConstants.PARAM_INVALID, "渠道编码不能为空");
        AssertUtil.assertNotBlank(req.getText(), SmsErrorCodeConstants.PARAM_INVALID, "回调内容不能为空");
    }
}
