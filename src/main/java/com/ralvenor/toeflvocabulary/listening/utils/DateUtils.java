/*
 * Counts whole days between two millisecond times, truncating: 36 hours gives 1.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static long daysBetween(long start, long end) {
        return TimeUnit.MILLISECONDS.toDays(end - start);
    }
}
