/*
 * Shows and controls one thermostat as an Android fragment. onCreateView builds and styles the
 * layout from the EcobeeWrap settings, and updateScreenView (run from onResume) fills it from
 * thermData, a Thermostat2 record that must be assigned before the view is created. Taps reach
 * onClick, which redraws the mode or fan buttons at once and then starts a background task such as
 * ThermostatTask or ReportTask. Picker changes go through changeTemperature, which either asks for
 * a hold length or sends a TempChangeTask. heatTarget and coolTarget hold the last chosen set
 * points, with -1 meaning none yet. holdButtonIds ties generated hold button ids to climate keys
 * for onClick, showHoldChooser and highlightHoldButton.
 */
package app.thermostat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.applovin.mediation.ads.MaxAdView;
import com.github.nikartm.button.FitButton;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.R;
import com.pridalix.scrollablenumberpicker.ScrollableNumberPicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

import app.core.AsyncRequest;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.core.graphics.ColorUtils;
import crash.ErrorLogger;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

/**
 * A thermostatFragment representing an individual thermostat
 */
public class ThermostatFragment extends Fragment implements View.OnClickListener {
    /**
     * The thermostat this fragment shows. onCreateView returns no view while it is null, and most
     * other methods read it without a null check, so it has to be set before the fragment creates
     * its view.
     */
    public Thermostat2 thermData = null;

    /**
     * Last chosen heat set point in the display unit. -1 means nothing is chosen yet;
     * updateScreenView then loads it from thermData.heatSetPoint. While it is still -1,
     * changeTemperature sends no request.
     */
    public float heatTarget = -1;
    /**
     * Same rule as heatTarget, for the cool side: -1 until the first refresh parses
     * thermData.coolSetPoint, then updated by changeTemperature and setTargetFromText.
     */
    public float coolTarget = -1;
    /**
     * Looked up once in onCreateView and written by setPickerValue and updateScreenView.
     * setControlsEnabled finds the same widget again by its id.
     */
    public ScrollableNumberPicker heatPicker;
    public ScrollableNumberPicker coolPicker;
    /**
     * Cleared by updateScreenView on its online path.
     */
    public boolean holdPending = false;
    /**
     * Set in onAttach from the hosting activity. Used for messages and snackbars, and as the
     * context of dialogs built in showDetails and changeTemperature.
     */
    public MainActivity mainActivity;
    /**
     * Kept across view recreation. onCreateView can then reuse the banner when the new layout
     * already holds a view with its tag, instead of adding a second one.
     */
    public MaxAdView adView = null;
    /**
     * Maps each generated hold button's view id (Integer) to the climate key (String) it stands
     * for. updateScreenView fills it once, in the new layout. Ids are handed out in increasing
     * order, so the sorted map iterates in creation order.
     */
    public final TreeMap holdButtonIds = new TreeMap<>();

