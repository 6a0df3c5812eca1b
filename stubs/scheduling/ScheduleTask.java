// Stand-in for the ad SDK's (AdColony) scheduled runnable (compile-only).
package scheduling;

public class ScheduleTask implements Runnable {
    public ScheduleTask(int kind) {
    }

    @Override
    public void run() {
    }
}
