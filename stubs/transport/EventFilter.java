// Stand-in for Firebase data transport's TransportContext (compile-only).
package transport;

public class EventFilter {
    public priority.EventPriority priority;

    public EventFilter withPriority(priority.EventPriority priority) {
        EventFilter filter = new EventFilter();
        filter.priority = priority;
        return filter;
    }
}
