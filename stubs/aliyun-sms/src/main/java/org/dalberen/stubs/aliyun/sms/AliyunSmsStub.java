/*
 * STAND-IN: a small replacement of the SMS provider's HTTP API (the one the provider's SDK
 * dysmsapi20170525 calls), for machines that cannot reach the provider. It listens on loopback
 * only, holds the templates it is started with, and answers SendSms and QuerySmsTemplate from the
 * request and those templates. It checks no signature and delivers nothing: a sent message is
 * printed instead.
 */
package org.dalberen.stubs.aliyun.sms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Start it with a port and templates: {@code AliyunSmsStub 8099 'SMS_100=Your code is ${code}'}.
 * A channel reaches it with apiExtras {"endpoint": "127.0.0.1:8099", "protocol": "HTTP"}.
 */
public class AliyunSmsStub {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final Pattern PATTERN_PHONE = Pattern.compile("^(?:(?:\\+|00)86)?1\\d{10}$");
    private static final Pattern PATTERN_PLACEHOLDER = Pattern.compile("\\$\\{(.*?)}");

    private final Map<String, String> templates;
    private final HttpServer server;

    private AliyunSmsStub(int port, Map<String, String> templates) throws IOException {
        this.templates = templates;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /**
     * Starts the stand-in on 127.0.0.1; port 0 takes a free port, which {@link #getPort()} tells.
     *
     * @param templates template code → content with ${name} placeholders
     */
    public static AliyunSmsStub start(int port, Map<String, String> templates) throws IOException {
        return new AliyunSmsStub(port, templates);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> templates = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] template = args[i].split("=", 2);
            templates.put(template[0], template[1]);
        }
        AliyunSmsStub stub = start(Integer.parseInt(args[0]), templates);
        System.out.printf("SMS provider stand-in listening on 127.0.0.1:%d with templates %s%n", stub.getPort(), templates.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String action = exchange.getRequestHeaders().getFirst("x-acs-action");
        Map<String, Object> answer;
        int status = 200;
        if ("SendSms".equals(action)) {
            answer = sendSms(params);
        } else if ("QuerySmsTemplate".equals(action)) {
            answer = querySmsTemplate(params.get("TemplateCode"));
        } else {
            status = 404;
            answer = answer("InvalidAction.NotFound", "Specified api is not found: " + action);
        }
        byte[] body = OBJECT_MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> querySmsTemplate(String templateCode) {
        String content = template(templateCode);
        if (content == null) {
            return answer("isv.SMS_TEMPLATE_ILLEGAL", "template not found: " + templateCode);
        }
        Map<String, Object> answer = answer("OK", "OK");
        answer.put("TemplateCode", templateCode);
        answer.put("TemplateContent", content);
        answer.put("TemplateStatus", 1);
        return answer;
    }

    /**
     * Checks the phone number, the sign name, the template and its parameters in turn; the first
     * that fails gives the answer.
     */
    private Map<String, Object> sendSms(Map<String, String> params) {
        String phone = params.get("PhoneNumbers");
        if (phone == null || !PATTERN_PHONE.matcher(phone).matches()) {
            return answer("isv.MOBILE_NUMBER_ILLEGAL", "invalid phone number: " + phone);
        }
        String signName = params.get("SignName");
        if (signName == null || signName.isBlank()) {
            return answer("isv.SMS_SIGNATURE_ILLEGAL", "sign name is blank");
        }
        String templateCode = params.get("TemplateCode");
        String content = template(templateCode);
        if (content == null) {
            return answer("isv.SMS_TEMPLATE_ILLEGAL", "template not found: " + templateCode);
        }
        JsonNode values;
        try {
            values = OBJECT_MAPPER.readTree(params.getOrDefault("TemplateParam", "{}"));
        } catch (IOException e) {
            values = null;
        }
        if (values == null || !values.isObject()) {
            return answer("isv.INVALID_JSON_PARAM", "TemplateParam is not a JSON object");
        }
        StringBuilder text = new StringBuilder();
        Matcher matcher = PATTERN_PLACEHOLDER.matcher(content);
        while (matcher.find()) {
            JsonNode value = values.get(matcher.group(1));
            if (value == null || value.isNull()) {
                return answer("isv.TEMPLATE_MISSING_PARAMETERS", "missing template parameter: " + matcher.group(1));
            }
            matcher.appendReplacement(text, Matcher.quoteReplacement(value.asText()));
        }
        matcher.appendTail(text);
        String bizId = UUID.randomUUID().toString().replace("-", "");
        System.out.printf("[SMS] to %s BizId=%s OutId=%s: 【%s】%s%n", phone, bizId, params.get("OutId"), signName, text);
        Map<String, Object> answer = answer("OK", "OK");
        answer.put("BizId", bizId);
        return answer;
    }

    /**
     * The content of a template it holds, or null; a null code is never held.
     */
    private String template(String templateCode) {
        return templateCode == null ? null : templates.get(templateCode);
    }

    private static Map<String, Object> answer(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Code", code);
        answer.put("Message", message);
        answer.put("RequestId", UUID.randomUUID().toString().toUpperCase());
        return answer;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
