/*
 * Creates, updates, deletes and looks up SMS templates, and turns stored SmsTemplateDO records
 * into SmsTemplateResp views. A save first checks that the channel exists and is enabled, that no
 * other template holds the template code, and that the channel's remote API returns the given API
 * template. Only after those checks does it load or build the record, fill it from the request and
 * hand it to the repository. Reads share three convert overloads, and the list and page forms
 * delegate to the single-record one.
 */
package org.dalberen.module.sms.core.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.dalberen.commons.enums.SwitchStatusEnum;
import org.dalberen.commons.exception.DalberenException;
import org.dalberen.commons.pager.PageResult;
import org.dalberen.commons.util.AssertUtil;
import org.dalberen.module.sms.api.SmsTemplateService;
import org.dalberen.module.sms.api.vo.template.SmsTemplateCreateOrUpdateReq;
import org.dalberen.module.sms.api.vo.template.SmsTemplatePageReq;
import org.dalberen.module.sms.api.vo.template.SmsTemplateResp;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.core.repository.SmsChannelRepository;
import org.dalberen.module.sms.core.repository.SmsTemplateRepository;
import org.dalberen.module.sms.core.repository.dataobject.SmsChannelDO;
import org.dalberen.module.sms.core.repository.dataobject.SmsTemplateDO;
import org.dalberen.module.sms.core.util.ChannelPropertiesUtil;
import org.dalberen.module.sms.core.util.ExpressionUtil;
import org.dalberen.module.sms.integration.client.SmsClient;
import org.dalberen.module.sms.integration.client.SmsClientFactory;
import org.dalberen.module.sms.integration.client.dto.SmsInvokeResult;
import org.dalberen.module.sms.integration.client.dto.SmsTemplateRespDTO;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 短信模板 命令服务实现类
 *
 */
@Slf4j
@Service
public class SmsTemplateServiceImpl implements SmsTemplateService {


    @Resource
    private SmsTemplateRepository smsTemplateRepository;

    @Resource
    private SmsChannelRepository smsChannelRepository;

    /**
     * Supplies a new SmsClient built from channel settings each time an API template is checked.
     */
    @Resource
    private SmsClientFactory smsClientFactory;

    @Override
    public Long createOrUpdateSmsTemplate(SmsTemplateCreateOrUpdateReq req) {
        // The checks below run before any record is loaded or saved. The channel is checked first
        // because its record supplies both the channel code and the client settings used later.
        SmsTemplateCreateOrUpdateReq.check(req);
        // 校验短信渠道
        SmsChannelDO channelDO = this.validateSmsChannelEnabled(req.getChannelId());
        // 校验模版编号是否重复
        this.validateSmsTemplateCodeDuplicate(req.getId(), req.getCode());
        // 校验 API 模版编号是否存在
        this.validateApiTemplateExists(channelDO, req.getApiTemplateId());
        SmsTemplateDO template;
        // With an id, the stored record is loaded and edited in place, so it keeps its creator and
        // create time. Without one, a new record is built and stamped with the operator as
        // creator.
        if (req.getId() != null) {
            // 1.1 校验存在
            template = this.validateSmsTemplateExists(req.getId());
        } else {
            // 1.2 新建短信模板
            template = new SmsTemplateDO();
            template.setCreator(req.getOptUserId());
            template.setCreateTime(new Date());
        }

        // Every field below is overwritten from the request on both paths, so an update replaces
        // name, content, status, type and the rest rather than merging them with stored values.
        template.setUpdater(req.getOptUserId());
        template.setUpdateTime(new Date());
        // The parameter list comes from the content, not from the caller. Each ${...} placeholder
        // contributes the text between its braces, so "Hi ${name}, code ${code}" yields name and
        // code, and the lazy pattern keeps adjacent placeholders separate.
        template.setParamsList(ExpressionUtil.findAllParams(req.getContent()));
        // The channel code is taken from the validated channel record, which keeps it in step with
        // channelId.
        template.setChannelCode(channelDO.getCode());
        template.setApiTemplateId(req.getApiTemplateId());
        template.setChannelId(req.getChannelId());
        template.setCode(req.getCode());
        template.setContent(req.getContent());
        template.setName(req.getName());
        template.setRemark(req.getRemark());
        template.setStatus(req.getStatus());
        template.setType(req.getType());

        // 执行更新
        return smsTemplateRepository.saveOrUpdate(template);
    }


    @Override
    public void deleteSmsTemplate(Long id) {
        // 1. 校验存在
        AssertUtil.assertNotNull(id
                , SmsErrorCodeConstants.PARAM_INVALID, "模板id不能为空");
        // The template's existence is checked before deleting, so an unknown id is reported as
        // SMS_TEMPLATE_NOT_EXISTS instead of going straight to deleteById.
        validateSmsTemplateExists(id);
        // 2. 删除
        smsTemplateRepository.deleteById(id);
    }

    @Override
    public SmsTemplateResp findSmsTemplate(String code) {
        AssertUtil.assertNotBlank(code
                , SmsErrorCodeConstants.PARAM_INVALID, "模板编码不能为空");
        // When the repository returns null for the code, convert passes the null through, so the
        // caller gets null rather than an error.
        return convert(smsTemplateRepository.findByCode(code));
    }

