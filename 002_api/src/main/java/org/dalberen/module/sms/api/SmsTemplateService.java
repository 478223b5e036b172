package org.dalberen.module.sms.api;

import java.util.Collection;
import java.util.List;

import org.dalberen.commons.pager.PageResult;
import org.dalberen.module.sms.api.vo.template.SmsTemplateCreateOrUpdateReq;
import org.dalberen.module.sms.api.vo.template.SmsTemplatePageReq;
import org.dalberen.module.sms.api.vo.template.SmsTemplateResp;

/**
 * 短信模板Service 接口
 */
public interface SmsTemplateService {

    /**
     * 创建或更新短信模板
     *
     * @param req 短信模板信息
     * @return 短信模板id
     */
    Long createOrUpdateSmsTemplate(SmsTemplateCreateOrUpdateReq req);

    /**
     * 删除短信模板
     *
     * @param id 短信模板id
     */
    void deleteSmsTemplate(Long id);

    /**
     * 获取短信模板信息
     *
     * @param id 短信模板id
     * @return 短信模板信息
     */
    SmsTemplateResp findSmsTemplate(Long id);

    /**
     * 根据模板编码，获得短信模板的信息
     *
     * @param code 模板编码
     * @return 短信模板信息
     */
    SmsTemplateResp findSmsTemplate(String code);

    /**
     * 根据短信模板ids获取短信模板信息列表
     *
     * @param ids 短信模板ids
     * @return 短信模板信息列表
     */
    List<SmsTemplateResp> findSmsTemplateList(Collection<Long> ids);

    /**
     * 分页获取短信模板信息
     *
     * @param pageReq 查询条件
     * @return 查询结果
     */
    PageResult<SmsTemplateResp> findSmsTemplatePage(SmsTemplatePageReq pageReq);

}
