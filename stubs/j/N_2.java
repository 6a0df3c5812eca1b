// Stand-in for a class the shrinker merged from small static helpers (string joining, a colour
// lookup, a dropped check), as its callers use them.
package j;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

public final class N_2 {
    private N_2() {
    }

    public static String f(String first, String second) {
        return first + second;
    }

    /** Looks up both colours and returns the second one (the theme's accent). */
    public static int d(Context context, int firstId, Resources.Theme firstTheme, int secondId, Resources.Theme secondTheme) {
        ResourcesCompat.getColor(context.getResources(), firstId, firstTheme);
        return ResourcesCompat.getColor(context.getResources(), secondId, secondTheme);
    }

    public static void l(Object value) {
    }
}
