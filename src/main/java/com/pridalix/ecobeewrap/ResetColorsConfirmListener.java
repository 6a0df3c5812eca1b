/*
 * Writes default colors into shared static fields on EcobeeWrap and into the matching color
 * preferences of a ColorSettingsFragment, then raises EcobeeWrap.pendingReload. The listener holds
 * only a ResetColorsPreferenceListener and reads that owner's fragment and resetAppColors flag
 * when clicked. One path resets nineteen app and widget colors from color resources. The other
 * restores eleven graph colors from the default line and thermostat arrays.
 */
package com.pridalix.ecobeewrap;

import androidx.core.content.res.ResourcesCompat;

import android.content.DialogInterface;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

/**
 * Applies a color reset after the user confirms it. The owner's resetAppColors flag decides which
 * set gets reset, not the button that was pressed.
 */
public final class ResetColorsConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the target fragment and the flag that chooses which color set is reset; both are
     * read on each click.
     */
    public final ResetColorsPreferenceListener owner;

    public ResetColorsConfirmListener(ResetColorsPreferenceListener owner) {
        this.owner = owner;
    }

    /**
     * The dialog and which arguments are ignored, so any button wired to this listener performs
     * the same reset.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean resetAppColors = owner.resetAppColors;
        // The fragment supplies both the preferences to update and, through getResources, the
        // lookups for the default colors.
        ColorSettingsActivity.ColorSettingsFragment fragment = owner.fragment;
        // The flag is fixed when the owner is built, so one confirmation can reset only one of the
        // two color sets.
        if (resetAppColors) {
            // Reset to defaults
            ColorPreferenceCompat pref;
            // Each key must name a ColorPreferenceCompat on the fragment's screen, because the
            // result is cast and used with no null check. findPreference returns null for an
            // unknown key, and saveValue would then throw NullPointerException.
            pref = (ColorPreferenceCompat) fragment.findPreference("prefNotiBackgroundColor");
            // Defaults are read from color resources at click time, and several keys share one
            // resource. The notification, widget, main and thermostat circle backgrounds all take
            // R.color.default_background, and five text colors take R.color.default_text.
            EcobeeWrap.notiBackgroundColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_background, null);
            // The static field is assigned before saveValue receives the same int, so the
            // in-memory field and the preference end up holding the same value.
            pref.saveValue(EcobeeWrap.notiBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefWidgetPrimaryColor");
            EcobeeWrap.widgetPrimaryColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_primary, null);
            pref.saveValue(EcobeeWrap.widgetPrimaryColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefWidgetBackgroundColor");
            EcobeeWrap.widgetBackgroundColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_background, null);
            pref.saveValue(EcobeeWrap.widgetBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefWidgetHeaderBackgroundColor");
            EcobeeWrap.widgetHeaderBackgroundColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_accent, null);
            pref.saveValue(EcobeeWrap.widgetHeaderBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefWidgetTextColor");
            EcobeeWrap.widgetTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_text, null);
            pref.saveValue(EcobeeWrap.widgetTextColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefBackgroundColor");
            EcobeeWrap.backgroundColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_background, null);
            pref.saveValue(EcobeeWrap.backgroundColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefThermWidgetCircleColor");
            EcobeeWrap.thermWidgetCircleColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_background, null);
            pref.saveValue(EcobeeWrap.thermWidgetCircleColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefNormalTextColor");
            EcobeeWrap.normalTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_text, null);
            pref.saveValue(EcobeeWrap.normalTextColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefCurrentTempColor");
            EcobeeWrap.currentTempColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_text, null);
            pref.saveValue(EcobeeWrap.currentTempColor);
            // Heat and cool picker colors get their own default resources here, unlike in
            // ThemeHelper.applyTheme, which never writes these two keys.
            pref = (ColorPreferenceCompat) fragment.findPreference("prefHeatPickerColor");
            EcobeeWrap.heatPickerColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_heat_picker, null);
            pref.saveValue(EcobeeWrap.heatPickerColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefCoolPickerColor");
            EcobeeWrap.coolPickerColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_cool_picker, null);
            pref.saveValue(EcobeeWrap.coolPickerColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefPickerTextColor");
            EcobeeWrap.pickerTextColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_text, null);
            pref.saveValue(EcobeeWrap.pickerTextColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefTempArrowsPickerColor");
            EcobeeWrap.tempArrowsPickerColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_accent, null);
            pref.saveValue(EcobeeWrap.tempArrowsPickerColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefComfortBtnActiveColor");
            EcobeeWrap.comfortBtnActiveColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_accent, null);
            pref.saveValue(EcobeeWrap.comfortBtnActiveColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefTabBackgroundColor");
            EcobeeWrap.tabBackgroundColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_accent, null);
            pref.saveValue(EcobeeWrap.tabBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefTabNormalColor");
            EcobeeWrap.tabNormalColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_text, null);
            pref.saveValue(EcobeeWrap.tabNormalColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefTabSelectedColor");
            EcobeeWrap.tabSelectedColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_tab_selected, null);
            pref.saveValue(EcobeeWrap.tabSelectedColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefTabIndicatorColor");
            EcobeeWrap.tabIndicatorColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_primary, null);
            pref.saveValue(EcobeeWrap.tabIndicatorColor);
            pref = (ColorPreferenceCompat) fragment.findPreference("prefFloatingBtnColor");
            EcobeeWrap.floatingBtnColor = ResourcesCompat.getColor(fragment.getResources(), R.color.default_accent, null);
            pref.saveValue(EcobeeWrap.floatingBtnColor);
        } else {
            // Reset for graph colors
            EcobeeWrap.lineColors = EcobeeWrap.defaultLineColors;
            // These assignments copy array references, not elements, so lineColors and thermColors
            // become the very arrays held in defaultLineColors and defaultThermColors, and a later
            // write to an element of one shows in the other. The saves below read indexes 0 and 1
            // of lineColors and 0 to 8 of thermColors, so the default arrays need at least two and
            // nine entries.
            EcobeeWrap.thermColors = EcobeeWrap.defaultThermColors;

            ((ColorPreferenceCompat) fragment.findPreference("prefColorLine1")).saveValue(EcobeeWrap.lineColors[0]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorLine2")).saveValue(EcobeeWrap.lineColors[1]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm1")).saveValue(EcobeeWrap.thermColors[0]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm2")).saveValue(EcobeeWrap.thermColors[1]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm3")).saveValue(EcobeeWrap.thermColors[2]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm4")).saveValue(EcobeeWrap.thermColors[3]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm5")).saveValue(EcobeeWrap.thermColors[4]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm6")).saveValue(EcobeeWrap.thermColors[5]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm7")).saveValue(EcobeeWrap.thermColors[6]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm8")).saveValue(EcobeeWrap.thermColors[7]);
            ((ColorPreferenceCompat) fragment.findPreference("prefColorTherm9")).saveValue(EcobeeWrap.thermColors[8]);
        }

        // Raised on both paths, only after every value in the chosen set has been saved.
        EcobeeWrap.pendingReload = true;
    }
}
