package com.startapp.startappsdk;

public final class R {
    private R() {
    }

    /**
     * The id must match the compiled layout resource, or the lookup finds the wrong one.
     */
    public static final class layout {
        public static final int com_startapp_sdk_webview = 2131558460;

        private layout() {
        }
    }
}
