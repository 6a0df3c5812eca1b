/*
 * Applies color themes and shows a theme color dialog. applyTheme maps a theme number from 0 to 19
 * to a style id and four colors, then writes those colors under many preference keys and into
 * matching static fields on EcobeeWrap. It also stores the number, sets pendingReload and switches
 * the app-wide night mode. showThemeColorDialog builds a dialog around a caller-supplied layout
 * whose RecyclerView shows a ColorAdapter, and the Ok button gets a DialogClickHandler holding
 * that same adapter.
 */
package com.pridalix.ecobeewrap;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import j.N_2;
import j.k;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.thermostat.ColorAdapter;
import app.thermostat.DialogClickHandler;

public abstract class ThemeHelper {
    /**
     * layout must contain a RecyclerView with id R.id.recycler_view, or findViewById returns null
     * and setAdapter throws NullPointerException.
     */
    public static void showThemeColorDialog(final MainActivity activity, final View layout) {
        // One adapter instance is shared by the visible list and the Ok handler, so the handler
        // works with the same adapter the user interacted with.
        final ColorAdapter adapter = new ColorAdapter(activity);

        N2.b_2 builder = new N2.b_2(activity);
        ((k) builder.d).d = "Choose theme color";
        // Cancel gets no listener, so only the Ok button runs app code.
        builder.n("Cancel", null);
        builder.p("Ok", new DialogClickHandler(8, activity, adapter));

        AlertDialog alertDialog = builder.d();

        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that changes to the adapter's content do not change the view's own
        // size, so item changes need not trigger a relayout of its parent.
        recyclerView.setHasFixedSize(true);

        // Use the given layout as the dialog's custom view
        alertDialog.setView(layout);

        // show comes after setView, because AlertDialog ignores a custom view set once the dialog
        // has been shown.
        alertDialog.show();
    }

