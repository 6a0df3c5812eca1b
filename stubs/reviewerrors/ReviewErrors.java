// Stand-in for Play Core review's error-code tables (message and name per code).
package reviewerrors;

import java.util.HashMap;
import java.util.Map;

public class ReviewErrors {
    public static final Map<Integer, String> messages = new HashMap<>();
    public static final Map<Integer, String> codes = new HashMap<>();

    static {
        // Only code -1 is listed, while Play Core's tables hold more codes.
        messages.put(-1, "The Play Store app is either not installed or not the official version.");
        codes.put(-1, "PLAY_STORE_NOT_FOUND");
    }
}
