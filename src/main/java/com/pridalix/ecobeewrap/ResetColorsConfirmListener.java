package com.pridalix.ecobeewrap;

import L.j_2;

import android.content.DialogInterface;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

/**
 * Applies a color reset after the user confirms it. The owner's resetDefaults flag decides which
 * set gets reset, not the button that was pressed.
 */
public final class ResetColorsConfirmListener implements DialogInterface.OnClickListener {
    public final ResetColorsPreferenceListener owner;

    public ResetColorsConfirmListener(ResetColorsPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ResetColorsPreferenceListener listener = owner;
        boolean resetDefaults = listener.resetDefaults;
        ColorSettingsActivity.ColorSettingsFragment fragment = listener.activity;
        // When true, this resets the nineteen app and widget colors. When false, it resets only
        // the graph line and thermostat colors.
        if (resetDefaults) {
            // Reset to defaults
            ColorPreferenceCompat pref;
            // Each block sets the static EcobeeWrap field first and then passes that same value to
            // the preference, so the two always agree. The keys must match the ones
            // ThemeHelper.applyTheme writes. Each preference must be a ColorPreferenceCompat, or
            // the cast throws.
            pref = (ColorPreferenceCompat) fragment.i("prefNotiBackgroundColor");
            EcobeeWrap.notiBackgroundColor = j_2.a(fragment.getResources(), 2131099864, null);
            pref.D(EcobeeWrap.notiBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.i("prefWidgetPrimaryColor");
            EcobeeWrap.widgetPrimaryColor = j_2.a(fragment.getResources(), 2131100745, null);
            pref.D(EcobeeWrap.widgetPrimaryColor);
            pref = (ColorPreferenceCompat) fragment.i("prefWidgetBackgroundColor");
            EcobeeWrap.widgetBackgroundColor = j_2.a(fragment.getResources(), 2131099864, null);
            pref.D(EcobeeWrap.widgetBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.i("prefWidgetHeaderBackgroundColor");
            EcobeeWrap.widgetHeaderBackgroundColor = j_2.a(fragment.getResources(), 2131100746, null);
            pref.D(EcobeeWrap.widgetHeaderBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.i("prefWidgetTextColor");
            EcobeeWrap.widgetTextColor = j_2.a(fragment.getResources(), 2131100748, null);
            pref.D(EcobeeWrap.widgetTextColor);
            pref = (ColorPreferenceCompat) fragment.i("prefBackgroundColor");
            EcobeeWrap.backgroundColor = j_2.a(fragment.getResources(), 2131099864, null);
            pref.D(EcobeeWrap.backgroundColor);
            pref = (ColorPreferenceCompat) fragment.i("prefThermWidgetCircleColor");
            EcobeeWrap.thermWidgetCircleColor = j_2.a(fragment.getResources(), 2131099864, null);
            pref.D(EcobeeWrap.thermWidgetCircleColor);
            pref = (ColorPreferenceCompat) fragment.i("prefNormalTextColor");
            EcobeeWrap.normalTextColor = j_2.a(fragment.getResources(), 2131100748, null);
            pref.D(EcobeeWrap.normalTextColor);
            pref = (ColorPreferenceCompat) fragment.i("prefCurrentTempColor");
            EcobeeWrap.currentTempColor = j_2.a(fragment.getResources(), 2131100748, null);
            pref.D(EcobeeWrap.currentTempColor);
            // Heat and cool picker colors are reset here, but ThemeHelper.applyTheme never sets
            // them. A later theme change therefore keeps whatever this step wrote.
            pref = (ColorPreferenceCompat) fragment.i("prefHeatPickerColor");
            EcobeeWrap.heatPickerColor = j_2.a(fragment.getResources(), 2131100015, null);
            pref.D(EcobeeWrap.heatPickerColor);
            pref = (ColorPreferenceCompat) fragment.i("prefCoolPickerColor");
            EcobeeWrap.coolPickerColor = j_2.a(fragment.getResources(), 2131099919, null);
            pref.D(EcobeeWrap.coolPickerColor);
            pref = (ColorPreferenceCompat) fragment.i("prefPickerTextColor");
            EcobeeWrap.pickerTextColor = j_2.a(fragment.getResources(), 2131100748, null);
            pref.D(EcobeeWrap.pickerTextColor);
            pref = (ColorPreferenceCompat) fragment.i("prefTempArrowsPickerColor");
            EcobeeWrap.tempArrowsPickerColor = j_2.a(fragment.getResources(), 2131100746, null);
            pref.D(EcobeeWrap.tempArrowsPickerColor);
            pref = (ColorPreferenceCompat) fragment.i("prefComfortBtnActiveColor");
            EcobeeWrap.comfortBtnActiveColor = j_2.a(fragment.getResources(), 2131100746, null);
            pref.D(EcobeeWrap.comfortBtnActiveColor);
            pref = (ColorPreferenceCompat) fragment.i("prefTabBackgroundColor");
            EcobeeWrap.tabBackgroundColor = j_2.a(fragment.getResources(), 2131100746, null);
            pref.D(EcobeeWrap.tabBackgroundColor);
            pref = (ColorPreferenceCompat) fragment.i("prefTabNormalColor");
            EcobeeWrap.tabNormalColor = j_2.a(fragment.getResources(), 2131100748, null);
            pref.D(EcobeeWrap.tabNormalColor);
            pref = (ColorPreferenceCompat) fragment.i("prefTabSelectedColor");
            EcobeeWrap.tabSelectedColor = j_2.a(fragment.getResources(), 2131100747, null);
            pref.D(EcobeeWrap.tabSelectedColor);
            pref = (ColorPreferenceCompat) fragment.i("prefTabIndicatorColor");
            EcobeeWrap.tabIndicatorColor = j_2.a(fragment.getResources(), 2131100745, null);
            pref.D(EcobeeWrap.tabIndicatorColor);
            pref = (ColorPreferenceCompat) fragment.i("prefFloatingBtnColor");
            EcobeeWrap.floatingBtnColor = j_2.a(fragment.getResources(), 2131100746, null);
            pref.D(EcobeeWrap.floatingBtnColor);
        } else {
            // Reset for graph colors
            EcobeeWrap.lineColors = EcobeeWrap.defaultLineColors;
            // lineColors needs at least 2 entries and thermColors at least 9. Otherwise the reads
            // below throw ArrayIndexOutOfBoundsException.
            EcobeeWrap.thermColors = EcobeeWrap.defaultThermColors;

            ((ColorPreferenceCompat) fragment.i("prefColorLine1")).D(EcobeeWrap.lineColors[0]);
            ((ColorPreferenceCompat) fragment.i("prefColorLine2")).D(EcobeeWrap.lineColors[1]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm1")).D(EcobeeWrap.thermColors[0]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm2")).D(EcobeeWrap.thermColors[1]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm3")).D(EcobeeWrap.thermColors[2]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm4")).D(EcobeeWrap.thermColors[3]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm5")).D(EcobeeWrap.thermColors[4]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm6")).D(EcobeeWrap.thermColors[5]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm7")).D(EcobeeWrap.thermColors[6]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm8")).D(EcobeeWrap.thermColors[7]);
            ((ColorPreferenceCompat) fragment.i("prefColorTherm9")).D(EcobeeWrap.thermColors[8]);
        }

        // This is set on both branches, even when every value already matched.
        EcobeeWrap.pendingReload = true;
    }
}
