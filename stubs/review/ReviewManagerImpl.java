// Stand-in for Play Core's ReviewManager. There is no Play Store here, so there is no review
// service (service is null) and the review request fails; the app then opens the store page.
package review;

import android.content.Context;

import playlog.TagLogger;
import service.ServiceBinder;

public class ReviewManagerImpl {
    public static final TagLogger LOG = new TagLogger("ReviewService");

    public final String packageName;
    public final ServiceBinder service;

    public ReviewManagerImpl(Context context) {
        this.packageName = context.getPackageName();
        // Always null, so the request fails as it would on a device without the Play Store.
        this.service = null;
    }
}
