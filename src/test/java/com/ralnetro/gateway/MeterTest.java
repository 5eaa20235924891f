/*
 * Walks the app from the home screen to an electrical device's meter data screen, with a stubbed
 * reply for each request, then checks the meter list, its refresh, the trend screen with its three
 * ranges and a day's alarm list. Trend charts are checked by drawing the chart view onto Chart, a
 * Canvas that records each text with its alignment, each horizontal line and each circle. Native
 * graphics mode makes the screen's real pixels available, so points and lines are also checked by
 * colour.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.AmmeterFragment;
import com.ralnetro.gateway.ui.VoltageFragment;
import com.ralnetro.gateway.ui.VoltageFragmentItemDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Meters of an electrical device: its meter data, a meter's trend and a day's alarms. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeterTest extends AppTest {
    /**
     * The device every meter, trend and alarm request is expected to carry in its data.
     */
    private static final String IMEI = "860300000000001";
    /**
     * Seven days of one meter; only the third day, 259.2, has an alarm, so row 2 is the only one
     * that opens a day's alarms.
     */
    private static final String WEEK = "{\"name\":\"A相电压\",\"type\":\"V\",\"list\":["
            + "{\"date\":\"20240301\",\"data\":220.1,\"hasAlarm\":false},{\"date\":\"20240302\",\"data\":219.3,\"hasAlarm\":false},"
            + "{\"date\":\"20240303\",\"data\":259.2,\"hasAlarm\":true},{\"date\":\"20240304\",\"data\":222.9,\"hasAlarm\":false},"
            + "{\"date\":\"20240305\",\"data\":221,\"hasAlarm\":false},{\"date\":\"20240306\",\"data\":224.4,\"hasAlarm\":false},"
            + "{\"date\":\"20240307\",\"data\":219.7,\"hasAlarm\":false}]}";

    /** Home -> 查看设备列表 -> the meter's row -> its detail -> 电参信息: the meter data screen. */
    private void openMeters() {
        // Each reply is registered before the step that sends its request, and each request(...)
        // below takes the next recorded request for that act in order.
        reply("personal_center", "{\"gatewaynum\":0,\"devnum\":0,\"eleNum\":1,\"nbNum\":0,\"alarmList\":[]}");
        reply("list_gateway", "{\"list\":[{\"imei\":\"" + IMEI + "\",\"name\":\"一楼电表\",\"type\":\"智能电表\","
                + "\"rssi\":\"强\",\"deviceStatus\":\"正常\"}],\"deviceTypeList\":[]}");
        reply("gateway_detail", "{\"imei\":\"" + IMEI + "\",\"name\":\"一楼电表\",\"deviceType\":\"智能电表\","
                + "\"online\":1,\"hasData\":true,\"log_list\":[]}");
        reply("ammeter_data", "[{\"name\":\"A相电压\",\"config\":\"额定220V\",\"data\":221.3,\"status\":\"正常\"},"
                + "{\"name\":\"A相电流\",\"config\":\"额定32A\",\"data\":36.4,\"status\":\"报警\"}]");
        reply("ammeter_his_data", WEEK);
        start(true);
        request("personal_center");
        click(R.id.devicelist);
        request("list_gateway");
        clickRow(view(R.id.list), 0);
        request("gateway_detail");
        click(R.id.ll_ammeter_view);
        assertTrue(screen() instanceof AmmeterFragment);
    }

    /** ... -> the first meter's trend with these days, its explanation closed. */
    private void openTrend(String days) {
        openMeters();
        // Takes the meter list's request first, then swaps in the trend reply, so the trend screen
        // shows the given days.
        request("ammeter_data");
        reply("ammeter_his_data", days);
        clickRow(view(R.id.listview), 0);
        request("ammeter_his_data");
        // Closes the explanation dialog that opens by itself on the trend's first view.
        answer(Dialog_Type.Dialog_Type_Title_Msg, true);
    }

    private void clickRow(ListView list, int position) {
        // ListView keeps children only for visible rows, so the child index is the position minus
        // the first visible position; the position doubles as the row id. Idling the main looper
        // runs the tasks the click posted before any assertion.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView cell(ListView list, int position, int id) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void meterDataListsRefreshesAndOpensTrend() throws Exception {
        openMeters();
        assertEquals(IMEI, request("ammeter_data").getJSONObject("data").getString("imei"));
        assertEquals("一楼电表", text(R.id.text));
        ListView list = view(R.id.listview);
        // The adapter count includes the footer, so it is subtracted to count meter rows: 2 here.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("A相电流", cell(list, 1, R.id.tv_name).getText().toString());
        assertEquals("额定32A", cell(list, 1, R.id.tv_config).getText().toString());
        assertEquals("36.4", cell(list, 1, R.id.tv_current).getText().toString());
        assertEquals("报警", cell(list, 1, R.id.tv_status).getText().toString());

        // pull the list down and let go: the list is fetched again and rebuilt
        reply("ammeter_data", "[{\"name\":\"A相电压\",\"config\":\"额定220V\",\"data\":230.5,\"status\":\"正常\"}]");
        pull(R.id.ivw_refresh, "ammeter_data");
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("230.5", cell(list, 0, R.id.tv_current).getText().toString());

        // a tap on the footer under the rows opens nothing
        View footer = list.getChildAt(list.getChildCount() - 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sends a down and an up 10 pixels into the footer, with zero times and no meta state,
            // which together make a tap.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, footer.getTop() + 10, 0));
        }
        later(500);
        assertTrue(screen() instanceof AmmeterFragment);

        clickRow(list, 0);
        JSONObject data = request("ammeter_his_data").getJSONObject("data");
        assertTrue(screen() instanceof VoltageFragment);
        assertEquals(IMEI, data.getString("imei"));
        assertEquals("A相电压", data.getString("name"));
        // The first view of a trend asks for 7 days, the week range.
        assertEquals(7, data.getInt("days"));
        assertEquals("配置值: 额定220V", text(R.id.tv_config));
    }

    @Test
    public void trendShowsChartAndDaysForEachRange() throws Exception {
        openMeters();
        request("ammeter_data");
        clickRow(view(R.id.listview), 0);
        assertEquals(7, request("ammeter_his_data").getJSONObject("data").getInt("days"));
        // the explanation opens by itself on the first view, and again on a tap on 平均值
        String explanation = app.getString(R.string.voltage_average);
        assertEquals(explanation, dialogText(Dialog_Type.Dialog_Type_Title_Msg));
        answer(Dialog_Type.Dialog_Type_Title_Msg, true);
        assertNull(dialog(Dialog_Type.Dialog_Type_Title_Msg));

        assertTrue(view(R.id.btn_week).isSelected());
        ListView list = view(R.id.listview);
        assertEquals(7, list.getCount());
        assertEquals("20240301", cell(list, 0, R.id.tv_date).getText().toString());
        assertEquals("220.1V", cell(list, 0, R.id.tv_average).getText().toString());
        // Days without an alarm show their average in this colour and alarm days in red; the
        // chart's points are drawn in the same colour.
        int blue = ContextCompat.getColor(app, R.color.fontcolor6);
        assertEquals(blue, cell(list, 0, R.id.tv_average).getCurrentTextColor());
        assertEquals("259.2V", cell(list, 2, R.id.tv_average).getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.red), cell(list, 2, R.id.tv_average).getCurrentTextColor());

        Chart chart = chart();
        assertEquals(Arrays.asList("单位：V"), chart.texts(Paint.Align.LEFT));
        // Six labels give five equal steps: from 219 to 300 each step is 81 / 5 = 16.2.
        assertEquals(Arrays.asList("219", "235.2", "251.4", "267.6", "283.8", "300"), chart.texts(Paint.Align.RIGHT));
        assertEquals(Arrays.asList("03.01", "03.02", "03.03", "03.04", "03.05", "03.06", "03.07"), chart.texts(Paint.Align.CENTER));
        assertEquals(7, chart.points.size());
        // the screen as the user sees it: the points, and the line between them, in the chart's colour
        Bitmap screen = AppStart.save(activity, "trend");
        int[] at = new int[2];
        // The chart's recorded coordinates are relative to the chart view, so its window position
        // is added before reading screen pixels.
        view(R.id.linechart).getLocationInWindow(at);
        for (int i = 0; i < 7; i++) {
            float[] p = chart.points.get(i);
            assertEquals(blue, screen.getPixel(at[0] + (int) p[0], at[1] + (int) p[1]));
            if (i > 0) {
                float[] q = chart.points.get(i - 1);
                // The pixel midway between two neighbouring points lies on the line joining them.
                // Its colour is tested loosely, red under 128 and blue over 160, rather than for
                // an exact value.
                int mid = screen.getPixel(at[0] + (int) ((p[0] + q[0]) / 2), at[1] + (int) ((p[1] + q[1]) / 2));
                assertTrue(Color.red(mid) < 128 && Color.blue(mid) > 160);
            }
        }

        // Two days of data, so the half-month list has 2 rows; the month click reuses this reply
        // and only the requested day count changes.
        reply("ammeter_his_data", days(220f, 221f));
        click(R.id.btn_half_month);
        assertEquals(15, request("ammeter_his_data").getJSONObject("data").getInt("days"));
        assertTrue(view(R.id.btn_half_month).isSelected());
        assertFalse(view(R.id.btn_week).isSelected());
        assertEquals(2, list.getCount());
        click(R.id.btn_month);
        assertEquals(30, request("ammeter_his_data").getJSONObject("data").getInt("days"));
        assertTrue(view(R.id.btn_month).isSelected());
        assertFalse(view(R.id.btn_half_month).isSelected());

        click(R.id.tv_average);
        assertEquals(explanation, dialogText(Dialog_Type.Dialog_Type_Title_Msg));
    }

    @Test
    public void alarmDayListsItsAlarms() throws Exception {
        openTrend(WEEK);
        reply("day_alarm", "[{\"time\":\"2024年03月03日 09:12:40\",\"type\":\"A相过压报警\"},"
                + "{\"time\":\"2024年03月03日 19:45:03\",\"type\":\"A相过压报警\"}]");
        ListView list = view(R.id.listview);
        // Row 1's day has no alarm, so the click sends no request and the screen stays.
        clickRow(list, 1); // no alarm that day: nothing opens
        assertTrue(screen() instanceof VoltageFragment);
        clickRow(list, 2);
        JSONObject data = request("day_alarm").getJSONObject("data");
        assertEquals("20240303", data.getString("date"));
        assertEquals(IMEI, data.getString("imei"));
        assertTrue(screen() instanceof VoltageFragmentItemDetail);
        assertEquals("20240303", text(R.id.text));
        ListView alarms = view(R.id.listview);
        assertEquals(2, alarms.getCount());
        // The row shows what follows the date in the alarm's time string, leading space included.
        assertEquals(" 19:45:03", cell(alarms, 1, R.id.tv_date).getText().toString());
        assertEquals("A相过压报警", cell(alarms, 1, R.id.tv_average).getText().toString());

        // back to the trend: fetched again, the explanation does not open a second time
        click(R.id.left_icon);
        // Returning to the trend fetches it again; the half second gives a delayed dialog time to
        // appear, and none does.
        request("ammeter_his_data");
        later(500);
        assertTrue(screen() instanceof VoltageFragment);
        assertNull(dialog(Dialog_Type.Dialog_Type_Title_Msg));
    }

    @Test
    public void chartScaleFollowsTheValues() throws Exception {
        // unsorted magnitudes, a negative reading and a fractional largest value: 12.9 counts as 12, axis 0..20
        openTrend(days(3.5f, -12.9f, 7.2f));
        Chart chart = chart();
        assertEquals(Arrays.asList("0", "4", "8", "12", "16", "20"), chart.texts(Paint.Align.RIGHT));
        // Points are plotted by magnitude over the 0..20 axis: -12.9 sits at 12.9 / 20 ≈ 0.645 of
        // the height.
        assertArrayEquals(new float[]{3.5f / 20, 12.9f / 20, 7.2f / 20}, chart.ratios(), 0.01f);

        // all values above half the top: the axis starts at the smallest
        reply("ammeter_his_data", days(221f, 259.2f, 219.7f));
        click(R.id.btn_half_month);
        request("ammeter_his_data");
        chart = chart();
        assertEquals(Arrays.asList("219", "235.2", "251.4", "267.6", "283.8", "300"), chart.texts(Paint.Align.RIGHT));
        // The axis runs from 219 to 300, a span of 81, so 221 sits at (221 - 219) / 81 and 259.2
        // at 40.2 / 81.
        assertArrayEquals(new float[]{2 / 81f, 40.2f / 81, 0.7f / 81}, chart.ratios(), 0.01f);

        // a round largest value gets the next step above it
        reply("ammeter_his_data", days(100f, 60f));
        click(R.id.btn_month);
        request("ammeter_his_data");
        // A largest value of 100 gives an axis from 0 to 200 in steps of 40.
        assertEquals(Arrays.asList("0", "40", "80", "120", "160", "200"), chart().texts(Paint.Align.RIGHT));

        // max equal to min: one step above it, the line flat on the x axis
        reply("ammeter_his_data", days(5f, 5f, 5f));
        click(R.id.btn_week);
        request("ammeter_his_data");
        chart = chart();
        assertEquals(Arrays.asList("5", "5.2", "5.4", "5.6", "5.8", "6"), chart.texts(Paint.Align.RIGHT));
        // All three points share the smallest value, which is the axis bottom, so each ratio is 0.
        assertArrayEquals(new float[]{0, 0, 0}, chart.ratios(), 0.001f);
    }

    @Test
    public void trendWithNoDataOrNoDays() throws Exception {
        openTrend(WEEK);
        reply("ammeter_his_data", "null");
        click(R.id.btn_half_month);
        request("ammeter_his_data");
        later(100);
        // A null reply leaves the list with no visible children.
        assertEquals(0, ((ListView) view(R.id.listview)).getChildCount());
        // a range without days: no rows and no points, the axis 0..1
        reply("ammeter_his_data", days());
        click(R.id.btn_month);
        request("ammeter_his_data");
        Chart chart = chart();
        assertEquals(0, chart.points.size());
        // With an empty list the axis falls back to 0..1 in steps of 0.2.
        assertEquals(Arrays.asList("0", "0.2", "0.4", "0.6", "0.8", "1"), chart.texts(Paint.Align.RIGHT));
    }

    /**
     * Dates are "2024030" followed by the day's index from 1, so they are eight-digit dates only
     * for up to nine values. The reply carries type "A" and no name.
     */
    private static String days(float... values) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"date\":\"2024030").append(i + 1).append("\",\"data\":")
                    .append(values[i]).append(",\"hasAlarm\":false}");
        }
        return "{\"type\":\"A\",\"list\":[" + list + "]}";
    }

    /** Draws the chart view onto a recording canvas and returns what it drew. */
    private Chart chart() {
        View v = view(R.id.linechart);
        // The bitmap matches the view's size, so the whole chart is drawn; every draw call goes
        // through Chart's overrides.
        Chart chart = new Chart(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(chart);
        return chart;
    }

    /** Records what the chart draws: texts by alignment (unit, y labels, dates), horizontal lines, points. */
    private static class Chart extends Canvas {
        final List<Object[]> texts = new ArrayList<>();
        final List<Float> lines = new ArrayList<>();
        final List<float[]> points = new ArrayList<>();

        Chart(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Keeps the paint's alignment with the text. In these tests the unit is drawn
            // LEFT-aligned, y labels RIGHT-aligned and dates CENTER-aligned, which is how
            // texts(align) tells them apart.
            texts.add(new Object[]{paint.getTextAlign(), text});
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // Only horizontal lines are kept: the x axis and grid lines whose heights ratios()
            // uses.
            if (y0 == y1) {
                lines.add(y0);
            }
            super.drawLine(x0, y0, x1, y1, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Each circle marks one data point at its centre.
            points.add(new float[]{cx, cy});
            super.drawCircle(cx, cy, radius, paint);
        }

        List<String> texts(Paint.Align align) {
            List<String> out = new ArrayList<>();
            for (Object[] t : texts) {
                // Compares by identity, which works because Paint.Align values are enum constants.
                if (t[0] == align) {
                    out.add((String) t[1]);
                }
            }
            return out;
        }

        /** Each point's height between the x axis (0) and the top grid line (1). */
        float[] ratios() {
            // Screen y grows downward, so the largest recorded y is the x axis and the smallest
            // the top grid line. get() throws if no horizontal line was drawn. Example: axis
            // 219..300 at y 400 and y 0, a point at y 390 gives (400 - 390) / 400 = 0.025, that is
            // 2 / 81.
            float bottom = lines.stream().max(Float::compare).get();
            float top = lines.stream().min(Float::compare).get();
            float[] out = new float[points.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = (bottom - points.get(i)[1]) / (bottom - top);
            }
            return out;
        }
    }
}