    /**
     * Returns false and changes nothing for a theme outside 0 to 19; otherwise it stores the
     * theme, rewrites the color preferences and fields, and returns true. For example,
     * applyTheme(ctx, 20) falls to the default case and returns false before any resource read or
     * preference write.
     */
    public static boolean applyTheme(Context context, int theme)
    {
        // Primary, accent and text colors are set in each case and backgroundColor after the
        // switch; every color key written below takes one of these four values or fixed white.
        int backgroundColor;
        int primaryColor;
        int accentColor;
        int mainTextColor;
        int loadTheme;

        // Cases 0 to 18 share one pattern: primary and text colors come from ResourcesCompat with
        // the theme's own ids, accent comes from N_2.d with the theme's accent and accent_alt ids,
        // and the style is the matching one.
        switch(theme) {
            case 0:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme0_primary, null);
                accentColor = N_2.d(context, R.color.theme0_accent, null, R.color.theme0_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme0_text, null);
                // loadTheme is a style resource id; it goes only into the static field and is
                // never saved to preferences.
                loadTheme = R.style.Theme_EcobeeWrap_T0;
                break;
            case 1:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme1_primary, null);
                accentColor = N_2.d(context, R.color.theme1_accent, null, R.color.theme1_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme1_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T1;
                break;
            case 2:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme2_primary, null);
                accentColor = N_2.d(context, R.color.theme2_accent, null, R.color.theme2_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme2_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T2;
                break;
            case 3:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme3_primary, null);
                accentColor = N_2.d(context, R.color.theme3_accent, null, R.color.theme3_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme3_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T3;
                break;
            case 4:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme4_primary, null);
                accentColor = N_2.d(context, R.color.theme4_accent, null, R.color.theme4_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme4_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T4;
                break;
            case 5:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme5_primary, null);
                accentColor = N_2.d(context, R.color.theme5_accent, null, R.color.theme5_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme5_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T5;
                break;
            case 6:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme6_primary, null);
                accentColor = N_2.d(context, R.color.theme6_accent, null, R.color.theme6_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme6_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T6;
                break;
            case 7:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme7_primary, null);
                accentColor = N_2.d(context, R.color.theme7_accent, null, R.color.theme7_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme7_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T7;
                break;
            case 8:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme8_primary, null);
                accentColor = N_2.d(context, R.color.theme8_accent, null, R.color.theme8_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme8_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T8;
                break;
            case 9:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme9_primary, null);
                accentColor = N_2.d(context, R.color.theme9_accent, null, R.color.theme9_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme9_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T9;
                break;
            case 10:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme10_primary, null);
                accentColor = N_2.d(context, R.color.theme10_accent, null, R.color.theme10_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme10_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T10;
                break;
            case 11:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme11_primary, null);
                accentColor = N_2.d(context, R.color.theme11_accent, null, R.color.theme11_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme11_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T11;
                break;
            case 12:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme12_primary, null);
                accentColor = N_2.d(context, R.color.theme12_accent, null, R.color.theme12_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme12_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T12;
                break;
            case 13:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme13_primary, null);
                accentColor = N_2.d(context, R.color.theme13_accent, null, R.color.theme13_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme13_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T13;
                break;
            case 14:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme14_primary, null);
                accentColor = N_2.d(context, R.color.theme14_accent, null, R.color.theme14_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme14_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T14;
                break;
            case 15:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme15_primary, null);
                accentColor = N_2.d(context, R.color.theme15_accent, null, R.color.theme15_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme15_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T15;
                break;
            case 16:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme16_primary, null);
                accentColor = N_2.d(context, R.color.theme16_accent, null, R.color.theme16_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme16_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T16;
                break;
            case 17:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme17_primary, null);
                accentColor = N_2.d(context, R.color.theme17_accent, null, R.color.theme17_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme17_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T17;
                break;
            case 18:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme18_primary, null);
                accentColor = N_2.d(context, R.color.theme18_accent, null, R.color.theme18_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme18_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T18;
                break;
            case 19:
                primaryColor = ResourcesCompat.getColor(context.getResources(), R.color.theme19_primary, null);
                // Case 19 departs from the pattern: the first id passed to N_2.d is
                // R.color.theme_background rather than a theme19 accent id.
                accentColor = N_2.d(context, R.color.theme_background, null, R.color.theme19_accent_alt, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), R.color.theme19_text, null);
                loadTheme = R.style.Theme_EcobeeWrap_T19;
                break;
            // Any other number, whether negative or above 19, returns here before preferences or
            // static fields are touched.
            default:
                return false;
        }

        // Only theme 19 has its own background color; every other theme gets the shared
        // R.color.theme_background.
        backgroundColor = theme == 19 ? ResourcesCompat.getColor(context.getResources(), R.color.theme19_background, null) : ResourcesCompat.getColor(context.getResources(), R.color.theme_background, null);

        // Writes go to the default shared preferences of the given context.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // All puts go to one editor and reach the preferences together when apply runs below.
        SharedPreferences.Editor editor = sharedPref.edit();
        // The preference stores the theme number, while the static field keeps the style id, and
        // the two are different values. For example, theme 1 stores 1 in prefThemeToLoad and puts
        // R.style.Theme_EcobeeWrap_T1 in themeIndex.
        editor.putInt("prefThemeToLoad", theme);
        // themeIndex is read again after the writes to choose the night mode, so it must be
        // assigned before that test.
        EcobeeWrap.themeIndex = loadTheme;
        // Each key is paired with the static field of the same name. Background goes to the
        // notification, widget background, main background and thermostat circle. Primary goes to
        // widget primary, tab indicator and floating button. Accent goes to widget header,
        // temperature arrows, comfort button and tab background. Text goes to widget text, normal
        // text, current temperature, picker text and normal tab.
        editor.putInt("prefNotiBackgroundColor", backgroundColor);
        EcobeeWrap.notiBackgroundColor = backgroundColor;
        editor.putInt("prefWidgetPrimaryColor", primaryColor);
        EcobeeWrap.widgetPrimaryColor = primaryColor;
        editor.putInt("prefWidgetBackgroundColor", backgroundColor);
        EcobeeWrap.widgetBackgroundColor = backgroundColor;
        editor.putInt("prefWidgetTextColor", mainTextColor);
        EcobeeWrap.widgetTextColor = mainTextColor;
        editor.putInt("prefBackgroundColor", backgroundColor);
        EcobeeWrap.backgroundColor = backgroundColor;
        editor.putInt("prefWidgetHeaderBackgroundColor", accentColor);
        EcobeeWrap.widgetHeaderBackgroundColor = accentColor;
        editor.putInt("prefThermWidgetCircleColor", backgroundColor);
        EcobeeWrap.thermWidgetCircleColor = backgroundColor;
        editor.putInt("prefNormalTextColor", mainTextColor);
        EcobeeWrap.normalTextColor = mainTextColor;
        editor.putInt("prefCurrentTempColor", mainTextColor);
        EcobeeWrap.currentTempColor = mainTextColor;
        // prefHeatPickerColor and prefCoolPickerColor are not written, so they keep whatever
        // values they held before the theme change.
        editor.putInt("prefPickerTextColor", mainTextColor);
        EcobeeWrap.pickerTextColor = mainTextColor;
        editor.putInt("prefTempArrowsPickerColor", accentColor);
        EcobeeWrap.tempArrowsPickerColor = accentColor;
        editor.putInt("prefComfortBtnActiveColor", accentColor);
        EcobeeWrap.comfortBtnActiveColor = accentColor;
        editor.putInt("prefTabBackgroundColor", accentColor);
        EcobeeWrap.tabBackgroundColor = accentColor;
        editor.putInt("prefTabNormalColor", mainTextColor);
        EcobeeWrap.tabNormalColor = mainTextColor;
        // The selected tab color is fixed white for every theme rather than derived from the
        // theme's colors.
        editor.putInt("prefTabSelectedColor", Color.parseColor("#FFFFFF"));
        EcobeeWrap.tabSelectedColor = Color.parseColor("#FFFFFF");
        editor.putInt("prefTabIndicatorColor", primaryColor);
        EcobeeWrap.tabIndicatorColor = primaryColor;
        editor.putInt("prefFloatingBtnColor", primaryColor);
        EcobeeWrap.floatingBtnColor = primaryColor;
        // apply updates the in-memory preferences at once and writes to storage in the background,
        // so no result is returned and a failed write is not seen here.
        editor.apply();

        // Set only on the success path after all writes; the false return above never reaches it.
        EcobeeWrap.pendingReload = true;
        // This tests the style id, not the theme number. Only theme 19 maps to Theme_EcobeeWrap_T19, so
        // changing that case's style id means changing this constant too. This branch also sets
        // backgroundImageUri to an empty string.
        if (EcobeeWrap.themeIndex == R.style.Theme_EcobeeWrap_T19) {
            // 2 is AppCompatDelegate.MODE_NIGHT_YES, forcing dark mode app-wide, while 1 below is
            // MODE_NIGHT_NO.
            AppCompatDelegate.setDefaultNightMode(2);
            EcobeeWrap.backgroundImageUri = "";
        } else {
            // Every theme other than 19 forces light mode, replacing any night mode set earlier,
            // including one set by a previous theme 19.
            AppCompatDelegate.setDefaultNightMode(1);
        }
        return true;
    }
}
