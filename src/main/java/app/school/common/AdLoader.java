/*
 * Shared by the screens: asks the Google Mobile Ads view for a banner, and turns the day, month
 * and text dates that the date pickers produce into display parts and into the service's
 * yyyy-MM-dd form. The methods keep no state, so any instance serves.
 */
package app.school.common;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Loads the screens' banner and formats the dates that the screens' pickers write as dd/MMM/yyyy
 * (English month names).
 */
public class AdLoader {

    /**
     * Indexed by month minus one; formatMonth relies on this order.
     */
    public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public void loadAd(Activity activity, AdView adView) {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Day of the month with two digits.
     */
    public String formatDay(int day) {
        // Pads only single digits: 7 gives 07, while 12 stays 12.
        return day < 10 ? "0" + day : String.valueOf(day);
    }

    /**
     * Month 1 to 12 as its short English name.
     */
    public String formatMonth(int month) {
        // Month 0 or 13 falls outside the array and throws ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1];
    }

    /**
     * Turns dd/MMM/yyyy into yyyy-MM-dd, the date part of the service's dates. Text in another
     * form is returned as it is.
     */
    public String toDbDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                    .format(new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).parse(date));
        } catch (ParseException ex) {
            return date;
        }
    }
}
