// Stand-in for AdColony's file-task queue holder (compile-only).
package ad.view;

public class FileContext {
    public Object fileUtils;
}
