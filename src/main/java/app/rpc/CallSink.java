/*
 * Callback contract for a call's streams: creating and cancelling them by integer id, marking
 * begin and end, and receiving per-stream headers and trailers.
 */
package app.rpc;

import ad.view.SpinnerSelectionListener;

import frames.FrameStream;

import transport.CallStatus;

public interface CallSink {
    FrameStream createStream(int streamId);

    void cancelStream(int streamId);

    void onBegin(SpinnerSelectionListener spinnerselectionlistener);

    void onEnd(SpinnerSelectionListener spinnerselectionlistener);

    void onHeaders(int streamId, CallStatus metadata);

    void onTrailers(int streamId, CallStatus trailers);
}
