// Stand-in for the ad SDK's (AdColony) controller heartbeat state (compile-only).
package heartbeat;

public class HeartbeatState {
    public long deadline;
    public long timeoutMs;
}
