package m.client.push.library.prefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the registration checks: now as yyyyMMddHHmmss, and a day offset from today.
 */
public class DateOffsetCalc {

    public String getDateString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
    }

    /** today plus days, in format (yyyyMMdd when empty) */
    public String getOffsetDate(int days, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        String pattern = (format == null || format.length() == 0) ? "yyyyMMdd" : format;
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}
