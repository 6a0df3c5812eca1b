// Stand-in for a shrinker-merged class: play-billing's QueryProductDetailsParams.Product.Builder
// (kind 20: product id and type) and Play Core review's ReviewManager, which holds a main-thread
// Handler for the review flow's result receiver (also reached as common.FlowLauncher).
package common;

import android.os.Handler;
import android.os.Looper;

import review.ReviewManagerImpl;

public final class ProductParams {

    /** Product id. */
    public String value;

    /** Product type ("subs", "inapp"). */
    public String extra;

    public Handler handler;

    public ProductParams(int kind, boolean unused) {
    }

    public ProductParams(ReviewManagerImpl manager) {
        this.handler = new Handler(Looper.getMainLooper());
    }
}