    /**
     * Sets the display value for one of the temperature pickers
     * @param picker    picker instance
     * @param value     new value
     */
    public static void setPickerValue(ScrollableNumberPicker picker, Float value) {
        // Any exception from the picker is logged rather than thrown. One rejected value therefore
        // cannot abort the rest of updateScreenView or setTargetFromText.
        try {
            picker.setValue(value);
        } catch(Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast means only MainActivity can host this fragment. Later handlers use the stored
        // reference to show messages and snackbars.
        this.mainActivity = (MainActivity)this.getActivity();
    }

    @Override
    public void onClick(View view) {
        // The mode and fan buttons first redraw themselves with the new choice, then send the
        // change. thermData is not updated here, so thermData.mode and thermData.fanMode still
        // hold the values being replaced, and they are passed as the previous half of each pair.
        switch (view.getId()) {
            case R.id.autoButton:
                this.updateModeSelection(this.getView(), "auto");
                // After a mode change the fan buttons are redrawn too. In the old layout the
                // selected fan button's text color follows thermData.mode.
                this.updateFanMode(this.getView(), this.thermData.fanMode);
                // ThermostatTask takes the cool and heat set points, the identifier, then a
                // new/previous pair for mode and another for fan mode. The pair not being changed
                // is passed as empty strings. The buttons are redrawn before the request is sent.
                new ThermostatTask(this, this.thermData.name).execute(this.thermData.coolSetPoint, this.thermData.heatSetPoint, this.thermData.identifier, "auto", this.thermData.mode, "", "");
                break;
            case R.id.coolButton:
                this.updateModeSelection(this.getView(), "cool");
                this.updateFanMode(this.getView(), this.thermData.fanMode);
                new ThermostatTask(this, this.thermData.name).execute(this.thermData.coolSetPoint, this.thermData.heatSetPoint, this.thermData.identifier, "cool", this.thermData.mode, "", "");
                break;
            case R.id.fanAutoButton:
                this.updateFanMode(this.getView(), "auto");
                // A fan-only change: the mode pair is empty, and the fan pair carries the new
                // value with thermData.fanMode as the previous one.
                new ThermostatTask(this, this.thermData.name).execute(this.thermData.coolSetPoint, this.thermData.heatSetPoint, this.thermData.identifier, "", "", "auto", this.thermData.fanMode);
                break;
            case R.id.fanOnButton:
                this.updateFanMode(this.getView(), "on");
                new ThermostatTask(this, this.thermData.name).execute(this.thermData.coolSetPoint, this.thermData.heatSetPoint, this.thermData.identifier, "", "", "on", this.thermData.fanMode);
                break;
            case R.id.heatButton:
                this.updateModeSelection(this.getView(), "heat");
                this.updateFanMode(this.getView(), this.thermData.fanMode);
                new ThermostatTask(this, this.thermData.name).execute(this.thermData.coolSetPoint, this.thermData.heatSetPoint, this.thermData.identifier, "heat", this.thermData.mode, "", "");
                break;
            case R.id.helpButton: {
                MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(this.getView().getContext());
                adb.setTitle("Help");
                adb.setMessage(getResources().getString(R.string.thermostat_help));
                adb.setNegativeButton("OK", new DialogActionListener(24));
                adb.show();
                break;
            }
            case R.id.overflowButton:
                this.showDetails();
                break;
            case R.id.offButton: {
                // The off button's tag holds the mode it switches to. updateModeSelection sets
                // "off" normally and "auto" while the thermostat is off, so one button turns the
                // system off and back on. A view without a tag does nothing.
                if(view.getTag() == null) {
                    return;
                }
                String mode = view.getTag().toString();
                this.updateModeSelection(this.getView(), mode);
                AsyncRequest modeTask = new ThermostatTask(this, this.thermData.name);
                modeTask.execute(this.thermData.coolSetPoint, this.thermData.heatSetPoint, this.thermData.identifier, mode, this.thermData.mode, "", "");
                break;
            }
            case R.id.resumeHoldButton:
                // Resuming the schedule sends only the identifier through ReportTask. The message
                // is shown before the request finishes, so it does not confirm success.
                this.mainActivity.showMessage(this.thermData.name + " : resuming normal schedule");
                new ReportTask(this.mainActivity, this.thermData.name).execute(this.thermData.identifier);
                break;
            default:
                // Every other id is treated as a hold button: the generated climate buttons in the
                // new layout, or holdButton in the old one. When holdHours equals "100", a dialog
                // asks for the length and DialogClickHandler receives the clicked view. Otherwise
                // showHoldChooser runs at once, with the stored holdHours passed as its mode
                // argument.
                if(EcobeeWrap.holdHours.equals("100")) {
                    MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(view.getContext());
                    adb.setItems(new CharSequence[]{"Until next transition", "Indefinitely", "2 hours", "4 hours", "6 hours", "8 hours", "10 hours", "12 hours"}, new DialogClickHandler(9, this, view, false));
                    adb.setNegativeButton("Cancel", null);
                    adb.setTitle("Choose hold time");
                    adb.show();
                    break;
                }
                this.showHoldChooser(view, EcobeeWrap.holdHours);
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without thermData the fragment has no view and shows nothing.
        if(this.thermData == null) return null;
        View view;

        // EcobeeWrap.newLayout picks between two layouts that share view ids. They use ImageButton
        // and Button widgets respectively, and every later cast and branch follows the same flag.
        if(EcobeeWrap.newLayout) {
            view = inflater.inflate(R.layout.etherm_new_layout, container, false);
        } else {
            view = inflater.inflate(R.layout.etherm_layout, container, false);
        }

        this.heatPicker = view.findViewById(R.id.heatPicker);
        this.coolPicker = view.findViewById(R.id.coolPicker);

        // ColorStateList uses the first state set that matches. Pressed therefore wins over
        // selected, and the empty set is the fallback for every other state.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        final int[] colors;

        // The channels are split out so each can be inverted on its own. ~c & 0xFF keeps the low
        // byte of the complement, which equals 255 - c. For example, a red of 32 becomes 223.
        // Alpha is carried over unchanged.
        int alpha = Color.alpha(EcobeeWrap.tempArrowsPickerColor);
        int red = Color.red(EcobeeWrap.tempArrowsPickerColor);
        int green = Color.green(EcobeeWrap.tempArrowsPickerColor);
        int blue = Color.blue(EcobeeWrap.tempArrowsPickerColor);

        // Pressed and selected arrows use the inverted picker color
        colors = new int[]{
                Color.argb(alpha,(~red & 0xFF),(~green & 0xFF),(~blue & 0xFF)),
                Color.argb(alpha,(~red & 0xFF),(~green & 0xFF),(~blue & 0xFF)),
                EcobeeWrap.tempArrowsPickerColor
        };
        final ColorStateList myList = new ColorStateList(states, colors);

        this.coolPicker.setButtonColorStateList(myList);
        this.heatPicker.setButtonColorStateList(myList);

        // Both pickers share the long-press repeat interval taken from settings.
        this.heatPicker.setOnLongPressUpdateInterval(EcobeeWrap.scrollPickerUpdateInterval);
        this.coolPicker.setOnLongPressUpdateInterval(EcobeeWrap.scrollPickerUpdateInterval);

        // Both pickers report to the one current-temperature text view.
        TextView indicator = view.findViewById(R.id.currentTemperature);
        this.heatPicker.setIndicatorView(indicator);
        this.coolPicker.setIndicatorView(indicator);

        // Celsius pickers take halves from 5 to 35, so 21.5 is a valid value. Fahrenheit pickers
        // take whole numbers from 45 to 100. The same bounds and step apply to both pickers.
        if(EcobeeWrap.useCelsius) {
            this.heatPicker.setIsIntegerValue(false);
            this.coolPicker.setIsIntegerValue(false);
            this.heatPicker.setMaxValue(35F);
            this.coolPicker.setMaxValue(35F);
            this.heatPicker.setMinValue(5F);
            this.coolPicker.setMinValue(5F);
            this.heatPicker.setStepSize(0.5F);
            this.coolPicker.setStepSize(0.5F);
        } else {
            this.heatPicker.setIsIntegerValue(true);
            this.coolPicker.setIsIntegerValue(true);
            this.heatPicker.setMaxValue(100F);
            this.coolPicker.setMaxValue(100F);
            this.heatPicker.setMinValue(45F);
            this.coolPicker.setMinValue(45F);
            this.heatPicker.setStepSize(1F);
            this.coolPicker.setStepSize(1F);
        }

        ScrollView scroll = view.findViewById(R.id.scrollView);

        // With a user background image the scroll view is made transparent so the image behind it
        // shows. Only a plain color is checked for luminance. Below 0.5 (a dark color), three
        // icons switch to their dark drawables.
        if(EcobeeWrap.backgroundImageUri != null && !EcobeeWrap.backgroundImageUri.equals("")) {
            scroll.setBackgroundColor(0x00000000);
        } else {
            scroll.setBackgroundColor(EcobeeWrap.backgroundColor);
            if(ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5) {
                ((ImageView) view.findViewById(R.id.auxillaryHeatButton)).setImageResource(R.drawable.ic_auxheat_outline2);
                ((ImageView) view.findViewById(R.id.helpButton)).setImageResource(R.drawable.ic_help_dark);
                ((ImageView) view.findViewById(R.id.overflowButton)).setImageResource(R.drawable.ic_thermo_overflow_dark);
            }
        }

        // The heat and cool pickers report changes to different listener classes, each given this
        // fragment.
        this.heatPicker.setListener(new ThermostatCallbackListener(this));
        this.coolPicker.setListener(new ComfortChangeListener(this));

        // One TouchModeListener instance is shared by both pickers.
        TouchModeListener touchModeListener = new TouchModeListener();

        this.coolPicker.setOnTouchModeChangeListener(touchModeListener);
        this.heatPicker.setOnTouchModeChangeListener(touchModeListener);

        // With PorterDuff SRC, the filter replaces the slider background's pixels with the picker
        // color.
        this.coolPicker.getSliderView().getBackground().setColorFilter(EcobeeWrap.coolPickerColor,PorterDuff.Mode.SRC);
        this.heatPicker.getSliderView().getBackground().setColorFilter(EcobeeWrap.heatPickerColor.intValue(),PorterDuff.Mode.SRC);

        this.coolPicker.setValueTextColor(EcobeeWrap.pickerTextColor);
        this.heatPicker.setValueTextColor(EcobeeWrap.pickerTextColor);

        this.coolPicker.setIndicatorColor(EcobeeWrap.coolPickerColor);
        this.heatPicker.setIndicatorColor(EcobeeWrap.heatPickerColor);

        ValuePopupClickListener listener = new ValuePopupClickListener(this);
        // Tapping the value text opens the entry popup only when slider mode is off. The tags
        // carry the mode strings "cool" and "heat" for each picker.
        if(!EcobeeWrap.useTempSlider) {
            this.coolPicker.setTag("cool");
            this.coolPicker.setTextValueClickListener(listener);
            this.heatPicker.setTag("heat");
            this.heatPicker.setTextValueClickListener(listener);
        }

        // The new layout wires one fan button and no holdButton. Its hold buttons are generated
        // later in updateScreenView, with this fragment as their listener.
        if(EcobeeWrap.newLayout) {
            ((ImageButton) view.findViewById(R.id.fanOnButton)).setOnClickListener(this);

            ImageButton button4 = view.findViewById(R.id.offButton);
            button4.setOnClickListener(this);
            // The tag starts as "off", so the first tap turns the system off. updateModeSelection
            // rewrites it on later redraws.
            button4.setTag("off");
            // The button is hidden unless EcobeeWrap.noOffButton is true.
            if(!EcobeeWrap.noOffButton) {
                button4.setVisibility(View.GONE);
            }

            ((FitButton)view.findViewById(R.id.resumeHoldButton)).setOnClickListener(this);

            ((ImageButton) view.findViewById(R.id.autoButton)).setOnClickListener(this);
            ((ImageButton) view.findViewById(R.id.coolButton)).setOnClickListener(this);
            ((ImageButton) view.findViewById(R.id.heatButton)).setOnClickListener(this);
            ((ImageButton) view.findViewById(R.id.overflowButton)).setOnClickListener(this);
            ((ImageButton) view.findViewById(R.id.helpButton)).setOnClickListener(this);
        } else {
            ((Button) view.findViewById(R.id.fanAutoButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.fanOnButton)).setOnClickListener(this);

            Button button4 = view.findViewById(R.id.offButton);
            button4.setOnClickListener(this);
            button4.setTag("off");
            if(!EcobeeWrap.noOffButton) {
                button4.setVisibility(View.GONE);
            }

            ((Button) view.findViewById(R.id.autoButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.coolButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.heatButton)).setOnClickListener(this);
            ((Button) view.findViewById(R.id.holdButton)).setOnClickListener(this);
            ((ImageButton) view.findViewById(R.id.helpButton)).setOnClickListener(this);
            ((ImageButton) view.findViewById(R.id.overflowButton)).setOnClickListener(this);
            // The resume button is wired here, but updateScreenView decides whether it is shown
            // and enabled.
            FitButton resumeHoldButton = view.findViewById(R.id.resumeHoldButton);
            resumeHoldButton.setOnClickListener(this);
        }

        // Non-pro users get one banner ad. It is reused when the freshly inflated mainLayout
        // already contains a view with its tag; otherwise a new MaxAdView is created and appended.
        // For pro users an existing banner is only hidden.
        if(!EcobeeWrap.isPro) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.mainLayout);
            boolean needsNewAd = true;
            if(adView != null) {
                if(layout.findViewWithTag(adView.getTag()) != null) {
                    needsNewAd = false;
                }
            }
            if(needsNewAd) {
                Context context = this.requireContext();
                adView = new MaxAdView("YOUR_AD_UNIT_ID", context);
                layout.addView(adView);
            }
            // Layout params are reapplied and a load is started on every view creation, for a
            // reused banner as well as a new one.
            if(adView != null) {
                LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adView.setLayoutParams(adViewParams);
                adView.loadAd();
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            if(adView != null) {
                adView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each return to the foreground redraws from thermData. getView may be null here;
        // updateScreenView logs that case and returns.
        if(this.thermData != null) {
            View view = this.getView();
            updateScreenView(view);
        }
    }

    public final void showDetails() {
        // Builds the details dialog from thermData fields, fresh on each call. Save hands
        // RenameClickListener the popup view, so it can read the edited nameText field.
        MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(mainActivity);
        adb.setTitle("Thermostat details");
        String lastSeen = "Unknown";

        // lastModified serves as the last-seen time. Empty leaves "Unknown", and text that does not
        // parse gives "Error".
        if(!this.thermData.lastModified.equals("")) {
            lastSeen = ThermostatFragment.formatTime(this.getView().getContext(),this.thermData.lastModified,false, null);
        }

        // Inflated with a null parent because the dialog, not a view tree, owns this popup.
        View popupView = LayoutInflater.from(this.getView().getContext()).inflate(R.layout.etherm_details_popup, null, false);
        ((TextView) popupView.findViewById(R.id.connectedText)).setText(this.thermData.connectionState);
        ((TextView) popupView.findViewById(R.id.isAliveText)).setText(lastSeen);
        ((TextView) popupView.findViewById(R.id.modelText)).setText(this.thermData.description);
        ((TextView) popupView.findViewById(R.id.identifierText)).setText(this.thermData.identifier);
        ((EditText) popupView.findViewById(R.id.nameText)).setText(this.thermData.name);
        ((TextView) popupView.findViewById(R.id.outdoorTempText)).setText(this.thermData.outdoorTemperature);

        adb.setView(popupView);
        // Captured before show(), so the listener keeps the name the dialog opened with even if
        // the field is edited.
        String oldName = this.thermData.name;

        adb.setNegativeButton("Close", new DialogActionListener(25));
        adb.setPositiveButton("Save", new RenameClickListener(this, popupView, oldName));

        adb.show();
    }

    /**
     * Enables or disables the pickers and mode buttons together. Arrow visibility follows
     * EcobeeWrap.showArrows whatever isEnabled is, so disabled pickers can still show their
     * arrows.
     */
    public final void setControlsEnabled(View parent, boolean isEnabled) {
        // Cool temperature scroll picker
        ScrollableNumberPicker cspView = parent.findViewById(R.id.coolPicker);
        cspView.setClickable(isEnabled);
        cspView.setEnabled(isEnabled);

        if(!EcobeeWrap.showArrows) {
            cspView.upButton.setVisibility(View.INVISIBLE);
            cspView.downButton.setVisibility(View.INVISIBLE);
        } else {
            cspView.upButton.setVisibility(View.VISIBLE);
            cspView.downButton.setVisibility(View.VISIBLE);
        }

        // Heat temperature scroll picker
        ScrollableNumberPicker hspView = parent.findViewById(R.id.heatPicker);
        hspView.setClickable(isEnabled);
        hspView.setEnabled(isEnabled);

        if(!EcobeeWrap.showArrows) {
            hspView.upButton.setVisibility(View.INVISIBLE);
            hspView.downButton.setVisibility(View.INVISIBLE);
        } else {
            hspView.upButton.setVisibility(View.VISIBLE);
            hspView.downButton.setVisibility(View.VISIBLE);
        }

        View helpButton = parent.findViewById(R.id.helpButton);
        // The help button appears only when controls are disabled and the thermostat is not on
        // vacation, for example when updateScreenView finds it offline. While controls are enabled
        // it stays hidden.
        if(isEnabled || thermData.onVacation) {
            helpButton.setVisibility(View.INVISIBLE);
        } else {
            helpButton.setVisibility(View.VISIBLE);
        }

        if(EcobeeWrap.newLayout) {
            // Off button
            ImageButton offView = parent.findViewById(R.id.offButton);
            offView.setClickable(isEnabled);
            offView.setEnabled(isEnabled);
            // This resets the tag to "off". In off mode the tag becomes "auto" again when
            // updateScreenView later reaches updateModeSelection through updateIndicators. The
            // offline path returns before that call, so there the tag stays "off".
            offView.setTag("off");
            if(!EcobeeWrap.noOffButton) {
                offView.setVisibility(View.GONE);
            }

            // Heat button
            View hbView = parent.findViewById(R.id.heatButton);
            hbView.setClickable(isEnabled);
            hbView.setEnabled(isEnabled);

            // Cool button
            View cbView = parent.findViewById(R.id.coolButton);
            cbView.setClickable(isEnabled);
            cbView.setEnabled(isEnabled);

            // Auto button
            View abView = parent.findViewById(R.id.autoButton);
            abView.setClickable(isEnabled);
            abView.setEnabled(isEnabled);

            // The new layout has only fanOnButton to toggle, while the old one below also has
            // fanAutoButton.
            View fanView = parent.findViewById(R.id.fanOnButton);
            fanView.setClickable(isEnabled);
            fanView.setEnabled(isEnabled);
        } else {
            // Off button
            Button offView = parent.findViewById(R.id.offButton);
            offView.setClickable(isEnabled);
            offView.setEnabled(isEnabled);
            offView.setTag("off");
            if(!EcobeeWrap.noOffButton) {
                offView.setVisibility(View.GONE);
            }

            // Heat button
            View hbView = parent.findViewById(R.id.heatButton);
            hbView.setClickable(isEnabled);
            hbView.setEnabled(isEnabled);

            // Cool button
            View cbView = parent.findViewById(R.id.coolButton);
            cbView.setClickable(isEnabled);
            cbView.setEnabled(isEnabled);

            // Auto button
            View abView = parent.findViewById(R.id.autoButton);
            abView.setClickable(isEnabled);
            abView.setEnabled(isEnabled);

            View fabView = parent.findViewById(R.id.fanAutoButton);
            fabView.setClickable(isEnabled);
            fabView.setEnabled(isEnabled);

            View fanView = parent.findViewById(R.id.fanOnButton);
            fanView.setClickable(isEnabled);
            fanView.setEnabled(isEnabled);
        }
    }

    public final void highlightHoldButton(View parent, String label) {
        // Marks the hold button that matches label. In the new layout each generated button is
        // found by its id from holdButtonIds. It matches when either the climate's "name" field or
        // its key equals label, ignoring case. The match is highlighted and disabled; the others
        // are unselected and re-enabled. The old layout has a single holdButton whose text simply
        // becomes label.
        if(parent == null) return;

        if(EcobeeWrap.newLayout) {
            // Until updateScreenView has generated buttons there is nothing to mark.
            if(this.holdButtonIds.size() == 0) {
                return;
            }
            Iterator i = holdButtonIds.keySet().iterator();
            ImageButton holdBtn;
            String sensorName;
            while (i.hasNext()) {
                Integer buttonId = (Integer)i.next();
                holdBtn = parent.findViewById(buttonId);
                if(holdBtn != null) {
                    sensorName = "";
                    // A missing climate, or one without a "name" field, leaves sensorName empty,
                    // so only the key comparison can match.
                    try {
                        JSONObject sensorObj = (JSONObject) this.thermData.climatesByRef.get(holdButtonIds.get(buttonId));
                        Objects.requireNonNull(sensorObj);
                        sensorName = sensorObj.getString("name");
                    } catch (Exception ex) {
                    }
                    // Example: for key "sleep" whose climate name is "Sleep", a label of "SLEEP"
                    // matches through either test.
                    if (sensorName.equalsIgnoreCase(label) || ((String) this.holdButtonIds.get(buttonId)).equalsIgnoreCase(label)) {
                        holdBtn.setBackgroundColor(0x90ffffff);
                        holdBtn.setColorFilter(EcobeeWrap.comfortBtnActiveColor.intValue());
                        holdBtn.setSelected(true);
                        // Disabling the chosen button stops a second tap from re-sending the same
                        // hold through onClick.
                        holdBtn.setEnabled(false);
                    } else {
                        holdBtn.setSelected(false);
                        holdBtn.setEnabled(true);
                    }
                }
            }
        } else {
            Button holdBtn = parent.findViewById(R.id.holdButton);
            holdBtn.setText(label);
            holdBtn.setSelected(true);
            holdBtn.setTypeface(Typeface.DEFAULT_BOLD);
            holdBtn.setTextSize(EcobeeWrap.generalFontSize);
        }
    }

    public static String formatTime(Context context, String timeIn, boolean formatShort, Thermostat2 thermData) {
        // Parses timeIn as a UTC timestamp in yyyy-MM-dd HH:mm:ss form. The long form uses the
        // device's default DateFormat instance. The short form uses h:mma plus the zone name in
        // the thermostat's time zone when thermData is given, or the platform's time-only format
        // otherwise. Empty input returns "Error", and so does any parse or format failure, which
        // is also logged.
        SimpleDateFormat sdSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdSource.setTimeZone(TimeZone.getTimeZone("UTC"));
        String outTime = "Error";

        if (timeIn.equals("")) {
            return outTime;
        }

        Date date = new Date();
        try {
            date = sdSource.parse(timeIn);
            if (!formatShort) {
                DateFormat sdTarget = DateFormat.getInstance();
                outTime = sdTarget.format(date);
            } else {
                if (thermData != null) {
                    // Locale.US keeps the AM/PM marker in English. An afternoon time therefore
                    // reads like 3:05PM, followed by the short name of thermData.timeZoneId's
                    // zone.
                    SimpleDateFormat sdTarget = new SimpleDateFormat("h:mma zzz", Locale.US);
                    sdTarget.setTimeZone(TimeZone.getTimeZone(thermData.timeZoneId));
                    outTime = sdTarget.format(date);
                } else {
                    outTime = DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_TIME);
                }
            }
        } catch (Exception | AssertionError ex) {
            // AssertionError is caught along with exceptions, so such a failure during formatting
            // also ends in the "Error" text.
            ErrorLogger.getInstance().log(ex);
        }
        return outTime;
    }

    public static void changeTemperature(ThermostatFragment fragment, String temp, boolean isCool) {
        // Applies a new set point from one picker. The text is parsed as a float; on failure a
        // message is shown and nothing changes. A request or hold dialog starts only when the
        // value differs from the stored target, the identifier is not "-1" and the stored target
        // is not -1. The target field then moves to the new value at once, before any reply.
        String mode = "heat";
        // Heat is the default; isCool switches both the mode string and the old value to compare
        // against.
        float oldTemp = fragment.heatTarget;

        if(isCool) {
            mode = "cool";
            oldTemp = fragment.coolTarget;
        }

        float newTemp;
        try {
            newTemp = Float.parseFloat(temp);
        } catch(Exception ex) {
            ErrorLogger.getInstance().log(ex);
            fragment.mainActivity.showMessage("Could not change temperature!");
            return;
        }

        // Example: coolTarget is 24.0 and temp is "24.5". The values differ, so with holdHours
        // other than "100" a TempChangeTask gets mode "cool", "24.5" and "24.0". A temp of "24"
        // equals the old value and sends nothing.
        if(newTemp != oldTemp) {
            if(!fragment.thermData.identifier.equals("-1")) {
                // An old value of -1 means the picker was never loaded from the thermostat. A
                // change event before the first refresh sends nothing and leaves the target at -1.
                if(oldTemp != -1) {
                    // With holdHours "100" the user picks the length. HoldClickListener gets both
                    // the new and old values, and Cancel hands the old value to
                    // ValueClickListener.
                    if(EcobeeWrap.holdHours.equals("100")) {
                        MaterialAlertDialogBuilder adb = new MaterialAlertDialogBuilder(fragment.mainActivity);

                        CharSequence[] items = {"Until next transition", "Indefinitely", "2 hours", "4 hours", "6 hours", "8 hours", "10 hours", "12 hours"};

                        HoldClickListener holdClickListener = new HoldClickListener(fragment, mode, newTemp, oldTemp);
                        adb.setItems(items, holdClickListener);

                        ValueClickListener spListener = new ValueClickListener(fragment, mode, oldTemp);
                        adb.setNegativeButton("Cancel", spListener);
                        adb.setTitle("Choose hold time");
                        adb.show();
                    } else {
                        (new TempChangeTask(fragment.getContext(), new ThermostatCallbackListener(fragment), fragment.thermData.coolSetPoint, fragment.thermData.heatSetPoint, EcobeeWrap.holdHours)).execute("", fragment.thermData.identifier, mode, Float.toString(newTemp), Float.toString(oldTemp), fragment.thermData.name);
                    }
                    // The target moves to the new value even while the hold dialog is still open.
                    // On cancel, only ValueClickListener still has oldTemp.
                    if(isCool) {
                        fragment.coolTarget = newTemp;
                    } else {
                        fragment.heatTarget = newTemp;
                    }
                }
            }
        }
    }

    /**
     * Applies a typed target temperature to the matching picker
     */
    public static void setTargetFromText(ThermostatFragment fragment, View view, String mode, String value) {
        // Empty text or a missing view does nothing. Commas become dots, so input such as "21,5"
        // parses as 21.5. The parsed value is stored in the target field inside the call, before
        // the picker shows it.
        if(!value.equals("") && view != null) {
            if(mode.equalsIgnoreCase("cool")) {
                setPickerValue((ScrollableNumberPicker) view.findViewById(R.id.coolPicker), fragment.coolTarget = Float.parseFloat(value.replaceAll(",", ".")));
            } else {
                setPickerValue((ScrollableNumberPicker) view.findViewById(R.id.heatPicker), fragment.heatTarget = Float.parseFloat(value.replaceAll(",", ".")));
            }
        }
    }

    public final void showHoldChooser(View parent, String mode) {
        // Starts a hold on a climate. In the new layout, parent is the tapped generated button:
        // its id looks up the climate key in holdButtonIds, Thermostat2.climateRefFor resolves it,
        // and ComfortHoldTask sends it at once. In the old layout, a popup list of climate names
        // is anchored to parent, and DropdownItemClickListener resolves the chosen row through
        // holdKeys.
        if(EcobeeWrap.newLayout) {
            String title = (String) holdButtonIds.get(parent.getId());
            String sensorId = Thermostat2.climateRefFor(thermData, title);
            ComfortHoldTask ch = new ComfortHoldTask(null, sensorId, mode, new ComfortChangeListener(this));
            ch.execute(this.thermData.identifier, this.thermData.name, title);
        } else {
            // holdKeys and holdNames are filled in the same loop, so row n of the popup maps to
            // key n.
            final ArrayList holdKeys = new ArrayList<>();
            ArrayList holdNames = new ArrayList<>();
            String name;
            JSONObject obj;

            for (Object o : this.thermData.climatesByRef.keySet()) {
                try {
                    name = (String) o;
                    obj = (JSONObject) thermData.climatesByRef.get(name);
                    holdNames.add(obj.getString("name"));
                    holdKeys.add(name);
                } catch (Exception ex) {
                    // The loop stops at the first climate that cannot be read. The popup then
                    // lists only the climates before it, and both lists keep the same length.
                    ErrorLogger.getInstance().log(ex);
                    break;
                }
            }
            ArrayAdapter adapter = new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_selectable_list_item, holdNames);
            // A failure while building or showing the popup is logged, and no popup appears.
            try {
                ListPopupWindow dw = new ListPopupWindow(parent.getContext());
                dw.setBackgroundDrawable(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_comfort_dark));
                dw.setAdapter(adapter);
                dw.setAnchorView(parent);
                dw.setOnItemClickListener(new DropdownItemClickListener(this, holdKeys, mode, dw, 1));
                dw.show();
            } catch (Exception ex) {
                ErrorLogger.getInstance().log(ex);
            }
        }
    }

