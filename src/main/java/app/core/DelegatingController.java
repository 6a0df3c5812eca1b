/*
 * Forwards each Controller call to whatever getDelegate returns at that moment, so a subclass may
 * switch delegates between calls. State, status, options, task wrapping and toString are final;
 * adding and removing listeners stay overridable.
 */
package app.core;

import ad.view.EventLogger;
import api.EventListener;
import api.State;
import api.Status;
import util.JsonUtils;

/**
 * An abstract {@link Controller} operating by delegation.
 */

public abstract class DelegatingController implements Controller {

    /**
     * Called on every forwarded call rather than cached; a null result makes the forwarding calls
     * throw NullPointerException.
     */
    public abstract Controller getDelegate();

    @Override
    public void addListener(EventListener listener) {
        getDelegate().addListener(listener);
    }

    @Override
    public final State getState() {
        return getDelegate().getState();
    }

    @Override
    public final void setOptions(Settings options) {
        getDelegate().setOptions(options);
    }

    @Override
    public final Runnable wrapTask(ActionSink task) {
        return getDelegate().wrapTask(task);
    }

    @Override
    public void removeListener(EventListener listener) {
        getDelegate().removeListener(listener);
    }

    @Override
    public final Status getStatus() {
        return getDelegate().getStatus();
    }

    @Override
    public final String toString() {
        EventLogger lb = JsonUtils.toStringHelper(this);
        lb.add(getDelegate(), "delegate");
        return lb.toString();
    }

}
