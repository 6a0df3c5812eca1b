// Stand-in for Cloud Firestore's gRPC ManagedChannel base (compile-only).
package api;

public abstract class ResultHolder {
    public Channel openChannel(Endpoint endpoint, Params params) {
        return null;
    }

    public void flush() {
    }

    public Options getOptions() {
        return null;
    }

    public void configure(Options options, tasks.Payload payload) {
    }
}
