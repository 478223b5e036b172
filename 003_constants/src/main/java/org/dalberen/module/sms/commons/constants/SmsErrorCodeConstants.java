/*
 * Defines the SMS module's error catalogue as constants on an interface, so each field is
 * implicitly public static final and any class can refer to it directly. Every entry is an
 * ErrorCode built from the shared module tag, a numeric code and a Chinese message. The numbers
 * fall into blocks by thousand: 1xxx, 2xxx, 3xxx and 4xxx.
 */
package org.dalberen.module.sms.commons.constants;

import org.dalberen.commons.exception.ErrorCode;

public interface SmsErrorCodeConstants {

  /**
   * Every ErrorCode below takes this tag as its first argument, so a numeric code only has to be
   * unique within this module.
   */
  String MODULE_TAG = "DALBEREN_SMS";

  /**
   * The 1xxx block holds general failures: configuration, parameters, parsing and calls whose
   * cause is unknown. Code 1004 is not used.
   */
  ErrorCode CONFIG_ERROR = new ErrorCode(MODULE_TAG, 1001, "配置错误");

  ErrorCode PARAM_INVALID = new ErrorCode(MODULE_TAG, 1002, "参数错误");

  ErrorCode PARSE_ERROR = new ErrorCode(MODULE_TAG, 1003, "解析错误");

  ErrorCode INVOKE_ERROR_UNKNOWN = new ErrorCode(MODULE_TAG, 1005, "调用错误（未知），需要解析");

  /**
   * The 2xxx block covers what the SMS request itself ran into, going by the messages: app id,
   * account, signature, balance, permissions, IP, send limits, sensitive content, template and
   * mobile number problems.
   */
  ErrorCode SMS_APP_ID_INVALID = new ErrorCode(MODULE_TAG, 2001, "SdkAppId不合法");

  ErrorCode SMS_ACCOUNT_INVALID = new ErrorCode(MODULE_TAG, 2002, "apiKey 不存在");

  ErrorCode SMS_SIGN_INVALID = new ErrorCode(MODULE_TAG, 2003, "短信签名不可用");

  ErrorCode SMS_ACCOUNT_MONEY_NOT_ENOUGH = new ErrorCode(MODULE_TAG, 2004, "账户余额不足");

  ErrorCode SMS_API_PARAM_ERROR = new ErrorCode(MODULE_TAG, 2005, "请求参数缺失");

  ErrorCode SMS_BAD_REQUEST = new ErrorCode(MODULE_TAG, 2006, "请求参数不正确");

  ErrorCode SMS_PERMISSION_DENY = new ErrorCode(MODULE_TAG, 2007, "没有发送短信的权限");

  ErrorCode SMS_IP_DENY = new ErrorCode(MODULE_TAG, 2008, "IP 不允许发送短信");

  ErrorCode SMS_SEND_BUSINESS_LIMIT_CONTROL = new ErrorCode(MODULE_TAG, 2009, "指定手机的发送限流");

  ErrorCode SMS_SEND_DAY_LIMIT_CONTROL = new ErrorCode(MODULE_TAG, 2010, "每天的发送限流");

  ErrorCode SMS_SEND_MARKET_LIMIT_CONTROL = new ErrorCode(MODULE_TAG, 2011, "营销短信发送时间限制");

  ErrorCode SMS_SEND_CONTENT_INVALID = new ErrorCode(MODULE_TAG, 2012, "短信内容有敏感词");

  ErrorCode SMS_TEMPLATE_INVALID = new ErrorCode(MODULE_TAG, 2013, "短信模板不合法");

  ErrorCode SMS_TEMPLATE_PARAM_ERROR = new ErrorCode(MODULE_TAG, 2014, "短信模板参数不正确");

  ErrorCode SMS_MOBILE_INVALID = new ErrorCode(MODULE_TAG, 2015, "手机格式不正确");

  ErrorCode SMS_MOBILE_BLACK = new ErrorCode(MODULE_TAG, 2016, "手机号在黑名单中");

  /**
   * Start of the 3xxx block for channels, templates and verification codes; continue from 3014.
   */
  ErrorCode SMS_CHANNEL_NOT_EXISTS = new ErrorCode(MODULE_TAG, 3001, "短信渠道不存在");

  ErrorCode SMS_CHANNEL_DISABLE = new ErrorCode(MODULE_TAG, 3002, "短信渠道未开启");

  ErrorCode SMS_CHANNEL_HAS_CHILDREN = new ErrorCode(MODULE_TAG, 3003, "该短信渠道下还有短信模板");

  ErrorCode SMS_TEMPLATE_NOT_EXISTS = new ErrorCode(MODULE_TAG, 3004, "短信模板不存在");

  /**
   * Codes here are not listed in numeric order, because 3014 sits between 3004 and 3005.
   */
  ErrorCode SMS_TEMPLATE_DISABLE = new ErrorCode(MODULE_TAG, 3014, "短信模板未开启");

  ErrorCode SMS_TEMPLATE_CODE_DUPLICATE = new ErrorCode(MODULE_TAG, 3005, "已经存在相同编码的短信模板");

  ErrorCode SMS_SEND_MOBILE_NOT_EXISTS = new ErrorCode(MODULE_TAG, 3006, "手机号不存在");

  ErrorCode SMS_SEND_TEMPLATE_PARAM_MISS = new ErrorCode(MODULE_TAG, 3007, "短信模板参数缺失");

  ErrorCode SMS_CODE_NOT_FOUND = new ErrorCode(MODULE_TAG, 3008, "短信验证码不存在");

  ErrorCode SMS_CODE_EXPIRED = new ErrorCode(MODULE_TAG, 3009, "短信验证码已过期");

  ErrorCode SMS_CODE_USED = new ErrorCode(MODULE_TAG, 3010, "短信验证码已使用");

  ErrorCode SMS_CODE_NOT_CORRECT = new ErrorCode(MODULE_TAG, 3011, "短信验证码不正确");

  ErrorCode SMS_CODE_EXCEED_MAX_PER_DAY = new ErrorCode(
      MODULE_TAG, 3012, "超过每日短信发送数量");

  ErrorCode SMS_CODE_SEND_TOO_FAST = new ErrorCode(MODULE_TAG, 3013, "短信发送过于频繁");

  /**
   * The 4xxx block has only this URL format entry.
   */
  ErrorCode URL_INVALID = new ErrorCode(MODULE_TAG, 4001, "URL格式不正确");
}
