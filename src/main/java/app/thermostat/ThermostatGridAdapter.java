/*
 * Turns the location list into a flat run of header rows and thermostat card rows for a
 * RecyclerView, and fills each card with a grid of sensor tiles. The constructor copies the list
 * and calls rebuildRows, which fills rowTypes and rows. RecyclerView then calls getItemViewType,
 * onCreateViewHolder and onBindViewHolder for each position, and card binding calls
 * computeColumnCount and bindSensor for the tiles. The casts nest three levels: locations holds
 * Thermostat entries, their sensors lists hold Thermostat2 cards, and each card's sensors list
 * holds ThermostatReading tiles. Colours and font sizes are read from the EcobeeWrap statics on
 * every bind, so a rebind picks up changed settings.
 */
package app.thermostat;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.WidgetService;
import crash.ErrorLogger;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows each entry of locations as a header row followed by one row per entry of its sensors list.
 * rowTypes and rows are parallel lists, and rebuildRows keeps them the same length.
 */
public final class ThermostatGridAdapter extends RecyclerView.Adapter {
   /**
    * Created once from the constructor's context and reused for every row and every sensor tile.
    */
   public final LayoutInflater inflater;
   /**
    * Read only by rebuildRows, so assigning a new list shows nothing until rebuildRows runs again.
    */
   public ArrayList locations;
   /**
    * Holds the Integer 0 or 1 for each adapter position, and its size is the item count.
    */
   public ArrayList rowTypes;
   /**
    * Holds the object shown at each position: a Thermostat where rowTypes holds 0, and a
    * Thermostat2 where it holds 1.
    */
   public ArrayList rows;
   /**
    * Compared with each header's name to decide whether the "(Current)" suffix is shown.
    */
   public String currentId;
   /**
    * Held weakly. Binding dereferences and casts contextRef.get() directly, so rows must only be
    * bound while that context is still reachable.
    */
   public final WeakReference contextRef;
   /**
    * Handed to every SensorViewHolder built for a tile. The adapter itself never calls it.
    */
   public final ChangeCallback callback;

   /**
    * list must be non-null, because it is cloned straight away.
    */
   public ThermostatGridAdapter(Context context, ArrayList list, String currentId, ChangeCallback callback) {
      this.contextRef = new WeakReference(context);
      this.inflater = LayoutInflater.from(context);
      // ArrayList.clone is shallow. Later adds or removes in the caller's list do not change the
      // rows, but the elements are shared.
      this.locations = (ArrayList)list.clone();
      this.currentId = currentId;
      this.callback = callback;
      // Rows must exist before the RecyclerView first asks for getItemCount.
      this.rebuildRows();
   }

   /**
    * Fills one sensor tile. hasTemperature serves as the online flag here, and occupied decides
    * whether the icon appears.
    */
   public static void bindSensor(ThermostatReading reading, SensorViewHolder holder, Context context) {
      // Cleared when the condition fails, so the holder never keeps a value from another reading.
      if (reading.hasTemperature && reading.sensorId.contains("rs:")) {
         // For example, thermostatId "411" and sensorId "rs:100:1" give "411%rs:100:1". Only
         // online readings whose id contains "rs:" get a key.
         holder.renameKey = reading.thermostatId + "%" + reading.sensorId;
      } else {
         holder.renameKey = "";
      }

      holder.nameView.setBackgroundColor(EcobeeWrap.thermWidgetCircleColor);
      String name = reading.sensorName;
      TextView tempText = holder.temperatureView;
      // The sensor's name text goes into temperatureView, and its reading goes into timeView
      // further down.
      tempText.setText(name);
      // setTextSize takes scaled pixels, so at the default summary size of 12 the name is drawn at
      // 14 sp, which is 2 larger than the other lines.
      tempText.setTextSize(EcobeeWrap.summaryFontSize.floatValue() + 2.0F);
      tempText.setTextColor(EcobeeWrap.normalTextColor);
      ImageView iconView = holder.iconView;
      // Icon and status start hidden. The icon comes back only for an online reading with
      // occupied set.
      iconView.setVisibility(View.GONE);
      holder.statusView.setVisibility(View.GONE);
      boolean isOnline = reading.hasTemperature;
      TextView timeText = holder.timeView;
      TextView infoText = holder.subtitleView;
      // When offline, the time line shows the fixed text "Offline" and the subtitle line is
      // hidden.
      if (!isOnline) {
         infoText.setVisibility(View.GONE);
         timeText.setText("Offline");
         timeText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
         timeText.setTextColor(EcobeeWrap.normalTextColor);
      } else {
         // Shown here, then hidden again below when zone is empty.
         infoText.setVisibility(View.VISIBLE);
         if (reading.occupied) {
            int iconId;
            // Pick the icon variant that contrasts with the background
            if (ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5D) {
               // For example, a black background (luminance 0) gets the light flag, and a white
               // one (luminance 1) gets the dark flag.
               iconId = R.drawable.ic_sensor_flag_light;
            } else {
               iconId = R.drawable.ic_sensor_flag_dark;
            }

            iconView.setImageBitmap(WidgetService.drawableToBitmap(context, iconId));
            iconView.setVisibility(View.VISIBLE);
         }

         // currentTemp is already text and is shown as given, with no unit added.
         timeText.setText(reading.currentTemp);
         timeText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
         timeText.setTextColor(EcobeeWrap.normalTextColor);
         // An empty zone hides the line instead of showing a bare "%".
         if (!reading.zone.equals("")) {
            // For example, zone "45" shows "45%".
            infoText.setText(reading.zone + "%");
            infoText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            infoText.setVisibility(View.VISIBLE);
            infoText.setTextColor(EcobeeWrap.normalTextColor);
         } else {
            infoText.setVisibility(View.GONE);
         }
      }

   }

