// Stand-in for firebase-components' events.EventHandler (TaskDispatcher implements it).
package dispatch;

public interface EventHandler {
    void handle(Event event);
}
