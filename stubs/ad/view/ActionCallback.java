// Stand-in for AdColony's bridge-message handler interface.
package ad.view;

public interface ActionCallback {
    default void onAction(AdMessage message) {
    }

    default void handle(AdMessage message) {
    }
}
