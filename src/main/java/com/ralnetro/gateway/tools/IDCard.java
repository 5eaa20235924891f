package com.ralnetro.gateway.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Checks mainland resident ID numbers.
 */
public class IDCard {

    /**
     * Province codes, the first two digits of an ID number.
     */
    private static final Set<String> AREA = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82"));
    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODE = "10X98765432";

    /**
     * 18 digits (the last may be X): known province, a real birth date not in the future and the
     * ISO 7064 MOD 11-2 check digit. 15 digits (old numbers): known province and a real birth
     * date (year 19yy). An impossible date makes the number invalid.
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.ROOT);
        String birth;
        if (id.matches("\\d{17}[\\dX]")) {
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        if (!AREA.contains(id.substring(0, 2))) {
            return false;
        }
        if (!isBirthDate(birth)) {
            return false;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHT[i];
            }
            return CHECK_CODE.charAt(sum % 11) == id.charAt(17);
        }
        return true;
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) >= 1900 && !date.after(new Date());
    }
}
