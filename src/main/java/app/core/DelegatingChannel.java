/*
 * Forwards each ResultHolder operation it overrides (opening channels, flushing, reading and
 * configuring options) to one delegate fixed at construction. Every override is final, so
 * subclasses cannot change the forwarding.
 */
package app.core;

import ad.view.EventLogger;
import api.Channel;
import api.Endpoint;
import api.Options;
import api.Params;
import api.ResultHolder;
import tasks.Payload;
import util.JsonUtils;

/**
 * An abstract {@link ResultHolder} operating by delegation.
 */

public abstract class DelegatingChannel extends ResultHolder {

    /**
     * Public, so callers can reach the wrapped instance directly; being final, it is never
     * replaced after construction.
     */
    public final ResultHolder mDelegate;

    public DelegatingChannel(ChannelImpl delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public final Channel openChannel(Endpoint endpoint, Params params) {
        return this.mDelegate.openChannel(endpoint, params);
    }

    @Override
    public final void flush() {
        this.mDelegate.flush();
    }

    @Override
    public final String toString() {
        // The text is built by a helper that records the delegate under the label delegate.
        EventLogger lb = JsonUtils.toStringHelper(this);
        lb.add(this.mDelegate, "delegate");
        return lb.toString();
    }

    @Override
    public final Options getOptions() {
        return this.mDelegate.getOptions();
    }

    @Override
    public final void configure(Options options, Payload payload) {
        this.mDelegate.configure(options, payload);
    }

}
