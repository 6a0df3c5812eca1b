/*
 * Callback receiving an event source, its message and an event map.
 */
package ad.view;

import java.util.Map;

public interface ResultHandler {
    void handle(AdEvent broadcaster, AdMessage message, Map eventMap);
}
