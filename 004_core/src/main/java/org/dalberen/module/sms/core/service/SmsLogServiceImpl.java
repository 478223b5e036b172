/*
 * Serves paged queries over SMS send logs: the request is checked, SmsLogRepository returns a page
 * of SmsLogDO rows, and the convert overloads turn it into a page of SmsLogResp with the same
 * total.
 */
package org.dalberen.module.sms.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.SmsLogService;
import org.dalberen.module.sms.api.vo.log.SmsLogPageReq;
import org.dalberen.module.sms.api.vo.log.SmsLogResp;
import org.dalberen.module.sms.core.repository.SmsLogRepository;
import org.dalberen.module.sms.core.repository.dataobject.SmsLogDO;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SmsLogServiceImpl implements SmsLogService {
    private static final Logger log = LoggerFactory.getLogger(SmsLogServiceImpl.class);
    @Resource
    private SmsLogRepository smsLogRepository;
    @Override
    public PageResult<SmsLogResp> findSmsLogPage(SmsLogPageReq req) {
        SmsLogPageReq.check(req);
        return convert(smsLogRepository.findByPage(req));
    }

    /**
     * templateParams is excluded from the bean copy and set from getTemplateParamsMap(), so the
     * response holds the parameters as a map.
     */
    private SmsLogResp convert(SmsLogDO logDO) {
        if (logDO == null) {
            return null;
        }
        SmsLogResp logResp = new SmsLogResp();
        BeanUtils.copyProperties(logDO,logResp,"templateParams");
        logResp.setTemplateParams(logDO.getTemplateParamsMap());
        return logResp;
    }

    /**
     * A null or empty row list becomes a new empty list, never null.
     */
    private List<SmsLogResp> convert(List<SmsLogDO> logs) {
        if (CollectionUtils.isNotEmpty(logs)) {
            return logs.stream().map(this::convert).collect(Collectors.toList());
        }
        return new ArrayList<>(0);
    }

    /**
     * Keeps the repository's total and converts only the rows of the current page.
     */
    private PageResult<SmsLogResp> convert(PageResult<SmsLogDO> logPage) {
        return new PageResult<SmsLogResp>()
                .setTotal(logPage.getTotal())
                .setList(convert(logPage.getList()));
    }
}
