package org.dalberen.module.sms.core.util;

import java.time.Duration;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    private DateUtil() {

    }

    /**
     * The time from begin to end, negative when end comes first.
     */
    public static Duration between(Date begin, Date end) {
        return Duration.between(begin.toInstant(), end.toInstant());
    }

    /**
     * Whether both fall on the same calendar day in the system time zone.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        ZoneId zone = ZoneId.systemDefault();
        return date1.toInstant().atZone(zone).toLocalDate().equals(date2.toInstant().atZone(zone).toLocalDate());
    }
}
