// Stand-in for AdColony's event-database schema (compile-only).
package ad.view;

import java.util.ArrayList;

public class EventSchema {
    public Iterable<EventMapping> mappings = new ArrayList<>();
    public int version;
}
