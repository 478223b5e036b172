/*
 * Creates one-time SMS verification code records, marks them used, and finds the newest code for a
 * mobile, optionally narrowed by scene and code, through SmsCodeDao.
 */
package org.dalberen.module.sms.core.repository.impl;

import java.util.Date;

import javax.annotation.Resource;

import org.dalberen.module.sms.core.repository.SmsCodeRepository;
import org.dalberen.module.sms.core.repository.dao.SmsCodeDao;
import org.dalberen.module.sms.core.repository.dataobject.SmsCodeDO;
import org.springframework.stereotype.Component;

@Component
public class SmsCodeRepositoryImpl implements SmsCodeRepository {

    @Resource
    private SmsCodeDao smsCodeDao;

    @Override
    public Long create(String mobile, String code, Integer scene, String createIp, Integer todayIndex) {
        // New codes start unused and are stamped with the current time, which findLast orders by.
        SmsCodeDO smsCodeDO = new SmsCodeDO()
                .setMobile(mobile).setCode(code).setScene(scene)
                .setCreateIp(createIp).setTodayIndex(todayIndex)
                .setUsed(false)
                .setCreateTime(new Date());
        smsCodeDao.save(smsCodeDO);
        return smsCodeDO.getId();
    }

    @Override
    public void updateToUsed(Long codeId, String usedIp) {
        // An unknown codeId is silently ignored and nothing is thrown.
        smsCodeDao.findById(codeId).ifPresent(smsCodeDO -> {
            smsCodeDO.setUsed(true).setUsedIp(usedIp).setUsedTime(new Date());
            smsCodeDao.save(smsCodeDO);
        });
    }

    @Override
    public SmsCodeDO findLast(String mobile, Integer scene, String code) {
        // Newest first by createTime, with id descending breaking ties when two codes share a
        // timestamp.
        return smsCodeDao.findFirstByMobileAndSceneAndCodeOrderByCreateTimeDescIdDesc(mobile, scene, code);
    }

    @Override
    public SmsCodeDO findLast(String mobile) {
        return smsCodeDao.findFirstByMobileOrderByCreateTimeDescIdDesc(mobile);
    }
}
