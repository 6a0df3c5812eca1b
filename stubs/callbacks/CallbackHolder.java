// Stand-in for a library holder of a callback that receives an int or a boolean (kind 0 of
// TaskRunnable and ExposureCheckTask, which nothing builds). Compile-only.
package callbacks;

public class CallbackHolder {
    public Object callback;
}
