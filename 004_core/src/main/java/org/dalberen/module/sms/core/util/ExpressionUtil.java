/*
 * Fills and inspects SMS template text whose placeholders are written as ${...}. Evaluation parses
 * the text as a Spring Expression Language template with those delimiters. It then resolves each
 * placeholder against a parameter map through a read-only, map-aware accessor inside a
 * SimpleEvaluationContext. findAllParams only scans the text for placeholder names, and neither
 * method keeps state between calls.
 */
package org.dalberen.module.sms.core.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.dalberen.commons.exception.DalberenException;
import org.dalberen.module.sms.commons.constants.SmsErrorCodeConstants;
import org.springframework.expression.AccessException;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.ParserContext;
import org.springframework.expression.PropertyAccessor;
import org.springframework.expression.TypedValue;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.DataBindingPropertyAccessor;
import org.springframework.expression.spel.support.SimpleEvaluationContext;
import org.springframework.util.Assert;

/**
 * 表达式工具类
 *
 */
public class ExpressionUtil {

    private ExpressionUtil() {

    }

    /**
     * Group 1 captures the text between "${" and the nearest following "}".
     */
    private static final Pattern PATTERN_PARAMS = Pattern.compile("\\$\\{(.*?)}");

    private static final String EXPRESSION_PREFIX = "${";

    private static final String EXPRESSION_SUFFIX = "}";

    private static final ParserContext PARSE_CONTEXT = new TemplateParserContext(EXPRESSION_PREFIX, EXPRESSION_SUFFIX);

    /**
     * Resolves a placeholder name as a key of a map target. canRead answers false for an absent
     * key, so SpEL can try the next accessor before failing.
     */
    private static final PropertyAccessor PROPERTY_ACCESSOR = new PropertyAccessor() {
        @Override
        public Class<?>[] getSpecificTargetClasses() {
            return new Class[] {Map.class};
        }

        @Override
        public boolean canRead(
                @NotNull EvaluationContext context
                , Object target
                , @NotNull String name
        )  {
            return (target instanceof Map<?, ?>) && ((Map<?, ?>)target).containsKey(name);
        }

        @Override
        public TypedValue read(
                @NotNull EvaluationContext context
                , Object target
                , @NotNull String name

        ) throws AccessException {
            Assert.state(target instanceof Map<?, ?>, "Target object mast be instanceof Map !");
            Map<?, ?> map = (Map<?, ?>) target;
            // This branch runs only when read is called for an absent key; a key mapped to null
            // still reads as a null value.
            if (!map.containsKey(name)) {
                throw new AccessException(String.format("There's no key named: %s in the target Map !", name));
            }
            Object value = map.get(name);
            return new TypedValue(value);
        }

        @Override
        public boolean canWrite(
                @NotNull EvaluationContext context
                , Object target
                , @NotNull String name
        )  {
            // Writes are refused, so an expression cannot assign into the parameter map.
            return false;
        }

        @Override
        public void write(
                @NotNull EvaluationContext context
                , Object target
                , @NotNull String name
                , Object newValue
        ) {

        }
    };

    public static String executeExpression(String expressionStr, Map<String, Object> params) {
        Object value;
        try {
            Expression expression = new SpelExpressionParser().parseExpression(expressionStr, PARSE_CONTEXT);
            // The map accessor is listed first. Read-only data-binding access follows as a
            // fallback for bean properties of map values, such as ${user.name} when user maps to a
            // bean.
            EvaluationContext evaluationContext = SimpleEvaluationContext
                    .forPropertyAccessors(PROPERTY_ACCESSOR, DataBindingPropertyAccessor.forReadOnlyAccess())
                    .withRootObject(params)
                    .build();
            value = expression.getValue(evaluationContext);
        } catch (Exception e) {
            throw new DalberenException(SmsErrorCodeConstants.PARSE_ERROR, e
                    , String.format("表达式解析异常：%s", expressionStr));
        }
        // A null result becomes an empty string; otherwise toString is used, so "Code ${code}"
        // with code mapped to 1234 gives "Code 1234".
        return value == null? "" : value.toString();
    }

    public static List<String> findAllParams(String expressionStr) {
        return RegexUtil.findAll(PATTERN_PARAMS, expressionStr, 1);
    }
}
