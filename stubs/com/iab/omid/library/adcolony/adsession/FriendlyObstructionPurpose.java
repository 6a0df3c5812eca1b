// Stand-in for the IAB Open Measurement SDK's obstruction purpose (AdColony build).
package com.iab.omid.library.adcolony.adsession;

public enum FriendlyObstructionPurpose {
    /**
     * OMID also defines CLOSE_AD, NOT_VISIBLE and OTHER, absent here.
     */
    VIDEO_CONTROLS
}
