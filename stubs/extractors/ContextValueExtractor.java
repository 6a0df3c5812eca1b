// Stand-in for Firebase's component value extractor interface (compile-only).
package extractors;

import android.content.Context;

public interface ContextValueExtractor {
    String extract(Context context);
}
