// Stand-in for androidx.core.app.ShareCompat's package-private helper that moves a share intent's
// stream URIs into its ClipData, so the receiving app gets read access to them.
package I;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public final class i_2 {
    private i_2() {
    }

    public static void d(Intent intent, ArrayList<Uri> uris) {
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        String html = intent.getStringExtra(Intent.EXTRA_HTML_TEXT);
        ClipData clip = new ClipData(null, new String[] {intent.getType()},
                new ClipData.Item(text, html, null, uris.get(0)));
        for (int i = 1; i < uris.size(); i++) {
            clip.addItem(new ClipData.Item(null, null, null, uris.get(i)));
        }
        intent.setClipData(clip);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
