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
     * Shows a color list inside the caller's layout. Ok goes to a DialogClickHandler that holds
     * the same adapter instance the list displays.
     */
    public static void showThemeColorDialog(final MainActivity activity, final View layout) {
        final ColorAdapter adapter = new ColorAdapter(activity);

        N2.b_2 builder = new N2.b_2(activity);
        ((k) builder.d).d = "Choose theme color";
        // Cancel has no listener and changes nothing.
        builder.n("Cancel", null);
        builder.p("Ok", new DialogClickHandler(8, activity, adapter));

        AlertDialog alertDialog = builder.d();

        // layout must contain R.id.recycler_view. This layout is also the view the dialog shows.
        RecyclerView recyclerView = (RecyclerView)layout.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // Use the given layout as the dialog's custom view
        alertDialog.setView(layout);

        alertDialog.show();
    }

    /**
     * Maps a theme number from 0 to 19 to three colors and a style id. It writes them to both the
     * default SharedPreferences and the static EcobeeWrap fields, then returns true. Any other
     * number returns false and writes nothing.
     */
    public static boolean applyTheme(Context context, int theme)
    {
        int backgroundColor;
        int primaryColor;
        int accentColor;
        int mainTextColor;
        int loadTheme;

        switch(theme) {
            case 0:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100761, null);
                // Each accent comes from N_2.d with two resource ids; only the ids change from
                // case to case.
                accentColor = N_2.d(context, 2131100763, null, 2131100762, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100764, null);
                loadTheme = 2132017629;
                break;
            case 1:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100739, null);
                accentColor = N_2.d(context, 2131100741, null, 2131100740, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100742, null);
                loadTheme = 2132017576;
                break;
            case 2:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100757, null);
                accentColor = N_2.d(context, 2131100759, null, 2131100758, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100760, null);
                loadTheme = 2132017628;
                break;
            case 3:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099934, null);
                accentColor = N_2.d(context, 2131099936, null, 2131099935, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099937, null);
                loadTheme = 2132017493;
                break;
            case 4:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100019, null);
                accentColor = N_2.d(context, 2131100021, null, 2131100020, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100022, null);
                loadTheme = 2132017550;
                break;
            case 5:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099878, null);
                accentColor = N_2.d(context, 2131099880, null, 2131099879, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099881, null);
                loadTheme = 2132017484;
                break;
            case 6:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100023, null);
                accentColor = N_2.d(context, 2131100025, null, 2131100024, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100026, null);
                loadTheme = 2132017552;
                break;
            case 7:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099920, null);
                accentColor = N_2.d(context, 2131099922, null, 2131099921, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099923, null);
                loadTheme = 2132017490;
                break;
            case 8:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100785, null);
                accentColor = N_2.d(context, 2131100787, null, 2131100786, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100788, null);
                loadTheme = 2132017710;
                break;
            case 9:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100007, null);
                accentColor = N_2.d(context, 2131100009, null, 2131100008, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100010, null);
                loadTheme = 2132017548;
                break;
            case 10:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100027, null);
                accentColor = N_2.d(context, 2131100029, null, 2131100028, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100030, null);
                loadTheme = 2132017553;
                break;
            case 11:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100031, null);
                accentColor = N_2.d(context, 2131100033, null, 2131100032, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100034, null);
                loadTheme = 2132017554;
                break;
            case 12:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100819, null);
                accentColor = N_2.d(context, 2131100821, null, 2131100820, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100822, null);
                loadTheme = 2132018443;
                break;
            case 13:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099824, null);
                accentColor = N_2.d(context, 2131099826, null, 2131099825, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099827, null);
                loadTheme = 2132017155;
                break;
            case 14:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100735, null);
                accentColor = N_2.d(context, 2131100737, null, 2131100736, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100738, null);
                loadTheme = 2132017575;
                break;
            case 15:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099930, null);
                accentColor = N_2.d(context, 2131099932, null, 2131099931, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099933, null);
                loadTheme = 2132017492;
                break;
            case 16:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099888, null);
                accentColor = N_2.d(context, 2131099890, null, 2131099889, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099891, null);
                loadTheme = 2132017485;
                break;
            case 17:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131100011, null);
                accentColor = N_2.d(context, 2131100013, null, 2131100012, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100014, null);
                loadTheme = 2132017549;
                break;
            case 18:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099874, null);
                accentColor = N_2.d(context, 2131099876, null, 2131099875, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131099877, null);
                loadTheme = 2132017483;
                break;
            case 19:
                primaryColor = ResourcesCompat.getColor(context.getResources(), 2131099925, null);
                accentColor = N_2.d(context, 2131099927, null, 2131099926, null);
                mainTextColor = ResourcesCompat.getColor(context.getResources(), 2131100817, null);
                loadTheme = 2132017491;
                break;
            // An out-of-range theme leaves preferences, static fields and pendingReload untouched.
            default:
                return false;
        }

        // Only theme 19 takes a separate background, while themes 0 to 18 share one value. The
        // notification, widget, app and circle backgrounds below all receive it.
        backgroundColor = theme == 19 ? ResourcesCompat.getColor(context.getResources(), 2131099865, null) : ResourcesCompat.getColor(context.getResources(), 2131099927, null);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The preference stores the theme number, while the static field keeps the style id, and
        // the two are different values. For example, theme 1 stores 1 in prefThemeToLoad and puts
        // 2132017576 in themeIndex.
        editor.putInt("prefThemeToLoad", theme);
        EcobeeWrap.themeIndex = loadTheme;
        // Each key is written to the editor and mirrored in its static field. apply() writes to
        // disk asynchronously, so code reading the static fields sees the new values without
        // waiting. These keys must match the ones ResetColorsConfirmListener resets.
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
        // The selected tab is white for every theme instead of taking one of the theme's colors.
        editor.putInt("prefTabSelectedColor", Color.parseColor("#FFFFFF"));
        EcobeeWrap.tabSelectedColor = Color.parseColor("#FFFFFF");
        editor.putInt("prefTabIndicatorColor", primaryColor);
        EcobeeWrap.tabIndicatorColor = primaryColor;
        editor.putInt("prefFloatingBtnColor", primaryColor);
        EcobeeWrap.floatingBtnColor = primaryColor;
        // Heat and cool picker colors are not written, so they keep their current values across
        // theme changes.
        editor.apply();

        EcobeeWrap.pendingReload = true;
        // This tests the style id, not the theme number. Only theme 19 maps to 2132017491, so
        // changing that case's style id means changing this constant too. This branch also sets
        // backgroundImageUri to an empty string.
        if (EcobeeWrap.themeIndex == 2132017491) {
            AppCompatDelegate.setDefaultNightMode(2);
            EcobeeWrap.backgroundImageUri = "";
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        return true;
    }
}
