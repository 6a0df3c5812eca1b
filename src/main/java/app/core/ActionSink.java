/*
 * Declares a startable, stoppable, toggleable component that registers listeners and transforms
 * State values.
 */
package app.core;

import api.EventListener;
import api.State;

public interface ActionSink {

    void start();

    void stop();

    void setEnabled(boolean enabled);

    void onEvent(EventListener listener);

    State transform(State state);

}
