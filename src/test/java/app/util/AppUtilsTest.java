package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

import org.junit.Test;

/** The rules of app/util/AppUtils.kt that jobs rest on (plain JUnit: no Android needed). */
public class AppUtilsTest {

    /**
     * Parses the text and takes it as an object. Text that is not a JSON object throws.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Every reply handler first asks whether the server said result = success. */
    @Test
    public void successCheckOfServerReply() {
        assertTrue(AppUtils.isSuccessResponse(json("{\"result\":\"success\",\"resume\":\"\"}")));
        assertFalse(AppUtils.isSuccessResponse(json("{\"result\":\"error\",\"resume\":\"验证码错误\"}")));
        // A null result, a missing result and a null reply all count as failure, never as an
        // exception.
        assertFalse(AppUtils.isSuccessResponse(json("{\"result\":null}")));
        assertFalse(AppUtils.isSuccessResponse(json("{\"data\":{}}")));
        assertFalse(AppUtils.isSuccessResponse(null));
    }

    /** Server times (live lessons, cookie expiry, exam records) are "yyyy-MM-dd HH:mm:ss" text. */
    @Test
    public void dateParsingAndDifferences() {
        String f = "yyyy-MM-dd HH:mm:ss";
        Date start = AppUtils.parseDate("2024-03-05 08:00:00", f);
        assertEquals("2024-03-05 08:00:00", AppUtils.formatDate(start, f));
        // Unparseable or null text gives null rather than throwing.
        assertNull(AppUtils.parseDate("not a date", f));
        assertNull(AppUtils.parseDate(null, f));

        assertEquals(start.getTime() / 1000, AppUtils.dateStringToSeconds("2024-03-05 08:00:00", f));
        // Unparseable text gives 0 seconds rather than an exception.
        assertEquals(0, AppUtils.dateStringToSeconds("garbage", f));

        // an exam of 1 h 2 min 3 s: the record screen shows the minutes and seconds parts
        String end = "2024-03-05 09:02:03";
        // The span is 1:02:03, which is 3723 s. "hh" gives the whole hours, 1. "mm" gives the
        // minute part, 2 (not 62). "ss" gives the second part, 3 (not 3723).
        assertEquals(1, AppUtils.getTimeDifference("2024-03-05 08:00:00", end, "hh"));
        assertEquals(2, AppUtils.getTimeDifference("2024-03-05 08:00:00", end, "mm"));
        assertEquals(3, AppUtils.getTimeDifference("2024-03-05 08:00:00", end, "ss"));

        // Same day means the same calendar date. 23:59:59 matches, but the next midnight does not.
        assertTrue(AppUtils.isSameDay(start, AppUtils.parseDate("2024-03-05 23:59:59", f)));
        assertFalse(AppUtils.isSameDay(start, AppUtils.parseDate("2024-03-06 00:00:00", f)));

        // lesson times come as seconds (10 digits) or milliseconds: both read as the same moment
        long seconds = start.getTime() / 1000;
        // A 10-digit value is taken as seconds and scaled by 1000. A millisecond value is used as
        // it is.
        assertEquals("2024.03.05 08:00", AppUtils.formatTimestamp(seconds, "yyyy.MM.dd HH:mm"));
        assertEquals("08:00", AppUtils.formatTimestamp(seconds * 1000, "HH:mm"));
    }

    /** The change-phone screen shows the bound number masked; anything not a phone stays as is. */
    @Test
    public void phoneMasking() {
        // An 11-digit mobile number keeps its first 3 and last 4 digits: 138 + **** + 5678.
        assertEquals("138****5678", AppUtils.maskPhoneNumber("13812345678"));
        // A number starting 12 is not accepted as a phone and is returned unchanged. The same goes
        // for 10 digits in the next line.
        assertEquals("12812345678", AppUtils.maskPhoneNumber("12812345678"));
        assertEquals("1381234567", AppUtils.maskPhoneNumber("1381234567"));
        assertTrue(AppUtils.isValidPhoneNumber("19912345678"));
        assertFalse(AppUtils.isValidPhoneNumber("1381234567a"));
    }

    /** Ids and versions read from text (DB update keys, subject ids) fall back to 0. */
    @Test
    public void safeNumberParsing() {
        assertEquals(12, AppUtils.parseIntSafe("12"));
        assertEquals(0, AppUtils.parseIntSafe("x1"));
        // The text "null" falls back to 0 like any other non-number.
        assertEquals(0, AppUtils.parseIntSafe("null"));
        assertEquals(0, AppUtils.parseIntSafe(null));
        // 1700000000000 is past the int range (2147483647), so long parsing must not go through
        // int.
        assertEquals(1700000000000L, AppUtils.parseLongSafe("1700000000000"));
    }

    /** Joining and the Chinese reading of numbers. */
    @Test
    public void joiningAndChineseNumbers() {
        // An empty list joins to the empty string, with no separator.
        assertEquals("", AppUtils.joinWithSeparator(", ", java.util.Collections.<String>emptyList()));
        assertEquals("a, b", AppUtils.joinWithSeparator(", ", java.util.Arrays.asList("a", "b")));
        assertEquals("一百", AppUtils.numberToChinese(100));
        assertEquals("一千", AppUtils.numberToChinese(1000));
        // The skipped hundreds and tens of 1005 read as a single 零.
        assertEquals("一千零五", AppUtils.numberToChinese(1005));
    }
}
