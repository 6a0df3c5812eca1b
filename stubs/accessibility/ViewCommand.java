// Stand-in for AndroidX's AccessibilityViewCommand interface (shrunk; compile-only).
package accessibility;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
