/*
 * Handles a settings preference click by running one of three actions, chosen by the type given at
 * construction. One lists the mode of every stored location in a choice dialog when there are at
 * least two. One resets four saved button coordinates in the default preferences. One gathers app,
 * device, account, thermostat and cached-file data into JSON, writes it base64-encoded to a
 * private file and offers that file through an email share chooser. Each action reads its context,
 * view or activity from the owning SettingsFragment at click time, and the email action turns any
 * failure into a toast.
 */
package app.thermostat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.preference.Preference;

import com.google.firebase.auth.FirebaseAuth;
import com.pridalix.ecobeewrap.EcobeeWrap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreferenceClickListener implements C0.p_2 {
    /**
     * Selects the action in c: 0 builds and sends the log bundle, 1 resets button positions, and
     * any other value opens the location chooser.
     */
    public final int type;
    /**
     * Supplies the context, view, activity and startActivity call that the actions use, each
     * looked up when the click happens.
     */
    public final SettingsFragment fragment;

    public PreferenceClickListener(final SettingsFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void c(final Preference preference) {
        // Cases match on the type fixed at construction; the default branch is written first but
        // runs only for values other than 0 and 1.
        switch (this.type) {
            default: {
                final SettingsFragment fragment = this.fragment;
                // Collects the mode field of each location, in iteration order, as the dialog's
                // labels, keeping duplicates.
                final ArrayList list = new ArrayList();
                final Iterator<Thermostat> iterator = EcobeeWrap.locations.iterator();
                while (iterator.hasNext()) {
                    list.add(iterator.next().mode);
                }
                // With zero or one location only a snackbar is shown and no dialog is built.
                if (list.size() <= 1) {
                    EcobeeWrap.showSnackbar(fragment.getView(), "You must have more than one location to use this feature!");
                    return;
                }
                final G1.a_2 alertDialogBuilder = new N2.b_2(fragment.getContext());
                // The params object held in the builder's field d is filled in directly: its
                // fields d, n, q and s receive the title, a CancelListener with code 2, the item
                // labels and a ReauthorizeListener with code 5.
                final j.k alertParams = (j.k) alertDialogBuilder.d;
                alertParams.d = "Choose location";
                alertParams.n = new CancelListener(2);
                // toArray is given an array sized to the list, so items holds exactly one label
                // per location.
                final CharSequence[] items = (CharSequence[]) list.toArray(new CharSequence[list.size()]);
                final ReauthorizeListener clickListener = new ReauthorizeListener(fragment, 5);
                alertParams.q = items;
                alertParams.s = clickListener;
                // j() is called last, once the params object already holds the title, the items
                // and both listeners.
                alertDialogBuilder.j();
                return;
            }
            case 1: {
                final SettingsFragment fragment = this.fragment;
                final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
                // Each of the four keys gets -999.0 through its own editor and apply(); apply
                // writes to disk asynchronously, so the snackbar can appear before the file is
                // updated, though in-memory reads already see the new values.
                defaultSharedPreferences.edit().putFloat("editBtnX", -999.0f).apply();
                defaultSharedPreferences.edit().putFloat("editBtnY", -999.0f).apply();
                defaultSharedPreferences.edit().putFloat("setAwayBtnX", -999.0f).apply();
                defaultSharedPreferences.edit().putFloat("setAwayBtnY", -999.0f).apply();
                EcobeeWrap.showSnackbar(fragment.getView(), "Button positions reset");
                return;
            }
            case 0: {
                final SettingsFragment fragment = this.fragment;
                // Holds a single report object; the array's text, not the object's, is what gets
                // encoded and written.
                final JSONArray emailArray = new JSONArray();
                try {
                    final JSONObject emailObject = new JSONObject();
                    // Version and phone model are always present; every later key can be missing
                    // or empty.
                    emailObject.put("version", EcobeeWrap.appVersion);
                    emailObject.put("phoneModel", Build.MODEL);
                    try {
                        // Account lookup failures are logged and swallowed so the report is still
                        // built; with no signed-in user both firebase fields are left out.
                        final H3.r_2 user = FirebaseAuth.getInstance().f;
                        if (user != null) {
                            emailObject.put("firebaseID", ((I3.e_2) user).c.b);
                            emailObject.put("firebaseEmail", ((I3.e_2) user).c.h);
                        }
                    }
                    catch (Exception ex) {
                        crash.ErrorLogger.a().b(ex);
                    }
                    // Collects the identifier of every non-null sensor entry across all locations
                    // in order, keeping duplicates.
                    final JSONArray thermostats = new JSONArray();
                    final Iterator<Thermostat> iterator2 = EcobeeWrap.locations.iterator();
                    while (iterator2.hasNext()) {
                        final Thermostat thermostat = iterator2.next();
                        // A location with null thermostats is skipped; later locations are still
                        // scanned.
                        if (thermostat.sensors == null) {
                            continue;
                        }
                        final Iterator<Thermostat2> iterator3 = thermostat.sensors.iterator();
                        while (iterator3.hasNext()) {
                            final Thermostat2 thermost = iterator3.next();
                            if (thermost == null) {
                                continue;
                            }
                            thermostats.put(thermost.identifier);
                        }
                    }
                    emailObject.put("thermostats", thermostats);
                    // Unlike the later files, opening this one is not guarded: if it is missing,
                    // the exception reaches the outer catch and no email is prepared.
                    final FileInputStream openFileInput = fragment.getContext().openFileInput(EcobeeWrap.locationsFile);
                    if (openFileInput != null) {
                        final InputStreamReader inputStreamReader = new InputStreamReader(openFileInput);
                        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        // readLine drops line terminators, so the lines are joined with no breaks
                        // between them before parsing.
                        final StringBuilder sb = new StringBuilder();
                        while (true) {
                            final String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line);
                        }
                        openFileInput.close();
                        // Content that is not a JSON object throws here and aborts the whole
                        // report.
                        emailObject.put("locations", new JSONObject(sb.toString()));
                    }
                    FileInputStream openFileInput2 = null;
                    try {
                        openFileInput2 = fragment.getContext().openFileInput(EcobeeWrap.allThermostatsFile);
                    }
                    catch (Exception ex2) {}
                    if (openFileInput2 != null) {
                        final InputStreamReader inputStreamReader2 = new InputStreamReader(openFileInput2);
                        final BufferedReader bufferedReader2 = new BufferedReader(inputStreamReader2);
                        final StringBuilder sb2 = new StringBuilder();
                        while (true) {
                            final String line2 = bufferedReader2.readLine();
                            if (line2 == null) {
                                break;
                            }
                            sb2.append(line2);
                        }
                        openFileInput2.close();
                        // Parsing is not guarded, so malformed content aborts the report just as
                        // it does for the locations file.
                        emailObject.put("allThermostats", new JSONObject(sb2.toString()));
                    }
                    // homes follows the allThermostats pattern: a missing file leaves the key out,
                    // and malformed JSON goes to the outer catch.
                    FileInputStream openFileInput3 = null;
                    try {
                        openFileInput3 = fragment.getContext().openFileInput(EcobeeWrap.homesFile);
                    }
                    catch (Exception ex3) {}
                    if (openFileInput3 != null) {
                        final InputStreamReader inputStreamReader3 = new InputStreamReader(openFileInput3);
                        final BufferedReader bufferedReader3 = new BufferedReader(inputStreamReader3);
                        final StringBuilder sb3 = new StringBuilder();
                        while (true) {
                            final String line3 = bufferedReader3.readLine();
                            if (line3 == null) {
                                break;
                            }
                            sb3.append(line3);
                        }
                        openFileInput3.close();
                        emailObject.put("homes", new JSONObject(sb3.toString()));
                    }
                    FileInputStream openFileInput4 = null;
                    try {
                        openFileInput4 = fragment.getContext().openFileInput(EcobeeWrap.actionHistoryFile);
                    }
                    catch (Exception ex4) {}
                    if (openFileInput4 != null) {
                        final InputStreamReader inputStreamReader4 = new InputStreamReader(openFileInput4);
                        final BufferedReader bufferedReader4 = new BufferedReader(inputStreamReader4);
                        final StringBuilder sb4 = new StringBuilder();
                        // Each history line becomes a quoted JSON array element
                        while (true) {
                            final String line4 = bufferedReader4.readLine();
                            if (line4 == null) {
                                break;
                            }
                            // Lines are not escaped, so a line holding a double quote or a
                            // backslash can make the assembled text unparsable.
                            sb4.append("\"");
                            sb4.append(line4);
                            sb4.append("\",");
                        }
                        openFileInput4.close();
                        try {
                            // Two lines a and b produce ["a","b",EOF], so EOF follows the last
                            // comma, and an empty file gives [EOF]; any parse failure stores an
                            // empty string under eventHistory instead.
                            emailObject.put("eventHistory", new JSONArray("[" + sb4 + "EOF]"));
                        }
                        catch (Exception ex5) {
                            emailObject.put("eventHistory", "");
                        }
                    }
                    FileInputStream openFileInput5 = null;
                    try {
                        openFileInput5 = fragment.getContext().openFileInput(EcobeeWrap.reportsFile);
                    }
                    catch (Exception ex6) {}
                    if (openFileInput5 != null) {
                        final InputStreamReader inputStreamReader5 = new InputStreamReader(openFileInput5);
                        final BufferedReader bufferedReader5 = new BufferedReader(inputStreamReader5);
                        final StringBuilder sb5 = new StringBuilder();
                        while (true) {
                            final String line5 = bufferedReader5.readLine();
                            if (line5 == null) {
                                break;
                            }
                            sb5.append(line5);
                        }
                        openFileInput5.close();
                        try {
                            // Unlike locations, a reports file that does not parse is stored as an
                            // empty string instead of aborting the report.
                            emailObject.put("reports", new JSONObject(sb5.toString()));
                        }
                        catch (Exception ex7) {
                            emailObject.put("reports", "");
                        }
                    }
                    emailArray.put(emailObject);
                    final String string = emailArray.toString();
                    // If mkdir fails, the FileOutputStream below throws and the outer catch
                    // reports a generic failure.
                    final File file = new File(fragment.getContext().getFilesDir(), "logfiles");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    final File file2 = new File(file.getPath(), "logfilesForEmail");
                    // Opening with append set to false truncates any earlier bundle, so the file
                    // holds only the current report.
                    final FileOutputStream outputStream = new FileOutputStream(file2, false);
                    final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                    // Base64 payload wrapped between fixed marker text
                    outputStreamWriter.write("45" + Base64.encodeToString(string.getBytes(), Base64.DEFAULT) + "0b");
                    outputStreamWriter.close();
                    outputStream.close();
                    // The authority must match a FileProvider declared for this package whose
                    // paths cover files/logfiles; otherwise getUriForFile throws
                    // IllegalArgumentException and the generic failure toast appears.
                    final Uri uri = FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", file2);
                    // getActivity() returns null once the fragment is detached; the getPackageName
                    // call below then throws and ends in the generic toast.
                    final Context context = fragment.getActivity();
                    final Intent intent = new Intent().setAction("android.intent.action.SEND");
                    // The calling-package and calling-activity extras are set under both the
                    // androidx and the older support key names, so a receiver reading either form
                    // finds them.
                    intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
                    intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // Find the hosting activity behind any context wrappers
                    Activity activity = null;
                    for (Context baseContext = context; baseContext instanceof ContextWrapper; baseContext = ((ContextWrapper) baseContext).getBaseContext()) {
                        if (baseContext instanceof Activity) {
                            activity = (Activity) baseContext;
                            break;
                        }
                    }
                    if (activity != null) {
                        final ComponentName componentName = activity.getComponentName();
                        intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                        intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                    }
                    ArrayList<Uri> list2;
                    // list2 holds at most the one URI, so the SEND_MULTIPLE branch is never taken
                    // and a non-null URI goes through the single-stream branch.
                    if (uri == null) {
                        list2 = null;
                    }
                    else {
                        (list2 = new ArrayList<Uri>()).add(uri);
                    }
                    intent.setType("multipart/");
                    intent.putExtra("android.intent.extra.SUBJECT", "Ecobee Wrap logs");
                    intent.putExtra("android.intent.extra.EMAIL", new String[] { "support@appmaker.example" });
                    if (list2 != null && list2.size() > 1) {
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", list2);
                        I.i_2.d(intent, list2);
                    }
                    else {
                        intent.setAction("android.intent.action.SEND");
                        if (list2 == null || list2.isEmpty()) {
                            intent.removeExtra("android.intent.extra.STREAM");
                            intent.setClipData(null);
                            // The mask 0xFFFFFFFE clears bit 0x1, FLAG_GRANT_READ_URI_PERMISSION,
                            // when there is no stream to share.
                            intent.setFlags(intent.getFlags() & 0xFFFFFFFE);
                        }
                        else {
                            intent.putExtra("android.intent.extra.STREAM", (Parcelable) list2.get(0));
                            I.i_2.d(intent, list2);
                        }
                    }
                    // The read grant is what lets the chosen mail app open the file URI.
                    fragment.startActivity(Intent.createChooser(intent.setAction("android.intent.action.SEND").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), "Send via email..."));
                    return;
                }
                catch (Exception ex8) {
                    // Every failure above lands here: ActivityNotFoundException gets its own
                    // toast, while anything else, such as a missing locations file, bad JSON or an
                    // I/O error, is logged and shown as a generic failure.
                    if (ex8 instanceof ActivityNotFoundException) {
                        Toast.makeText(fragment.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    crash.ErrorLogger.a().b(ex8);
                    Toast.makeText(fragment.getContext(), "Cannot send logs at this time. Please try again later.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
