/*
 * Sends SMS and reads templates through the Alibaba Cloud SMS SDK, and parses that service's
 * delivery reports. The constructor builds one SDK Client from the channel's key, secret and
 * extras. sendSms and getSmsTemplate build SDK requests and pass the network call to invoke, which
 * hands every answer, error answers included, to result. result maps the API code through
 * API_ERROR_CODES into a success or a failure. Only the constructor throws; the other methods
 * report failure in the returned result.
 */
package org.dalberen.module.sms.integration.client.impl;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import com.aliyun.dysmsapi20170525.Client;
import com.aliyun.dysmsapi20170525.models.QuerySmsTemplateRequest;
import com.aliyun.dysmsapi20170525.models.QuerySmsTemplateResponseBody;
import com.aliyun.dysmsapi20170525.models.SendSmsRequest;
import com.aliyun.dysmsapi20170525.models.SendSmsResponseBody;
import com.aliyun.tea.TeaException;
import com.aliyun.tea.TeaRetryableException;
import com.aliyun.teaopenapi.models.Config;
import org.apache.commons.collections4.MapUtils;
import org.dalberen.commons.core.KeyValue;
import org.dalberen.commons.exception.DalberenException;
import org.dalberen.commons.exception.ErrorCode;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.dalberen.module.sms.integration.client.SmsClient;
import org.dalberen.module.sms.integration.client.dto.SmsInvokeResult;
import org.dalberen.module.sms.integration.client.dto.SmsReceiveRespDTO;
import org.dalberen.module.sms.integration.client.dto.SmsSendRespDTO;
import org.dalberen.module.sms.integration.client.dto.SmsTemplateRespDTO;
import org.dalberen.module.sms.integration.prop.SmsChannelProperties;
import org.dalberen.module.sms.integration.util.ObjectUtils;

/**
 * 阿里云短信客户端，通过阿里云的 SDK 调用其 API
 */
public class AliyunSmsClient implements SmsClient {

    /**
     * Used when the channel extras have no endpoint entry.
     */
    private static final String DEFAULT_ENDPOINT = "dysmsapi.aliyuncs.com";
    private static final String DEFAULT_PROTOCOL = "HTTPS";
    /**
     * Keys looked up in the channel extras.
     */
    private static final String EXTRAS_ENDPOINT = "endpoint";
    private static final String EXTRAS_PROTOCOL = "protocol";
    /**
     * The only API code treated as success.
     */
    private static final String API_CODE_SUCCESS = "OK";
    /**
     * Pattern of report_time in delivery reports, on a 24-hour clock, with no zone in the text.
     */
    private static final DateTimeFormatter REPORT_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The API's codes and their own; any code not listed is INVOKE_ERROR_UNKNOWN.
     */
    private static final Map<String, ErrorCode> API_ERROR_CODES = Map.ofEntries(
            Map.entry("isv.ACCOUNT_NOT_EXISTS", SmsErrorCodeConstants.SMS_ACCOUNT_INVALID),
            Map.entry("isv.SMS_SIGNATURE_ILLEGAL", SmsErrorCodeConstants.SMS_SIGN_INVALID),
            Map.entry("isv.AMOUNT_NOT_ENOUGH", SmsErrorCodeConstants.SMS_ACCOUNT_MONEY_NOT_ENOUGH),
            Map.entry("isv.INVALID_PARAMETERS", SmsErrorCodeConstants.SMS_BAD_REQUEST),
            Map.entry("isp.RAM_PERMISSION_DENY", SmsErrorCodeConstants.SMS_PERMISSION_DENY),
            Map.entry("isv.BUSINESS_LIMIT_CONTROL", SmsErrorCodeConstants.SMS_SEND_BUSINESS_LIMIT_CONTROL),
            Map.entry("isv.DAY_LIMIT_CONTROL", SmsErrorCodeConstants.SMS_SEND_DAY_LIMIT_CONTROL),
            Map.entry("isv.SMS_CONTENT_ILLEGAL", SmsErrorCodeConstants.SMS_SEND_CONTENT_INVALID),
            Map.entry("isv.SMS_TEMPLATE_ILLEGAL", SmsErrorCodeConstants.SMS_TEMPLATE_INVALID),
            Map.entry("isv.TEMPLATE_MISSING_PARAMETERS", SmsErrorCodeConstants.SMS_TEMPLATE_PARAM_ERROR),
            Map.entry("isv.INVALID_JSON_PARAM", SmsErrorCodeConstants.SMS_TEMPLATE_PARAM_ERROR),
            Map.entry("isv.MOBILE_NUMBER_ILLEGAL", SmsErrorCodeConstants.SMS_MOBILE_INVALID),
            Map.entry("isv.BLACK_KEY_CONTROL_LIMIT", SmsErrorCodeConstants.SMS_MOBILE_BLACK));

