package com.melsara.sdk.util;

import java.util.Calendar;

public class TimeUtil {

    /**
     * Whether the local time now lies in [begin, end). When end is before begin the span crosses
     * midnight, e.g. 22:00 to 08:00.
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMinute;
        int end = endHour * 60 + endMinute;
        if (begin <= end) {
            return now >= begin && now < end;
        }
        return now >= begin || now < end;
    }
}
