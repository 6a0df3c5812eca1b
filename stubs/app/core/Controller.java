// Stand-in (compile-only) for a gRPC/Firestore controller interface, implemented only by the
// unreferenced DelegatingController.
package app.core;

import api.EventListener;
import api.State;
import api.Status;

public interface Controller {
    void addListener(EventListener listener);

    State getState();

    void setOptions(Settings options);

    Runnable wrapTask(ActionSink task);

    void removeListener(EventListener listener);

    Status getStatus();
}
