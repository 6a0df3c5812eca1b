// Stand-in for AdColony's device info (compile-only parts return plain values).
package ad.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import adsdk.AdFlag;

public class ScreenUtils {
    public AdFlag advertisingIdState = new AdFlag();
    public AdFlag appSetIdState = new AdFlag();
    public String appSetId = "";

    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getObscuredArea(View view, Rect rect, float exposure, boolean visible) {
        return 0f;
    }

    public JsonMessage buildCoreParams() {
        return new JsonMessage();
    }

    public JsonMessage buildAdIdParams() {
        return new JsonMessage();
    }
}