    /**
     * Kept for the signature placed on each send.
     */
    private final SmsChannelProperties properties;

    /**
     * Built once here and reused by every call on this client.
     */
    private final Client client;

    /**
     * The endpoint and protocol come from the channel's extras, else the public endpoint over
     * HTTPS. Creating the client sends nothing.
     */
    public AliyunSmsClient(SmsChannelProperties properties) {
        this.properties = properties;
        // MapUtils falls back to the default when the extras map is null or lacks the key.
        Map<String, Object> extras = properties.getChannelExtras();
        Config config = new Config()
                .setAccessKeyId(properties.getApiKey())
                .setAccessKeySecret(properties.getApiSecret())
                .setEndpoint(MapUtils.getString(extras, EXTRAS_ENDPOINT, DEFAULT_ENDPOINT))
                .setProtocol(MapUtils.getString(extras, EXTRAS_PROTOCOL, DEFAULT_PROTOCOL));
        try {
            this.client = new Client(config);
        } catch (Exception e) {
            // Unlike the other methods, a construction failure is thrown, as CONFIG_ERROR with the
            // cause.
            throw new DalberenException(SmsErrorCodeConstants.CONFIG_ERROR, e, "阿里云短信客户端创建失败");
        }
    }

    @Override
    public SmsInvokeResult<SmsSendRespDTO> sendSms(String bizNo, String mobile, String apiTemplateId, List<KeyValue<String, Object>> params) {
        // Insertion order keeps the params' order in the JSON; a repeated key keeps its last
        // value, so (a,1) then (a,2) leaves one entry, a=2.
        Map<String, Object> templateParam = new LinkedHashMap<>();
        params.forEach(param -> templateParam.put(param.getKey(), param.getValue()));
        SendSmsRequest request = new SendSmsRequest()
                .setPhoneNumbers(mobile)
                .setSignName(properties.getSignature())
                .setTemplateCode(apiTemplateId)
                .setTemplateParam(ObjectUtils.toJsonString(templateParam))
                .setOutId(bizNo);
        return invoke(() -> {
            SendSmsResponseBody body = client.sendSms(request).getBody();
            // The SDK's biz ID becomes the serial number; on a code other than OK, result drops
            // this data.
            return result(body.getCode(), body.getMessage(), body.getRequestId(),
                    new SmsSendRespDTO().setSerialNo(body.getBizId()));
        });
    }

    /**
     * The report is a JSON array; each out_id is the bizNo given to sendSms. A report that does
     * not parse is a failed result with PARSE_ERROR.
     */
    @Override
    public SmsInvokeResult<List<SmsReceiveRespDTO>> parseSmsReceiveStatus(String text) {
        try {
            // Parsed with the raw List class; an entry that is not a map fails when it is read,
            // inside the try.
            List<Map<String, Object>> reports = ObjectUtils.parseObject(text, List.class);
            List<SmsReceiveRespDTO> data = reports.stream().map(report -> new SmsReceiveRespDTO()
                    .setBizNo(MapUtils.getString(report, "out_id"))
                    .setSuccess(MapUtils.getBoolean(report, "success"))
                    .setErrorCode(MapUtils.getString(report, "err_code"))
                    .setErrorMsg(MapUtils.getString(report, "err_msg"))
                    .setReceiveTime(parseReportTime(MapUtils.getString(report, "report_time"))))
                    .collect(Collectors.toList());
            return new SmsInvokeResult<List<SmsReceiveRespDTO>>().setSuccess(true).setData(data);
        } catch (RuntimeException e) {
            // success stays false, and the raw text is kept in the message for tracing.
            return new SmsInvokeResult<List<SmsReceiveRespDTO>>()
                    .setException(new DalberenException(SmsErrorCodeConstants.PARSE_ERROR, e, String.format("短信回执解析异常：%s", text)));
        }
    }

