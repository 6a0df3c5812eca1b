// Stand-in for firebase-components' events.Event. Compile-only.
package dispatch;

public class Event {
}
