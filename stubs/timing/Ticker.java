// Stand-in for the ad SDK's refresh ticker (compile-only).
package timing;

public class Ticker {
    public boolean cancelled;

    public void schedule() {
    }
}
