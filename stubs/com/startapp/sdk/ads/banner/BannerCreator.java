// Stand-in for a StartApp SDK type (compile-only).
package com.startapp.sdk.ads.banner;

public class BannerCreator {
}