    @Override
    public SmsInvokeResult<SmsTemplateRespDTO> getSmsTemplate(String apiTemplateId) {
        QuerySmsTemplateRequest request = new QuerySmsTemplateRequest().setTemplateCode(apiTemplateId);
        return invoke(() -> {
            QuerySmsTemplateResponseBody body = client.querySmsTemplate(request).getBody();
            // The status is the template's review status as the API reports it.
            return result(body.getCode(), body.getMessage(), body.getRequestId(), new SmsTemplateRespDTO()
                    .setId(body.getTemplateCode())
                    .setContent(body.getTemplateContent())
                    .setStatus(body.getTemplateStatus()));
        });
    }

    private static Date parseReportTime(String reportTime) {
        // Null stays null; any other text must match REPORT_TIME_FORMATTER and is read in the
        // system time zone, else a DateTimeParseException reaches the catch in
        // parseSmsReceiveStatus.
        return reportTime == null ? null
                : Date.from(LocalDateTime.parse(reportTime, REPORT_TIME_FORMATTER).atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Code OK is success with the data; any other code is a failure whose exception carries the
     * matching error code.
     */
    private static <T> SmsInvokeResult<T> result(String apiCode, String apiMsg, String apiRequestId, T data) {
        // The API's code, message and request ID are kept on both outcomes, so failures can still
        // be traced.
        SmsInvokeResult<T> result = new SmsInvokeResult<T>().setApiCode(apiCode).setApiMsg(apiMsg).setApiRequestId(apiRequestId);
        // A null code is not OK, so it falls to the failure path.
        if (API_CODE_SUCCESS.equals(apiCode)) {
            return result.setSuccess(true).setData(data);
        }
        // The null guard is needed because a map built by Map.ofEntries throws on get(null). For
        // example, isv.INVALID_JSON_PARAM maps to SMS_TEMPLATE_PARAM_ERROR, and an unlisted code
        // maps to INVOKE_ERROR_UNKNOWN.
        ErrorCode errorCode = apiCode == null ? null : API_ERROR_CODES.get(apiCode);
        // The exception's message is the error code's prompt; the API's own message stays in
        // apiMsg.
        return result.setException(new DalberenException(errorCode == null ? SmsErrorCodeConstants.INVOKE_ERROR_UNKNOWN : errorCode));
    }

    /**
     * Nothing is thrown: an error answer (HTTP 4xx or 5xx) is read like any other answer, and a
     * call that fails before any answer is a failed result.
     */
    private static <T> SmsInvokeResult<T> invoke(Callable<SmsInvokeResult<T>> call) {
        try {
            return call.call();
        } catch (Exception e) {
            // A TeaException carries the error answer's code and message; the retryable kind is
            // left to the no-answer branch below.
            if (e instanceof TeaException answer && !(e instanceof TeaRetryableException)) {
                // The request ID is read from the error data; MapUtils returns null if the data or
                // the key is missing.
                return result(answer.getCode(), answer.getMessage(), MapUtils.getString(answer.getData(), "RequestId"), null);
            }
            // No answer came: the request could not be sent or read.
            return new SmsInvokeResult<T>().setException(new DalberenException(SmsErrorCodeConstants.INVOKE_ERROR_UNKNOWN, e, e.getMessage()));
        }
    }
}
