package org.dalberen.module.sms.api;

import java.util.Collection;
import java.util.List;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.channel.SmsChannelCreateOrUpdateReq;
import org.dalberen.module.sms.api.vo.channel.SmsChannelPageReq;
import org.dalberen.module.sms.api.vo.channel.SmsChannelResp;

/**
 * 短信渠道服务 Service 接口
 */
public interface SmsChannelService {

    /**
     * 创建或更新短信渠道
     *
     * @param req 短信渠道信息
     * @return 短信渠道id
     */
    Long createOrUpdateSmsChannel(SmsChannelCreateOrUpdateReq req);

    /**
     * 删除短信渠道
     *
     * @param id 短信渠道id
     */
    void deleteSmsChannel(Long id);

    /**
     * 获取短信渠道信息
     *
     * @param id 短信渠道id
     * @return 短信渠道信息
     */
    SmsChannelResp findSmsChannel(Long id);

    /**
     * 根据短信渠道ids获取短信渠道信息列表
     *
     * @param ids 短信渠道ids
     * @return 短信渠道信息列表
     */
    List<SmsChannelResp> findSmsChannelList(Collection<Long> ids);

    /**
     * 分页获取短信渠道信息
     *
     * @param pageReq 查询条件
     * @return 查询结果
     */
    PageResult<SmsChannelResp> findSmsChannelPage(SmsChannelPageReq pageReq);

}
