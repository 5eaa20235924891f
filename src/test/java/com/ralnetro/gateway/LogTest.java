/*
 * Checks the gateway log screen against stubbed list_log replies, whose entries arrive newest
 * first or oldest first with millisecond timestamps. The rows must show a year header when the
 * year changes, a day header per day, one time-and-text row per entry and a closing footer row.
 * Expected rows are built from the same timestamps with SimpleDateFormat, so the tests hold
 * whatever the run date.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnetro.gateway.ui.LogListFragment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** Logs of a gateway: list_log grouped under year and day headers; pull to refresh. */
public class LogTest extends LinkedDevicePath {

    /**
     * Formats in Locale.CHINA, so weekday names in the expected headers come out in Chinese.
     */
    private static String f(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Builds one list_log entry; status and val are fixed, and only the timestamp and text vary.
     */
    private static String log(long time, String text) {
        return "{\"timestamp\":" + time + ",\"text\":\"" + text + "\",\"status\":0,\"val\":1}";
    }

    @Test
    public void logsGroupUnderYearAndDayHeaders() throws Exception {
        long now = System.currentTimeMillis();
        long yesterday = now - 86400000L;
        // 400 days is longer than any year, so this entry always falls in an earlier year and gets
        // its own year header.
        long old = now - 400 * 86400000L;
        // another day of this year that is neither today nor yesterday, whatever today is
        Calendar c = Calendar.getInstance();
        boolean late = c.get(Calendar.MONTH) >= Calendar.JULY;
        // From July on the other day is 15 January, before today; before July it is 15 December,
        // after today. Either way it is neither today nor yesterday.
        c.set(Calendar.MONTH, late ? Calendar.JANUARY : Calendar.DECEMBER);
        c.set(Calendar.DAY_OF_MONTH, 15);
        long other = c.getTimeInMillis();
        String today = log(now, "网关心跳上报") + "," + log(yesterday, "网关上线");
        // Keeps the reply newest first: a January entry goes after today's two, a December entry
        // before them.
        reply("list_log", "[" + (late ? today + "," + log(other, "固件升级") : log(other, "固件升级") + "," + today)
                + "," + log(old, "网关首次上线") + "]");
        openGateway();
        click(R.id.log_list);
        assertEquals(GATEWAY, request("list_log").getJSONObject("data").getString("imei"));
        assertTrue(screen() instanceof LogListFragment);
        assertEquals("网关日志", text(R.id.text));

        String[] days = {"今天 " + f("E", now), f("HH:mm:ss", now) + " 网关心跳上报",
                "昨天 " + f("E", yesterday), f("HH:mm:ss", yesterday) + " 网关上线"};
        String[] otherDay = {f("MM月dd日 E", other), f("HH:mm:ss", other) + " 固件升级"};
        String[] lastYear = {f("yyyy", old), f("MM月dd日 E", old), f("HH:mm:ss", old) + " 网关首次上线", "没有更多了"};
        String[] all = late ? concat(days, otherDay, lastYear) : concat(otherDay, days, lastYear);
        assertEquals(Arrays.asList(all), rows(R.id.list));

        reply("list_log", "[" + log(old, "网关首次上线") + "]");
        // After the pull the list holds only the new reply's rows, so earlier rows are replaced,
        // not kept.
        pull(R.id.ivw_refresh, "list_log");
        assertEquals(Arrays.asList(lastYear), rows(R.id.list));
    }

    @Test
    public void logsOldestFirstShowEveryEntry() throws Exception {
        long now = System.currentTimeMillis();
        long old = now - 400 * 86400000L;
        reply("list_log", "[" + log(old, "网关首次上线") + "," + log(now, "网关心跳上报") + "]");
        openGateway();
        click(R.id.log_list);
        request("list_log");
        // With the oldest entry first, today's entry also gets a year header, since the year
        // changes between the two.
        assertEquals(Arrays.asList(f("yyyy", old), f("MM月dd日 E", old), f("HH:mm:ss", old) + " 网关首次上线",
                f("yyyy", now), "今天 " + f("E", now), f("HH:mm:ss", now) + " 网关心跳上报", "没有更多了"), rows(R.id.list));
    }

    private static String[] concat(String[]... parts) {
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new);
    }
}
