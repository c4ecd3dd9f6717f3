/*
 * The age check: a dialog asks once whether the user is 13 or older and keeps the answer ("1" 13
 * or older, "2" under 13, "3" closed without an answer, "4" not asked yet; see app.ads.AgeGate).
 * The source says who asks: "1" the ad code, "2" the launch after the consent flow.
 */
package tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.common.common.AppInfo;
import com.common.game.R;
import com.common.route.age.ShowAgeCallBack;

public class AgeVerifier {
    private static final String PREFS = "age_verifier";
    private static final String AGE = "age";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAge() {
        return prefs(AppInfo.getContext()).getString(AGE, "4");
    }

    public static void show(Activity activity, String source, ShowAgeCallBack callBack) {
        if (prefs(activity).contains(AGE) || activity.isFinishing()) {
            callBack.ageFinish(getAge(), false);
            return;
        }
        Log.d("AgeVerifier", "show age dialog, source " + source);
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(R.string.age_question)
                .setCancelable(false)
                .setPositiveButton(R.string.age_above_13, (d, w) -> answer(activity, "1", callBack))
                .setNegativeButton(R.string.age_below_13, (d, w) -> answer(activity, "2", callBack))
                .setNeutralButton(R.string.age_close, (d, w) -> answer(activity, "3", callBack))
                .show());
    }

    private static void answer(Activity activity, String age, ShowAgeCallBack callBack) {
        prefs(activity).edit().putString(AGE, age).apply();
        callBack.ageFinish(age, true);
    }
}
