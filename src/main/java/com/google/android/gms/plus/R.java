package com.google.android.gms.plus;

public final class R {
    private R() {
    }

    /**
     * These ids must match the compiled resource table; a changed number points at another
     * resource or none.
     */
    public static final class drawable {
        public static final int ic_plusone_medium_off_client = 2131231172;
        public static final int ic_plusone_small_off_client = 2131231173;
        public static final int ic_plusone_standard_off_client = 2131231174;
        public static final int ic_plusone_tall_off_client = 2131231175;

        private drawable() {
        }
    }
}
