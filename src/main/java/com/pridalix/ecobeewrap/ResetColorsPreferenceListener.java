/*
 * Preference callback: when c runs, it sets a reset confirmation title and message on builder.d.
 * It attaches a CancelClickListener to "Cancel" and a ResetColorsConfirmListener wrapping this
 * object to "Ok", then calls builder.j. The pref argument is unused, and fragment and
 * resetAppColors are read later by the Ok listener.
 */
package com.pridalix.ecobeewrap;

import C0.p_2;

import androidx.preference.Preference;

import j.k;

public final class ResetColorsPreferenceListener implements p_2 {
    public final ColorSettingsActivity.ColorSettingsFragment fragment;
    public final boolean resetAppColors;

    public ResetColorsPreferenceListener(ColorSettingsActivity.ColorSettingsFragment fragment, boolean resetAppColors) {
        this.fragment = fragment;
        this.resetAppColors = resetAppColors;
    }

    @Override
    public final void c(Preference pref) {
        N2.b_2 builder = new N2.b_2(fragment.getContext());
        k alertParams = (k) builder.d;
        alertParams.d = "Confirm color reset";
        alertParams.f = "Colors will be reset to defaults if you proceed. Do you wish to continue?";
        builder.n("Cancel", new CancelClickListener());
        builder.p("Ok", new ResetColorsConfirmListener(this));
        builder.j();
    }
}
