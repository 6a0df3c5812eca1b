// Stand-in (compile-only) for a library holder reached only from an ExposureCheckTask branch the
// app never starts.
package app.core;

public class Handler {
    public Client client;

    public static class Client {
        public void setActive(boolean active) {
        }
    }
}
