package org.dalberen.module.sms.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则工具类
 */
public class RegexUtil {

    private RegexUtil() {

    }

    /**
     * Every match's group, in order of appearance; a null content gives an empty list.
     */
    public static List<String> findAll(Pattern pattern, String content, int group) {
        List<String> result = new ArrayList<>();
        if (content == null) {
            return result;
        }
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            result.add(matcher.group(group));
        }
        return result;
    }
}
