package the.pixel.factory.app.Test;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-run flags, kept in their own preferences file so that clearing "MyPrefs" (log out, a
 * cancelled order) does not bring the intro or the coupon tooltip back.
 */
public class PrefManager {

    private static final String PREF_NAME = "first_run";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String IS_FIRST_TIME_COUPON = "IsFirstTimeApplyCoupon";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    /**
     * The coupon tooltip on the bill shows until its spotlight is tapped once.
     */
    public boolean isFirstTimeCouponTooltip() {
        return pref.getBoolean(IS_FIRST_TIME_COUPON, true);
    }

    public void setFirstTimeApplyCoupon(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_COUPON, isFirstTime).apply();
    }
}