   // Number of tiles of the given layout that fit across the screen
   public static int computeColumnCount(Context context, View layout) {
      // density is the dp-to-pixel factor, so dividing by it converts pixels to dp.
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      // Screen width in dp, e.g. 1080 px at density 2.75 gives about 392.7 dp.
      float width = (float)displayMetrics.widthPixels / displayMetrics.density;
      // The view is given a temporary parent so it has layout params to measure with. It is
      // detached again before returning.
      FrameLayout frameLayout = new FrameLayout(context);
      frameLayout.addView(layout, new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
      // Clears any cached measurement, so measure below computes the width afresh instead of
      // returning a stale one.
      layout.forceLayout();
      // 1000 has no mode bits set, so as a MeasureSpec it is UNSPECIFIED and the view reports its
      // natural width.
      layout.measure(1000, 1000);
      // The measured width is in pixels. A width of 0 makes the float division below infinite, and
      // the cast then gives Integer.MAX_VALUE, which the card code caps at its sensor count.
      int widgetWidth = layout.getMeasuredWidth();
      // Without detaching, the view would keep the frame as its parent, and a later addView into
      // another parent would throw.
      frameLayout.removeAllViews();
      // Tile width is also turned into dp and the quotient truncated, e.g. 392.7 dp / (330 px /
      // 2.75 = 120 dp) = 3.27, giving 3 columns. A tile wider than the screen gives 0.
      return (int) (width / ((float)widgetWidth / displayMetrics.density));
   }

   // Flattens the locations and their thermostats into rows: type 0 is a location header, type 1 a thermostat
   public final void rebuildRows() {
      // Temporary that holds each existing list in turn while it is cleared.
      ArrayList rowTypesList;
      // Existing lists are cleared rather than replaced, so both always hold the same number of
      // entries.
      if (this.rowTypes != null) {
         rowTypesList = this.rowTypes;
         rowTypesList.clear();
      } else {
         // On the first call, from the constructor, both fields are still null, so fresh lists are
         // made.
         this.rowTypes = new ArrayList();
      }

      if (this.rows != null) {
         rowTypesList = this.rows;
         rowTypesList.clear();
      } else {
         this.rows = new ArrayList();
      }

      // A null sensors list yields only the header row for that entry.
      for (Object thermostat : this.locations) {
         // The header's type and its object are added together, so position n in both lists always
         // refers to the same row.
         this.rowTypes.add(0);
         this.rows.add(thermostat);
         // Every entry of locations must be a Thermostat. Otherwise this cast throws, the lists
         // stay partly filled, and no change is notified.
         ArrayList sensors = ((Thermostat) thermostat).sensors;
         if (sensors != null) {

            // For example, two locations with 2 cards and an empty list give rowTypes [0, 1, 1,
            // 0], which is a count of 4.
            for (Object sensor : sensors) {
               this.rowTypes.add(1);
               this.rows.add(sensor);
            }
         }
      }

      // Full refresh, so RecyclerView cannot animate individual row changes.
      this.notifyDataSetChanged();
   }

   @Override
   public final int getItemCount() {
      // Equals rows.size() as long as both lists are filled only by rebuildRows.
      return this.rowTypes.size();
   }

   @Override
   public final int getItemViewType(int position) {
      // Positions outside rowTypes fall back to type 1 instead of throwing.
      try {
         // Reuses position to hold the type read at that position.
         position = (Integer)this.rowTypes.get(position);
      } catch (Exception e) {
         // A null entry fails when it is unboxed, lands here as well, and gives type 1.
         position = 1;
      }

      return position;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {
      // Switches on the holder's type, which onCreateViewHolder fixed when it built the holder,
      // not on rowTypes directly.
      switch(holderRaw.getItemViewType()) {
         case 0:
            // onCreateViewHolder always builds type 0 holders as LocationHeaderViewHolder, so this
            // cast matches.
            LocationHeaderViewHolder holder = (LocationHeaderViewHolder)holderRaw;
            // rows holds a Thermostat wherever rowTypes holds 0, so the position picks out the
            // header's object.
            Thermostat thermostat = (Thermostat)this.rows.get(position);
            TextView modeView = holder.nameView;
            // The "(Current)" suffix appears only when EcobeeWrap.locations has more than one entry.
            if (thermostat.name.equals(this.currentId) && EcobeeWrap.locations.size() > 1) {
               // The header title is the mode field. For example, with currentId "Home", a header
               // named "Home" and two entries in EcobeeWrap.locations, the title is the mode
               // followed by " (Current)".
               modeView.setText(thermostat.mode + " (Current)");
            } else {
               modeView.setText(thermostat.mode);
            }

            modeView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            modeView.setBackgroundColor(EcobeeWrap.widgetHeaderBackgroundColor);
            // Dark header backgrounds (luminance below 0.5) get the tab selected colour for
            // contrast. Light ones get the normal text colour.
            if (ColorUtils.calculateLuminance(EcobeeWrap.widgetHeaderBackgroundColor) < 0.5D) {
               modeView.setTextColor(EcobeeWrap.tabSelectedColor);
            } else {
               modeView.setTextColor(EcobeeWrap.normalTextColor);
            }

            // outsideTemperature is inserted as it is, while the inside value goes through
            // Thermostat.formatTemperature. The run of spaces keeps both readings apart on one
            // line.
            String statusText = "Outside: " + thermostat.outsideTemperature + "°       Inside: " + Thermostat.formatTemperature(thermostat.temperature) + "°";
            TextView tempView = holder.statusView;
            tempView.setText(statusText);
            tempView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            TextView noteView = holder.valueView;
            // Hidden on every bind, so a recycled header does not keep an earlier vacation note.
            noteView.setVisibility(View.GONE);
            // An empty vacationId means no vacation. The end date is read from the first card, so
            // at least one card is required.
            if (!thermostat.vacationId.equals("") && thermostat.sensors != null && thermostat.sensors.size() > 0) {
               // A null holdEndDate or a first sensors entry that is not a Thermostat2 throws
               // here, and the note stays hidden.
               try {
                  // The pattern gives a two-digit month, day and year, then the hour in 12-hour
                  // form with minutes, the AM/PM marker and the zone's short name. Locale.US fixes
                  // the marker text.
                  SimpleDateFormat vacDateText = new SimpleDateFormat("MM/dd/yy 'at' h:mma zzz", Locale.US);
                  // An unrecognised zone id makes TimeZone.getTimeZone fall back to GMT.
                  vacDateText.setTimeZone(TimeZone.getTimeZone(((Thermostat2)thermostat.sensors.get(0)).timeZoneId));
                  String text = vacDateText.format(((Thermostat2)thermostat.sensors.get(0)).holdEndDate);
                  noteView.setText("On vacation until " + text);
                  Calendar calendar = Calendar.getInstance();
                  // The same end date is loaded again, this time only to find its year.
                  calendar.setTimeInMillis(((Thermostat2)thermostat.sensors.get(0)).holdEndDate.getTime());
                  // The year check uses the device's default zone through Calendar.getInstance,
                  // not the thermostat's zone used for the text.
                  if (calendar.get(Calendar.YEAR) == EcobeeWrap.maxSupportedYear) {
                     // Replaces the dated text set above, so only one note line is ever shown.
                     noteView.setText("On vacation indefinitely");
                  }

                  noteView.setVisibility(View.VISIBLE);
                  noteView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
               } catch (Exception e) {
                  // Vacation details unavailable; the note stays as it is
               }
            }
            break;
         case 1:
            SummaryCardViewHolder holder1 = (SummaryCardViewHolder)holderRaw;
            // Type 1 rows hold the Thermostat2 objects taken from a location's sensors list.
            Thermostat2 thermostat2 = (Thermostat2)this.rows.get(position);
            int circleColor = EcobeeWrap.thermWidgetCircleColor;
            View nameView = holder1.nameText;
            // The plain colour is set first, so a recycled card that was blended earlier goes back
            // to plain when its set points match.
            nameView.setBackgroundColor(circleColor);
            // A connected thermostat whose target and reported set points differ gets its
            // background blended 5% toward a colour resource.
            if (thermostat2.connected && (!thermostat2.coolSetPointTarget.equals(thermostat2.coolSetPoint) || !thermostat2.heatSetPointTarget.equals(thermostat2.heatSetPoint))) {
               nameView.setBackgroundColor(ColorUtils.blendARGB(EcobeeWrap.thermWidgetCircleColor,
                  ((Context) contextRef.get()).getResources().getColor(R.color.swipe_color_4, null), 0.05F));
            }

            TextView modeText = holder1.typeText;
            // The card's name goes into typeText.
            modeText.setText(thermostat2.name);
            modeText.setTextSize(EcobeeWrap.summaryFontSize.floatValue() + 2.0F);
            modeText.setTextColor(EcobeeWrap.normalTextColor);
            ImageView icon1 = holder1.primaryIcon;
            // Every optional view is hidden first because holders are recycled. The branches below
            // only turn on what applies to this row.
            icon1.setVisibility(View.GONE);
            ImageView icon2 = holder1.secondaryIcon;
            icon2.setVisibility(View.GONE);
            ImageView icon3 = holder1.fanIcon;
            icon3.setVisibility(View.GONE);
            ImageView icon4 = holder1.humidityIcon;
            icon4.setVisibility(View.GONE);
            ImageView icon5 = holder1.sensorIcon;
            icon5.setVisibility(View.GONE);
            ImageView lockIcon = holder1.lockIcon;
            lockIcon.setVisibility(View.GONE);
            TextView termStatus = holder1.valueText;
            termStatus.setVisibility(View.GONE);
            TextView coolingText = holder1.coolText;
            coolingText.setVisibility(View.GONE);
            TextView heatingText = holder1.heatText;
            heatingText.setVisibility(View.GONE);
            // Offline cards also hide alertIcon, statusIcon and the humidity line, which the block
            // above leaves alone.
            if (!thermostat2.connected) {
               TextView timeText = holder1.timeText;
               timeText.setText("Offline");
               timeText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
               timeText.setTextColor(EcobeeWrap.normalTextColor);
               termStatus.setVisibility(View.GONE);
               coolingText.setVisibility(View.GONE);
               ImageView statusIcon = holder1.alertIcon;
               statusIcon.setVisibility(View.GONE);
               ImageView statusIcon2 = holder1.statusIcon;
               statusIcon2.setVisibility(View.GONE);
               TextView sensorText = holder1.dateText;
               sensorText.setVisibility(View.GONE);
            } else {
               TextView timeText = holder1.timeText;
               // Shown as given, in the same way as the sensor readings.
               timeText.setText(thermostat2.currentTemperature);
               timeText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
               timeText.setTextColor(EcobeeWrap.normalTextColor);
               TextView dateText = holder1.dateText;
               // For example, humidity 42 shows "42%".
               dateText.setText(thermostat2.humidity + "%");
               dateText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
               dateText.setTextColor(EcobeeWrap.normalTextColor);
               dateText.setVisibility(View.VISIBLE);
               // Compared ignoring case. A mode other than off, cool, heat or auto leaves both set
               // point texts hidden.
               if (!thermostat2.mode.equalsIgnoreCase("off")) {
                  // Nothing in this method ever makes alertIcon or statusIcon visible. The mode
                  // branches only hide them: cool hides alertIcon and heat hides statusIcon.
                  if (thermostat2.mode.equalsIgnoreCase("cool")) {
                     heatingText.setVisibility(View.GONE);
                     ImageView statusIcon2 = holder1.alertIcon;
                     statusIcon2.setVisibility(View.GONE);
                     coolingText.setText(thermostat2.coolSetPoint);
                     coolingText.setVisibility(View.VISIBLE);
                     coolingText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                     coolingText.setTextColor(EcobeeWrap.normalTextColor);
                  } else if (thermostat2.mode.equalsIgnoreCase("heat")) {
                     ImageView statusIcon2 = holder1.statusIcon;
                     statusIcon2.setVisibility(View.GONE);
                     coolingText.setVisibility(View.GONE);
                     heatingText.setText(thermostat2.heatSetPoint);
                     heatingText.setVisibility(View.VISIBLE);
                     heatingText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                     heatingText.setTextColor(EcobeeWrap.normalTextColor);
                  } else if (thermostat2.mode.equalsIgnoreCase("auto")) {
                     // Auto shows both set points and leaves the two status icons as they were.
                     coolingText.setText(thermostat2.coolSetPoint);
                     coolingText.setVisibility(View.VISIBLE);
                     coolingText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                     coolingText.setTextColor(EcobeeWrap.normalTextColor);
                     heatingText.setText(thermostat2.heatSetPoint);
                     heatingText.setVisibility(View.VISIBLE);
                     heatingText.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                     heatingText.setTextColor(EcobeeWrap.normalTextColor);
                  }
               } else {
                  // Off hides both status icons and both set point texts.
                  ImageView statusIcon2 = holder1.alertIcon;
                  statusIcon2.setVisibility(View.GONE);
                  statusIcon2 = holder1.statusIcon;
                  statusIcon2.setVisibility(View.GONE);
                  heatingText.setVisibility(View.GONE);
                  coolingText.setVisibility(View.GONE);
               }

               // These are substring checks, so "HEATPUMP" and "AUXHEAT2" both count as HEAT, and
               // "COMPCOOL1" counts as COOL.
               if (thermostat2.equipmentState.contains("HEAT")) {
                  // Any heating stage shows icon1. equipmentStatus is written into valueText
                  // before the code decides whether to show it.
                  icon1.setVisibility(View.VISIBLE);
                  termStatus.setText(thermostat2.equipmentStatus);
                  termStatus.setTextColor(EcobeeWrap.normalTextColor);
                  // Second-stage icon: heat pump systems look for PUMP2, others for AUXHEAT2.
                  // prepare drops those same entries from equipmentStatus.
                  if (thermostat2.usingHeatPump && thermostat2.equipmentState.contains("PUMP2") || !thermostat2.usingHeatPump && thermostat2.equipmentState.contains("AUXHEAT2")) {
                     // && binds tighter than ||, so this reads as (usingHeatPump and PUMP2) or
                     // (not usingHeatPump and AUXHEAT2).
                     icon2.setVisibility(View.VISIBLE);
                  }

                  if (!thermostat2.equipmentStatus.equals("")) {
                     termStatus.setVisibility(View.VISIBLE);
                  }
               }

               // Each equipment check is independent, so a state holding both "HEATPUMP" and "FAN"
               // shows icon1 and icon4 together. COOL shows fanIcon, FAN shows humidityIcon and
               // DEHUMID shows sensorIcon.
               if (thermostat2.equipmentState.contains("COOL")) {
                  icon3.setVisibility(View.VISIBLE);
               }

               if (thermostat2.equipmentState.contains("FAN")) {
                  icon4.setVisibility(View.VISIBLE);
               }

               if (thermostat2.equipmentState.contains("DEHUMID")) {
                  icon5.setVisibility(View.VISIBLE);
               }
            }

            TextView modeStatus = holder1.modeText;
            // An empty lastModified shows "Unknown".
            if (!thermostat2.lastModified.equals("")) {
               modeStatus.setText(ThermostatFragment.formatTime((Context) contextRef.get(), thermostat2.lastModified, true, thermostat2));
            } else {
               modeStatus.setText("Unknown");
            }

            modeStatus.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            modeStatus.setTextColor(EcobeeWrap.normalTextColor);
            modeStatus.setVisibility(View.VISIBLE);
            // Set again on every bind, because a recycled holder may have shown another
            // thermostat.
            holder1.thermostatId = thermostat2.identifier;
            // Records whether any tile reading is both online and occupied. It stays false when
            // sensors is null.
            boolean usingSensor = false;
            if (thermostat2.sensors != null) {
               LayoutInflater inflater = this.inflater;
               // A throwaway tile is inflated only to measure the tile width.
               View measureView = inflater.inflate(R.layout.sensor_list_item, null, false);
               // Measured on every bind from a fresh tile, so a rotation or a font change takes
               // effect the next time the card binds.
               int widgetsInRow = computeColumnCount((Context) contextRef.get(), measureView);
               int sensorCount = thermostat2.sensors.size();
               // Columns are capped at the sensor count, so a few sensors do not leave empty
               // columns.
               if (sensorCount < widgetsInRow) {
                  // For example, room for 3 columns with 2 sensors gives 2 columns. Room for 3
                  // with 5 sensors gives 3, and the fourth and fifth tiles wrap to a second row.
                  widgetsInRow = sensorCount;
               }

               GridLayout gridLayout = holder1.gridLayout;
               // Cleared before refilling because the recycled holder may still show another
               // thermostat's sensors.
               gridLayout.removeAllViews();
               gridLayout.setColumnCount(widgetsInRow);
               for (Object sensor : thermostat2.sensors) {
                  // Every entry of a card's sensors list must be a ThermostatReading.
                  ThermostatReading reading = (ThermostatReading)sensor;
                  // Set by any reading with both flags. It shows the lock icon below even when the
                  // thermostat is offline.
                  if (reading.hasTemperature && reading.occupied) {
                     usingSensor = true;
                  }

                  // Inflated with a null root, like the measuring tile, so on addView the grid
                  // supplies default layout params of its own.
                  View sensorView = inflater.inflate(R.layout.sensor_list_item, null, false);
                  // Each tile gets a fresh holder, so nothing is recycled inside the grid.
                  bindSensor(reading, new SensorViewHolder(sensorView, (Context) contextRef.get(), this.callback), (Context) contextRef.get());

                  // A failed addView is logged, and the remaining tiles are still added.
                  try {
                     gridLayout.addView(sensorView);
                  } catch (Exception e) {
                     ErrorLogger.getInstance().log(e);
                  }
               }
            }

            // Evaluates as (connected && occupied) || usingSensor.
            if (thermostat2.connected && thermostat2.occupied || usingSensor) {
               int iconName;
               // Same contrast rule as in bindSensor, judged against the circle colour.
               if (ColorUtils.calculateLuminance(EcobeeWrap.thermWidgetCircleColor) < 0.5D) {
                  iconName = R.drawable.ic_sensor_flag_light;
               } else {
                  iconName = R.drawable.ic_sensor_flag_dark;
               }

               // Uses the same flag resources as the sensor tiles.
               lockIcon.setImageBitmap(WidgetService.drawableToBitmap((Context) contextRef.get(), iconName));
               lockIcon.setVisibility(View.VISIBLE);
            }
            break;
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      LayoutInflater inflater = this.inflater;
      // rebuildRows and getItemViewType only ever produce types 0 and 1.
      if (viewType != 0) {
         if (viewType == 1) {
            // Inflated with a null root, so the row's root layout_* attributes are not applied at
            // inflation.
            View view = inflater.inflate(R.layout.summary_thermostat_card, null, false);
            // The card holder is given the adapter itself along with its view.
            viewHolder = new SummaryCardViewHolder(this, view);
         } else {
            viewHolder = null;
         }
      } else {
         // The header's views are looked up once here and kept on the holder, so binding does no
         // findViewById calls.
         View view = inflater.inflate(R.layout.summary_location_header, null, false);
         LocationHeaderViewHolder holder = new LocationHeaderViewHolder(view);
         // summaryHeaderName carries the mode title, summaryHeaderStatus the temperatures, and
         // summaryHeaderNote the vacation note.
         holder.nameView = view.findViewById(R.id.summaryHeaderName);
         holder.statusView = view.findViewById(R.id.summaryHeaderStatus);
         holder.valueView = view.findViewById(R.id.summaryHeaderNote);
         viewHolder = holder;
      }

      return viewHolder;
   }
}
