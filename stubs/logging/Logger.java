// Stand-in for the ad SDK's (AdColony) logger: log(important, message, 0, level) writes the message
// to android.util.Log under "AdColony" (level 0 debug, 1 info, 2 warning, 3 error).
package logging;

import android.util.Log;

public class Logger {
    public static void log(boolean important, String message, int unused, int level) {
        switch (level) {
            case 0:
                Log.d("AdColony", message);
                break;
            case 1:
                Log.i("AdColony", message);
                break;
            case 2:
                Log.w("AdColony", message);
                break;
            default:
                Log.e("AdColony", message);
                break;
        }
    }
}
