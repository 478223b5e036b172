package org.dalberen.module.sms.api;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.log.SmsLogPageReq;
import org.dalberen.module.sms.api.vo.log.SmsLogResp;

/**
 * 短信日志Service 接口
 */
public interface SmsLogService {

    /**
     * 分页查询短信日志
     *
     * @param pageReq 查询条件
     * @return 查询结果
     */
    PageResult<SmsLogResp> findSmsLogPage(SmsLogPageReq pageReq);

}
