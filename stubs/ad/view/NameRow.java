// Stand-in for AdColony's device-info collector task (compile-only).
package ad.view;

import java.util.concurrent.Callable;

public class NameRow implements Callable<JsonMessage> {
    public NameRow(ScreenUtils screenUtils, int kind) {
    }

    @Override
    public JsonMessage call() {
        return new JsonMessage();
    }
}