    public final void updateFanMode(View parent, String mode) {
        // Redraws the fan controls for mode, comparing it with "Auto" ignoring case. In the new
        // layout, one fanOnButton shows an auto or an on icon and is clickable only in auto, since
        // its click always asks for "on". In the old layout, the button for the current fan mode
        // is bold, selected and unclickable, and the other is reset.
        if(parent == null) return;
        if(EcobeeWrap.newLayout) {
            ImageButton fb = parent.findViewById(R.id.fanOnButton);
            if(mode.equalsIgnoreCase("Auto")) {
                fb.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_fan_auto_dark_2));
                fb.setClickable(true);
            } else {
                fb.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_fan_on_dark_2));
                fb.setClickable(false);
            }

        } else {
            if(mode.equalsIgnoreCase("Auto")) {
                Button button1 = parent.findViewById(R.id.fanAutoButton);
                button1.setSelected(true);
                button1.setClickable(false);

                button1.setTypeface(Typeface.DEFAULT_BOLD);

                // Heat and cool get their activated colors. Every other mode, such as auto or off,
                // uses the plain dark text color.
                if (this.thermData.mode.equalsIgnoreCase("heat")) {
                    button1.setTextColor(getResources().getColor(R.color.colorHeatActivated));
                } else if (this.thermData.mode.equalsIgnoreCase("cool")) {
                    button1.setTextColor(getResources().getColor(R.color.colorCoolActivated));
                } else {
                    button1.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                }

                Button button2 = parent.findViewById(R.id.fanOnButton);
                button2.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button2.setTextSize(EcobeeWrap.generalFontSize);
                button2.setSelected(false);
                button2.setClickable(true);

                button2.setTypeface(Typeface.DEFAULT);
            } else {
                Button button1 = parent.findViewById(R.id.fanAutoButton);
                button1.setSelected(false);
                button1.setClickable(true);

                button1.setTypeface(Typeface.DEFAULT);

                button1.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button1.setTextSize(EcobeeWrap.generalFontSize);

                Button button2 = parent.findViewById(R.id.fanOnButton);
                button2.setSelected(true);
                button2.setClickable(false);

                button2.setTypeface(Typeface.DEFAULT_BOLD);

                if (this.thermData.mode.equalsIgnoreCase("heat")) {
                    button2.setTextColor(getResources().getColor(R.color.colorHeatActivated));
                } else if (this.thermData.mode.equalsIgnoreCase("cool")) {
                    button2.setTextColor(getResources().getColor(R.color.colorCoolActivated));
                } else {
                    button2.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                }

                button2.setTextSize(EcobeeWrap.generalFontSize);
            }
        }
    }

    public final void updateModeSelection(View parent, String mode) {
        // Redraws the mode buttons so the one for mode is selected and unclickable, and the rest
        // are unselected and clickable. A mode other than heat, cool, off or auto changes nothing.
        // Each branch also sets the off button's tag, "off" normally and "auto" while off, which
        // onClick reads to pick the next mode.
        if(parent == null) return;

        if(EcobeeWrap.newLayout) {
            if (mode.equalsIgnoreCase("heat")) {
                ImageButton heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_heat_dark_on_2));
                heatButton.setBackgroundColor(0x90ffffff);
                heatButton.setSelected(true);
                heatButton.setClickable(false);

                ImageButton coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_cool_dark_off_2));
                coolButton.setSelected(false);
                coolButton.setClickable(true);

                ImageButton autoButton = parent.findViewById(R.id.autoButton);
                autoButton.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_auto_dark_off_2));
                autoButton.setSelected(false);
                autoButton.setClickable(true);

                ImageButton button4 = parent.findViewById(R.id.offButton);
                button4.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_off_dark_2));
                button4.setSelected(false);
                button4.setClickable(true);
                button4.setTag("off");

                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }
            } else if (mode.equalsIgnoreCase("cool")) {
                ImageButton heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_heat_dark_off_2));
                heatButton.setSelected(false);
                heatButton.setClickable(true);

                ImageButton coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_cool_dark_on_2));
                coolButton.setBackgroundColor(0x90ffffff);
                coolButton.setSelected(true);
                coolButton.setClickable(false);

                ImageButton autoButton = parent.findViewById(R.id.autoButton);
                autoButton.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_auto_dark_off_2));
                autoButton.setSelected(false);
                autoButton.setClickable(true);

                ImageButton button4 = parent.findViewById(R.id.offButton);
                button4.setImageDrawable(ContextCompat.getDrawable(parent.getContext(),R.drawable.ic_off_dark_2));
                button4.setSelected(false);
                button4.setClickable(true);
                button4.setTag("off");

                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }
            } else if (mode.equalsIgnoreCase("off")) {
                // In off mode the new layout keeps the off button clickable, so tapping it again
                // sends its tag, "auto". The old layout's off branch makes it unclickable instead.
                ImageButton heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_heat_dark_off_2));
                heatButton.setSelected(false);
                heatButton.setClickable(true);

                ImageButton coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_cool_dark_off_2));
                coolButton.setSelected(false);
                coolButton.setClickable(true);

                ImageButton autoButton = parent.findViewById(R.id.autoButton);
                autoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_auto_dark_off_2));
                autoButton.setSelected(false);
                autoButton.setClickable(true);

                ImageButton button4 = parent.findViewById(R.id.offButton);
                button4.setImageDrawable(getResources().getDrawable(R.drawable.ic_off_dark_on_2));
                button4.setBackgroundColor(0x90ffffff);
                button4.setSelected(true);
                button4.setClickable(true);
                button4.setTag("auto");

                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }
            } else if (mode.equalsIgnoreCase("auto")) {
                ImageButton heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setSelected(false);
                heatButton.setClickable(true);
                heatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_heat_dark_off_2));

                ImageButton coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setSelected(false);
                coolButton.setClickable(true);
                coolButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_cool_dark_off_2));

                // The off button is updated before the auto button here. Each step touches a
                // different view, so the order has no effect.
                ImageButton button4 = parent.findViewById(R.id.offButton);
                button4.setSelected(false);
                button4.setClickable(true);
                button4.setTag("off");
                button4.setImageDrawable(getResources().getDrawable(R.drawable.ic_off_dark_2));
                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }

                ImageButton autoButton = parent.findViewById(R.id.autoButton);
                autoButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_auto_dark_on_2));
                autoButton.setBackgroundColor(0x90ffffff);
                autoButton.setSelected(true);
                autoButton.setClickable(false);
            }
        } else {
            if (mode.equalsIgnoreCase("heat")) {
                Button heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setSelected(true);
                heatButton.setClickable(false);

                heatButton.setTypeface(Typeface.DEFAULT_BOLD);
                heatButton.setTextColor(getResources().getColor(R.color.colorHeatActivated));
                heatButton.setTextSize(EcobeeWrap.generalFontSize);

                Button coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setSelected(false);
                coolButton.setClickable(true);

                coolButton.setTypeface(Typeface.DEFAULT);
                coolButton.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                coolButton.setTextSize(EcobeeWrap.generalFontSize);

                Button button3 = parent.findViewById(R.id.autoButton);
                button3.setSelected(false);
                button3.setClickable(true);

                button3.setTypeface(Typeface.DEFAULT);
                button3.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button3.setTextSize(EcobeeWrap.generalFontSize);

                Button button4 = parent.findViewById(R.id.offButton);
                button4.setSelected(false);
                button4.setClickable(true);
                button4.setTag("off");

                button4.setTypeface(Typeface.DEFAULT);
                button4.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button4.setTextSize(EcobeeWrap.generalFontSize);
                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }
            } else if (mode.equalsIgnoreCase("cool")) {
                Button heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setSelected(false);
                heatButton.setClickable(true);

                heatButton.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                heatButton.setTextSize(EcobeeWrap.generalFontSize);
                heatButton.setTypeface(Typeface.DEFAULT);

                Button coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setSelected(true);
                coolButton.setClickable(false);

                coolButton.setTypeface(Typeface.DEFAULT_BOLD);

                coolButton.setTextColor(getResources().getColor(R.color.colorCoolActivated));
                coolButton.setTextSize(EcobeeWrap.generalFontSize);

                Button button3 = parent.findViewById(R.id.autoButton);
                button3.setSelected(false);
                button3.setClickable(true);
                button3.setTypeface(Typeface.DEFAULT);
                button3.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button3.setTextSize(EcobeeWrap.generalFontSize);

                Button button4 = parent.findViewById(R.id.offButton);
                button4.setSelected(false);
                button4.setClickable(true);
                button4.setTag("off");
                button4.setTypeface(Typeface.DEFAULT);
                button4.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button4.setTextSize(EcobeeWrap.generalFontSize);
                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }
            } else if(mode.equalsIgnoreCase("off")) {
                Button heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setSelected(false);
                heatButton.setClickable(true);

                heatButton.setTypeface(Typeface.DEFAULT);
                heatButton.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                heatButton.setTextSize(EcobeeWrap.generalFontSize);

                Button coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setSelected(false);
                coolButton.setClickable(true);

                coolButton.setTypeface(Typeface.DEFAULT);
                coolButton.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                coolButton.setTextSize(EcobeeWrap.generalFontSize);

                Button button3 = parent.findViewById(R.id.autoButton);
                button3.setSelected(false);
                button3.setClickable(true);
                button3.setTypeface(Typeface.DEFAULT);
                button3.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button3.setTextSize(EcobeeWrap.generalFontSize);

                // In the old layout the off button is bold and unclickable while off, and its text
                // color stays the plain dark color.
                Button button4 = parent.findViewById(R.id.offButton);
                button4.setSelected(true);
                button4.setClickable(false);
                button4.setTag("auto");
                button4.setTypeface(Typeface.DEFAULT_BOLD);
                button4.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button4.setTextSize(EcobeeWrap.generalFontSize);
                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }
            } else if(mode.equalsIgnoreCase("auto")) {
                Button heatButton = parent.findViewById(R.id.heatButton);
                heatButton.setSelected(false);
                heatButton.setClickable(true);

                heatButton.setTypeface(Typeface.DEFAULT);
                heatButton.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                heatButton.setTextSize(EcobeeWrap.generalFontSize);

                Button coolButton = parent.findViewById(R.id.coolButton);
                coolButton.setSelected(false);
                coolButton.setClickable(true);

                coolButton.setTypeface(Typeface.DEFAULT);
                coolButton.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                coolButton.setTextSize(EcobeeWrap.generalFontSize);

                Button button4 = parent.findViewById(R.id.offButton);
                button4.setSelected(false);
                button4.setClickable(true);
                button4.setTag("off");
                button4.setTypeface(Typeface.DEFAULT);
                button4.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button4.setTextSize(EcobeeWrap.generalFontSize);
                if(!EcobeeWrap.noOffButton) {
                    button4.setVisibility(View.GONE);
                }

                Button button3 = parent.findViewById(R.id.autoButton);
                button3.setSelected(true);
                button3.setClickable(false);
                button3.setTypeface(Typeface.DEFAULT_BOLD);
                button3.setTextColor(getResources().getColor(R.color.colorButtonTextDark));
                button3.setTextSize(EcobeeWrap.generalFontSize);
            }
        }
    }

    public final void updateIndicators(View parent) {
        // Shows the equipment indicators from thermData, then redraws the mode buttons, fan
        // buttons and hold highlight. The equipment checks are case-sensitive substring tests on
        // equipmentState. A state containing "AUXHEAT2" therefore also contains "HEAT" and shows
        // the heat indicator too.
        if(parent == null) return;

        ImageView siv = parent.findViewById(R.id.auxillaryHeatButton);
        // The auxillaryHeatButton icon follows thermData.occupied, not the equipment state.
        if(this.thermData.occupied) {
            siv.setVisibility(View.VISIBLE);
        } else {
            siv.setVisibility(View.GONE);
        }

        siv = parent.findViewById(R.id.fanIndicator);
        if(this.thermData.equipmentState.contains("FAN")) {
            siv.setVisibility(View.VISIBLE);
        } else {
            siv.setVisibility(View.GONE);
        }

        siv = parent.findViewById(R.id.dehumidIndicator);
        if(this.thermData.equipmentState.contains("DEHUMID")) {
            siv.setVisibility(View.VISIBLE);
        } else {
            siv.setVisibility(View.GONE);
        }

        TextView et = parent.findViewById(R.id.equipmentText);
        // Inside the heating branch, siv moves to the second-stage heat indicator. It starts
        // invisible, keeping its space, until a second stage is found.
        siv = parent.findViewById(R.id.heatIndicator);
        if(this.thermData.equipmentState.contains("HEAT")) {
            siv.setVisibility(View.VISIBLE);
            siv = parent.findViewById(R.id.auxillaryHeatIndicator);
            siv.setVisibility(View.INVISIBLE);

            et.setText(this.thermData.equipmentStatus);
            et.setVisibility(View.INVISIBLE);

            // A heat-pump system counts "PUMP2" as the second stage; any other system counts
            // "AUXHEAT2".
            if((this.thermData.usingHeatPump && this.thermData.equipmentState.contains("PUMP2")) || (!this.thermData.usingHeatPump && this.thermData.equipmentState.contains("AUXHEAT2"))) {
                siv.setVisibility(View.VISIBLE);
            }
            // The equipment text shows only while heating, and only when equipmentStatus is not
            // empty.
            if(!this.thermData.equipmentStatus.equals("")) {
                et.setVisibility(View.VISIBLE);
            }
        } else {
            // When not heating, the text, the heat indicator and the second-stage indicator are
            // removed from the layout.
            et.setVisibility(View.GONE);
            siv.setVisibility(View.GONE);
            siv = parent.findViewById(R.id.auxillaryHeatIndicator);
            siv.setVisibility(View.GONE);
        }

        et.setTextSize(EcobeeWrap.generalFontSize);

        siv = parent.findViewById(R.id.coolIndicator);
        if(this.thermData.equipmentState.contains("COOL")) {
            siv.setVisibility(View.VISIBLE);
        } else {
            siv.setVisibility(View.GONE);
        }

        this.updateModeSelection(parent, this.thermData.mode);
        this.updateFanMode(parent, this.thermData.fanMode);

        // A non-empty comfortTip names the active hold and wins over note, the climate named in
        // the "Following ... schedule" label.
        if(this.thermData.comfortTip.equals("")) {
            this.highlightHoldButton(parent,this.thermData.note);
        } else {
            this.highlightHoldButton(parent,this.thermData.comfortTip);
        }
    }

    // Sets button background colors and such to match the ecobee
    public final void updateScreenView(View view) {
        // Order matters here. Sensor tiles and labels come first. Then either the offline path
        // runs and returns before the pickers and hold buttons, or the online path enables
        // controls, fills the hold label, loads the pickers, hides the unused mode group, builds
        // the hold buttons once and ends in updateIndicators. A missing view or missing thermData
        // is logged and skipped.
        if(view == null || this.thermData == null) {
            ErrorLogger.getInstance().log(new Throwable("updateScreenView has null thermData!! How did this happen?"));
            return;
        }

        GridLayout sg = view.findViewById(R.id.sensorGroup);

        // Sensor tiles are rebuilt on every call. A throwaway tile is inflated only to measure how
        // many columns fit, and the count is capped at the number of sensors. With room for 4 and
        // only 3 sensors, the grid gets 3 columns.
        if(this.thermData.sensors != null) {
            View testView = LayoutInflater.from(view.getContext()).inflate(R.layout.sensor_list_item, null, false);
            int rows = ThermostatGridAdapter.computeColumnCount(view.getContext(),testView);
            int sensorCount = this.thermData.sensors.size();
            if(sensorCount < rows) {
                rows = sensorCount;
            }
            sg.removeAllViews();

            sg.setColumnCount(rows);

            Iterator<ThermostatReading> i = ((ArrayList<ThermostatReading>) this.thermData.sensors).iterator();
            while (i.hasNext()) {
                testView = LayoutInflater.from(view.getContext()).inflate(R.layout.sensor_list_item, null, false);

                // Each tile gets its own holder with a ThermostatCallbackListener for this
                // fragment. bindSensor fills it from the reading before it is added.
                SensorViewHolder sensors = new SensorViewHolder(testView, view.getContext(), new ThermostatCallbackListener(this));

                ThermostatReading reading = i.next();

                ThermostatGridAdapter.bindSensor(reading, sensors, view.getContext());
                sg.addView(testView);
            }
        }

        TextView temp = view.findViewById(R.id.coolSetTempLabel);
        temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
        temp.setTextSize(EcobeeWrap.generalFontSize);

        temp = view.findViewById(R.id.heatSetTempLabel);
        temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
        temp.setTextSize(EcobeeWrap.generalFontSize);

        // These three titles exist only in the old layout.
        if(!EcobeeWrap.newLayout) {
            temp = view.findViewById(R.id.modeSelectLabel);
            temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
            temp.setTextSize(EcobeeWrap.generalFontSize);

            temp = view.findViewById(R.id.fanTitle);
            temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
            temp.setTextSize(EcobeeWrap.generalFontSize);

            temp = view.findViewById(R.id.holdTitle);
            temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
            temp.setTextSize(EcobeeWrap.generalFontSize);
        }

        temp = view.findViewById(R.id.updateDate);
        Context context = view.getContext();
        // lastModified is read as a UTC timestamp and shown as a short time in the thermostat's time
        // zone.
        temp.setText("As of " + ThermostatFragment.formatTime(context,this.thermData.lastModified,true, thermData));
        temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
        temp.setTextSize(EcobeeWrap.generalFontSize);
        // The resume-hold button starts hidden and disabled. Only the hold branch further down
        // shows it again.
        FitButton fb = view.findViewById(R.id.resumeHoldButton);
        fb.setEnabled(false);
        fb.setVisibility(View.INVISIBLE);
        fb.setClickable(false);
        View widgetHeader = view.findViewById(R.id.etherm_name_background);
        widgetHeader.setVisibility(View.VISIBLE);
        widgetHeader.setBackgroundColor(EcobeeWrap.widgetHeaderBackgroundColor);

        // From here, temp points at the current temperature view. The online path writes it below
        // before reusing temp for humidity.
        temp = view.findViewById(R.id.currentTemperature);
        temp.setTextColor(EcobeeWrap.currentTempColor.intValue());
        // The current temperature is drawn at four times the general font size.
        temp.setTextSize(EcobeeWrap.generalFontSize * 4f);

        // Offline: the date label becomes "Offline", each equipment indicator and the header are
        // hidden, and controls are disabled. The method then returns before the pickers, hold
        // label and hold buttons are touched, so those keep whatever the last online refresh drew.
        if(!this.thermData.connected) {
            temp = view.findViewById(R.id.updateDate);
            temp.setText("Offline");
            temp.setTextColor(EcobeeWrap.normalTextColor.intValue());
            temp.setTextSize(EcobeeWrap.generalFontSize);

            ImageView iv = view.findViewById(R.id.heatIndicator);
            iv.setVisibility(View.GONE);
            iv = view.findViewById(R.id.coolIndicator);
            iv.setVisibility(View.GONE);
            iv = view.findViewById(R.id.auxillaryHeatIndicator);
            iv.setVisibility(View.GONE);
            iv = view.findViewById(R.id.fanIndicator);
            iv.setVisibility(View.GONE);
            iv = view.findViewById(R.id.dehumidIndicator);
            iv.setVisibility(View.GONE);
            iv = view.findViewById(R.id.auxillaryHeatButton);
            iv.setVisibility(View.GONE);

            temp = view.findViewById(R.id.equipmentText);
            temp.setVisibility(View.INVISIBLE);

            temp = view.findViewById(R.id.humidityText);
            temp.setVisibility(View.INVISIBLE);

            this.setControlsEnabled(view,false);

            if(EcobeeWrap.newLayout) {
                View ll = view.findViewById(R.id.modes);
                ll.setVisibility(View.INVISIBLE);
            }

            widgetHeader = view.findViewById(R.id.etherm_name_background);
            widgetHeader.setVisibility(View.GONE);
            return;
        }

        try {
            // On vacation, controls stay enabled only when defaultEmpty is non-empty.
            setControlsEnabled(view, !thermData.onVacation || !EcobeeWrap.defaultEmpty.equals(""));
            if(EcobeeWrap.newLayout) {
                View ll = view.findViewById(R.id.modes);
                ll.setVisibility(View.VISIBLE);
            }

            // temp still refers to the currentTemperature view from above. If anything in this
            // block throws, whichever view temp points to at that moment gets "Error".
            temp.setText(this.thermData.currentTemperature);
            temp = view.findViewById(R.id.humidityText);
            temp.setVisibility(View.VISIBLE);
            temp.setText(this.thermData.humidity + "%");
            temp.setTextColor(EcobeeWrap.currentTempColor.intValue());
            // Humidity is drawn 4 larger than the general font size, in the current temperature
            // color.
            temp.setTextSize(EcobeeWrap.generalFontSize + 4f);
        } catch(Exception ex) {
            ErrorLogger.getInstance().log(ex);
            temp.setText("Error");
        }

        TextView holdLabel = view.findViewById(R.id.comfortNote);

        // The hold label color follows the header's luminance: below 0.5 it uses the tab selected
        // color, otherwise the normal text color.
        if(ColorUtils.calculateLuminance(EcobeeWrap.widgetHeaderBackgroundColor) < 0.5) {
            holdLabel.setTextColor(EcobeeWrap.tabSelectedColor);
        } else {
            holdLabel.setTextColor(EcobeeWrap.normalTextColor.intValue());
        }

        // Any comfortNote containing "hold" counts as a hold. "indefinite" gives an open-ended
        // label. Otherwise comfortSummary is read as HH:mm:ss and shown in 12-hour form, so
        // "18:30:00" becomes "6:30 PM". A comfortWarning containing "Smart" replaces the "Holding"
        // prefix, and a time that does not parse falls back to a schedule-change label.
        if(this.thermData.comfortNote.contains("hold")) {
            if(this.thermData.comfortNote.contains("indefinite")) {
                if(this.thermData.comfortWarning.contains("Smart")){
                    holdLabel.setText(this.thermData.comfortWarning + " indefinitely");
                } else {
                    holdLabel.setText("Holding indefinitely");
                }
            } else {
                SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss", Locale.US);
                Date cleanDate = new Date();
                try {
                    cleanDate = fmt.parse(this.thermData.comfortSummary);
                    SimpleDateFormat humanFormat = new SimpleDateFormat("h:mm a", Locale.US);
                    String holdUntil = humanFormat.format(cleanDate);
                    if (this.thermData.comfortWarning.contains("Smart")) {
                        holdLabel.setText(this.thermData.comfortWarning + " until " + holdUntil);
                    } else {
                        holdLabel.setText("Holding until " + holdUntil);
                    }
                } catch(Exception ex) {
                    holdLabel.setText("Holding until schedule change");
                }
            }
            holdLabel.setTextSize(EcobeeWrap.generalFontSize);

            // Only a hold shows and enables the resume button, whose tap sends ReportTask through
            // onClick.
            fb.setEnabled(true);
            fb.setVisibility(View.VISIBLE);
            fb.setClickable(true);
        } else {
            fb.setEnabled(false);
            fb.setVisibility(View.INVISIBLE);
            fb.setClickable(false);

            // With no hold, the label names the climate in thermData.note.
            holdLabel.setText("Following " + this.thermData.note + " schedule");

            holdLabel.setTextSize(EcobeeWrap.generalFontSize);
        }

        this.holdPending = false;
        float targetHeatF;
        float targetCoolF;
        // A target of -1 is loaded once from the set point string, with commas turned into dots,
        // so "22,5" gives 22.5. After that the stored target wins over newer thermostat data, and
        // later refreshes keep what the user picked. A parse failure logs the error, warns the
        // user and sets the picker to 0 without changing the target.
        if(coolTarget == -1) {
            try {
                targetCoolF = Float.parseFloat(this.thermData.coolSetPoint.replaceAll(",","."));
                this.coolTarget = targetCoolF;
                ThermostatFragment.setPickerValue(coolPicker,targetCoolF);
            } catch(Exception ex) {
                ErrorLogger.getInstance().log(ex);
                mainActivity.showActionSnackbar("Error getting cool target temperature! Defaulting to \"0\"");
                this.coolPicker.setValue(0F);
            }
        } else {
            ThermostatFragment.setPickerValue(coolPicker, coolTarget);
        }
        if(heatTarget == -1) {
            try {
                targetHeatF = Float.parseFloat(this.thermData.heatSetPoint.replaceAll(",","."));
                this.heatTarget = targetHeatF;
                ThermostatFragment.setPickerValue(heatPicker,targetHeatF);
            } catch(Exception ex) {
                ErrorLogger.getInstance().log(ex);
                mainActivity.showActionSnackbar("Error getting heat target temperature! Defaulting to \"0\"");
                this.heatPicker.setValue(0f);
            }
        } else {
            ThermostatFragment.setPickerValue(heatPicker, heatTarget);
        }

        // These labels are looked up through getView rather than the view argument, so they are
        // skipped when the fragment has no view yet.
        View thermostatView = this.getView();
        if(thermostatView != null) {
            TextView coolTargetText = thermostatView.findViewById(R.id.currentCoolTargetTemperature);
            coolTargetText.setTextColor(EcobeeWrap.normalTextColor.intValue());
            coolTargetText.setTextSize(EcobeeWrap.generalFontSize);

            TextView heatTargetText = thermostatView.findViewById(R.id.currentHeatTargetTemperature);
            heatTargetText.setTextColor(EcobeeWrap.normalTextColor.intValue());
            heatTargetText.setTextSize(EcobeeWrap.generalFontSize);

            // A mode other than off, cool, heat or auto sets neither label and leaves their
            // visibility as it was.
            if (!this.thermData.mode.equalsIgnoreCase("off")) {
                // Only the target of the active mode is shown; auto shows both
                if (this.thermData.mode.equalsIgnoreCase("cool")) {
                    coolTargetText.setText("Scheduled: " + this.thermData.coolSetPointTarget);
                    coolTargetText.setVisibility(View.VISIBLE);
                    heatTargetText.setVisibility(View.INVISIBLE);
                } else if (this.thermData.mode.equalsIgnoreCase("heat")) {
                    heatTargetText.setText("Scheduled: " + this.thermData.heatSetPointTarget);
                    heatTargetText.setVisibility(View.VISIBLE);
                    coolTargetText.setVisibility(View.INVISIBLE);
                }

                if (this.thermData.mode.equalsIgnoreCase("auto")) {
                    coolTargetText.setText("Scheduled: " + this.thermData.coolSetPointTarget);
                    coolTargetText.setVisibility(View.VISIBLE);
                    heatTargetText.setText("Scheduled: " + this.thermData.heatSetPointTarget);
                    heatTargetText.setVisibility(View.VISIBLE);
                }

            } else {
                // In off mode both labels are set to "Off" and hidden.
                coolTargetText.setText("Off");
                coolTargetText.setVisibility(View.INVISIBLE);

                heatTargetText.setText("Off");
                heatTargetText.setVisibility(View.INVISIBLE);
            }
        }

        // Off mode disables both pickers after setControlsEnabled may have enabled them above, so
        // this step must stay after that call.
        if(this.thermData.mode.equalsIgnoreCase("off")) {
            coolPicker.setEnabled(false);
            coolPicker.setClickable(false);
            heatPicker.setEnabled(false);
            heatPicker.setClickable(false);
        }

        if(EcobeeWrap.newLayout) {
            // Both groups are shown first and then the unused one is hidden. Off leaves both
            // visible, like auto.
            Group coolGroup = view.findViewById(R.id.coolLayout);
            Group heatGroup = view.findViewById(R.id.heatLayout);
            coolGroup.setVisibility(View.VISIBLE);
            heatGroup.setVisibility(View.VISIBLE);

            // Hide the controls of the mode that is not in use
            // Don't apply to auto mode as both modes are used
            if (this.thermData.mode.equalsIgnoreCase("heat")) {
                coolGroup.setVisibility(View.INVISIBLE);
            } else if(this.thermData.mode.equalsIgnoreCase("cool")) {
                heatGroup.setVisibility(View.INVISIBLE);
            }
        } else {
            Group coolGroup = view.findViewById(R.id.coolLayout);
            Group heatGroup = view.findViewById(R.id.heatLayout);
            coolGroup.setVisibility(View.VISIBLE);
            heatGroup.setVisibility(View.VISIBLE);

            // Hide the controls of the mode that is not in use
            // Don't apply to auto mode as both modes are used
            if (this.thermData.mode.equalsIgnoreCase("heat")) {
                coolGroup.setVisibility(View.INVISIBLE);
            } else if(this.thermData.mode.equalsIgnoreCase("cool")) {
                heatGroup.setVisibility(View.INVISIBLE);
            }
        }

        if(EcobeeWrap.newLayout) {
            // Hold buttons are built only once per fragment. Once holdButtonIds is filled, later
            // refreshes only update indicators and highlighting, so keys added to climatesByRef
            // afterwards get no button.
            if(holdButtonIds.size() != 0) {
                // This early return still refreshes the indicators, mode buttons and hold
                // highlight.
                this.updateIndicators(view);
                return;
            }

            // On the first build the container is emptied and the map cleared, so no earlier
            // button or id can remain.
            LinearLayout holdGroup = view.findViewById(R.id.sensorGroup2);
            holdGroup.removeAllViews();
            holdButtonIds.clear();
            // Generated buttons get consecutive view ids starting from this value, one per climate
            // key in iteration order. onClick sends any id it does not name to the hold path,
            // which is how these buttons reach showHoldChooser.
            int listIndex = 0xbc86;

            Iterator i = this.thermData.climatesByRef.keySet().iterator();
            while (i.hasNext()) {
                String sensorKey = (String) i.next();
                try {
                    ImageButton imhb = (ImageButton)LayoutInflater.from(view.getContext()).inflate(R.layout.sensor_item, holdGroup, false);
                    // Each button uses this fragment as its click listener, so taps land in
                    // onClick's default branch.
                    imhb.setOnClickListener(this);
                    // Keys are lower-cased with the default locale only to pick an icon. smart1 to
                    // smart10 and the four named climates have their own icons, and any other key
                    // reuses the tenth smart icon. The key is stored in holdButtonIds unchanged.
                    String sensorId = sensorKey.toLowerCase(Locale.getDefault());
                    switch (sensorId) {
                        case "smart1":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_1));
                            break;
                        case "smart2":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_2));
                            break;
                        case "smart3":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_3));
                            break;
                        case "smart4":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_4));
                            break;
                        case "smart5":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_5));
                            break;
                        case "smart6":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_6));
                            break;
                        case "smart7":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_7));
                            break;
                        case "smart8":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_8));
                            break;
                        case "smart9":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_9));
                            break;
                        case "smart10":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_10));
                            break;
                        case "home":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_settings_home_dark_2_small));
                            break;
                        case "sleep":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_baseline_hotel_24_dark_small));
                            break;
                        case "away":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_run_dark_2_small));
                            break;
                        case "wakeup":
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_alarm_dark_2_small));
                            break;
                        default:
                            imhb.setImageDrawable(ContextCompat.getDrawable(view.getContext(),R.drawable.ic_thermo_hold_10));
                            break;
                    }

                    // The id is set before the button is added, so highlightHoldButton's
                    // findViewById and showHoldChooser's holdButtonIds lookup both resolve this
                    // button.
                    imhb.setId(listIndex);
                    holdGroup.addView(imhb);

                    try {
                        // This entry ties the button's id to its climate key.
                        holdButtonIds.put(listIndex, sensorKey);
                    } catch (Exception ex) {
                    }

                    // The id advances only after a button is added. A key whose button fails to
                    // inflate is skipped without using up an id.
                    listIndex += 1;
                } catch (Exception ex) {
                }
            }
        }

        // Runs after the buttons exist, so highlightHoldButton can mark the active one on this
        // first build.
        this.updateIndicators(view);
    }
}