    @Override
    public SmsTemplateResp findSmsTemplate(Long id) {
        AssertUtil.assertNotNull(id
                , SmsErrorCodeConstants.PARAM_INVALID, "模板id不能为空");
        return convert(smsTemplateRepository.findById(id));
    }

    @Override
    public List<SmsTemplateResp> findSmsTemplateList(Collection<Long> ids) {
        AssertUtil.assertNotEmpty(ids
                , SmsErrorCodeConstants.PARAM_INVALID, "模板id不能为空");
        // An empty repository result becomes a new empty list rather than null.
        return convert(smsTemplateRepository.findByIds(ids));
    }

    @Override
    public PageResult<SmsTemplateResp> findSmsTemplatePage(SmsTemplatePageReq req) {
        SmsTemplatePageReq.check(req);
        // The total is carried over unchanged while each row of the page is converted.
        return convert(smsTemplateRepository.findByPage(req));
    }


    private SmsTemplateResp convert(SmsTemplateDO template) {
        if (template == null) {
            return null;
        }
        SmsTemplateResp templateResp = new SmsTemplateResp();
        // The "params" property is left out of the bean copy and then set explicitly, so the
        // response's params always comes from the record's paramsList.
        BeanUtils.copyProperties(template, templateResp, "params");
        templateResp.setParams(template.getParamsList());

        return templateResp;
    }

    private List<SmsTemplateResp> convert(List<SmsTemplateDO> templates) {
        // Null or empty input yields a new empty list, never null, and each element goes through
        // the single-record convert.
        if (CollectionUtils.isNotEmpty(templates)) {
            return templates.stream().map(this::convert).collect(Collectors.toList());
        }
        return new ArrayList<>(0);
    }

    private PageResult<SmsTemplateResp> convert(PageResult<SmsTemplateDO> templatePage) {
        return new PageResult<SmsTemplateResp>()
                .setTotal(templatePage.getTotal())
                .setList(this.convert(templatePage.getList()));
    }

    /**
     * 校验短信模板是否存在
     */
    private SmsTemplateDO validateSmsTemplateExists(Long templateId) {
        SmsTemplateDO smsTemplate = smsTemplateRepository.findById(templateId);
        AssertUtil.assertNotNull(smsTemplate, SmsErrorCodeConstants.SMS_TEMPLATE_NOT_EXISTS);
        return smsTemplate;
    }

    /**
     * 编码已被占用时，只允许当前正在更新的模板使用
     */
    private void validateSmsTemplateCodeDuplicate(Long templateId, String templateCode) {
        SmsTemplateDO template = smsTemplateRepository.findByCode(templateCode);
        if (template == null) {
            return;
        }
        // A code that is already taken fails on create, where there is no id, and on an update of
        // any other template. For example, if template 5 holds "login", updating template 5 with
        // "login" passes, while creating a template or updating template 7 with "login" fails.
        // Long.equals compares values, so boxed identity does not matter.
        AssertUtil.assertNotNull(templateId, SmsErrorCodeConstants.SMS_TEMPLATE_CODE_DUPLICATE);
        AssertUtil.assertTrue(template.getId().equals(templateId), SmsErrorCodeConstants.SMS_TEMPLATE_CODE_DUPLICATE);
    }

    /**
     * 校验短信渠道是否有效
     * 1. 校验是否存在
     * 2. 校验是否开启
     */
    private SmsChannelDO validateSmsChannelEnabled(Long channelId) {
        SmsChannelDO smsChannel = smsChannelRepository.findById(channelId);
        AssertUtil.assertNotNull(smsChannel, SmsErrorCodeConstants.SMS_CHANNEL_NOT_EXISTS);
        // The stored status is mapped through SwitchStatusEnum and must equal ENABLE; any other
        // status counts as disabled.
        AssertUtil.assertTrue(SwitchStatusEnum.ofStatusCode(smsChannel.getStatus()) == SwitchStatusEnum.ENABLE,
                          SmsErrorCodeConstants.SMS_CHANNEL_DISABLE);
        return smsChannel;
    }

    private void validateApiTemplateExists(SmsChannelDO channelDO, String apiTemplateId) {
        // Client settings are rebuilt from the channel record, so the lookup uses that channel's
        // own key, secret and extras.
        SmsClient smsClient = this.smsClientFactory.createClient(ChannelPropertiesUtil.from(channelDO));
        SmsInvokeResult<SmsTemplateRespDTO> templateResult = smsClient.getSmsTemplate(apiTemplateId);
        // Only the success flag is examined, and the returned template data is not inspected. On
        // failure the exception carried by the result is rethrown as is; when none is attached, a
        // DalberenException with INVOKE_ERROR_UNKNOWN is thrown instead.
        if (!templateResult.isSuccess()) {
            if (templateResult.getException() != null) {
                throw templateResult.getException();
            }
            throw new DalberenException(SmsErrorCodeConstants.INVOKE_ERROR_UNKNOWN);
        }
    }
}
