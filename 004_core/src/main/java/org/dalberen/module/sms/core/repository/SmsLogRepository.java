/*
 * Declares the storage operations for SMS send logs. A log entry is created from the recipient,
 * the template, the rendered content and its parameters. Its send and receive outcomes are
 * recorded by id through separate updates, and entries are read singly or by page.
 */
package org.dalberen.module.sms.core.repository;

import java.util.Date;
import java.util.Map;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.log.SmsLogPageReq;
import org.dalberen.module.sms.core.repository.dataobject.SmsLogDO;
import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;

/**
 * 短信日志存储 service
 */
public interface SmsLogRepository {
    
    /***
     * 创建短信日志
     */
    Long create(String mobile, String userId, SmsTemplateDO template, String content, Map<String, Object> templateParams);
    
    /**
     * Records the send outcome of the log with this id, keeping the module's own success flag,
     * code and message apart from the code, message, request ID and serial number returned by the
     * SMS API.
     */
    void updateSendStatus(Long id, Boolean success, Integer code, String msg, String apiSendCode, String apiSendMsg, String apiRequestId, String apiSerialNo, Date sendTime);
    
    void updateReceiveStatus(Long id, Boolean success, String apiReceiveCode, String apiReceiveMsg, Date receiveTime);
    
    SmsLogDO findById(Long id);
    
    PageResult<SmsLogDO> findByPage(SmsLogPageReq pageReqVO);
}
