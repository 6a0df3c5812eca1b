// Stand-in for AdColony's merged delayed-runnable class (compile-only: runs nothing).
package actions;

public class DelayedAction implements Runnable {
    public DelayedAction(int kind, Object a, Object b) {
    }

    public DelayedAction(int kind, String a, String b, boolean flag) {
    }

    @Override
    public void run() {
    }
}
