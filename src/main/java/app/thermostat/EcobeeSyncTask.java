/*
 * Signs in to the thermostat service in the background, downloads the account's groups, homes and
 * thermostat summary, and rebuilds the shared EcobeeWrap.locations list that widgets and
 * notifications read. The static fetch and token methods each make one blocking OkHttp call
 * through EcobeeWrap.httpClient and never throw; they return either the reply body or a short text
 * (a sentinel such as "refresh", or a message containing "failed!"). In mode 1, doInBackground
 * chains them: ensure a token, fetch groups (refreshing the token and retrying once), fetch homes,
 * refill locations, fetch the summary, save the replies to files, and return "OK" or a failure
 * text for onPostExecute. All shared state lives in EcobeeWrap static fields, so tokens must be in
 * place before any fetch, and sendWidgetUpdates does nothing until a sync has filled locations.
 * Mode 0 does no fetching itself and only starts a RetryThread.
 */
package app.thermostat;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.QuickChangeWidget;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ThermWidget;
import com.pridalix.ecobeewrap.WidgetProvider;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AsyncRequest;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;
import common.ProductDetailsParamsBuilder;
import crash.ErrorLogger;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import text.StringJoiner;

/**
 * Runs in one of two modes, and the fields mean different things in each. In mode 0, viewRef
 * weakly holds the Context, contextRef holds the listener, and target is set to a main-thread
 * Handler in doInBackground. In mode 1, viewRef weakly holds the optional SwipeRefreshLayout,
 * contextRef weakly holds the Context, and target holds the SyncResultCallback.
 */
public final class EcobeeSyncTask extends AsyncRequest {
    /**
     * Fixed by the constructor used, 0 or 1. It selects the branch in onPreExecute, onPostExecute
     * and doInBackground, and the casts applied to the three fields below depend on it.
     */
    public final int mode;
    public WeakReference viewRef;
    public Object contextRef;
    public Object target;
    /**
     * Mode 0 leaves target null here. doInBackground assigns it before it starts RetryThread, so
     * nothing may read target before the task has run.
     */
    public EcobeeSyncTask(Context con, ProductDetailsParamsBuilder listener){
        super(3);
        mode = 0;
        viewRef = new WeakReference<Context>(con);
        contextRef = listener;
    }
    /**
     * viewRef stays null when swipe is null, which is why every later use checks viewRef != null
     * before calling get().
     */
    public EcobeeSyncTask(Context con, SyncResultCallback listener, SwipeRefreshLayout swipe){
        super(3);
        mode = 1;
        viewRef = null;
        contextRef = null;
        target = listener;
        if (swipe != null) {
            viewRef = new WeakReference<SwipeRefreshLayout>(swipe);
        }
        contextRef = new WeakReference<Context>(con);
    }

    /**
     * The call blocks the calling thread, so it belongs in doInBackground or another worker
     * thread. After a token refresh, a second call is what picks up whatever EcobeeWrap.authToken
     * holds at that moment, because the header is built fresh on every call.
     */
    public static String fetchSummary() {
        String result = "";
        try {
            Request.Builder builder = new Request.Builder();
            // The selection JSON is URL-encoded into the json query parameter, so for example "{"
            // is sent as "%7B" and ":" as "%3A".
            builder.url(EcobeeWrap.apiBaseUrl + "/1/thermostatSummary?json=" + URLEncoder.encode("{\"selection\":{\"selectionType\":\"registered\"}}","utf-8"));
            builder.addHeader("content-type", "application/json");
            builder.addHeader("Connection", "keep-alive");
            builder.addHeader("Accept", "application/json");
            builder.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.4; SM-N910T Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");
            // EcobeeWrap.authToken is read when the request is built and is not stored in the
            // task.
            final String authStr = "Bearer " + EcobeeWrap.authToken;
            builder.addHeader("Authorization", authStr);
            builder.get();

            Request request = builder.build();
            OkHttpClient ecobeeClient = EcobeeWrap.httpClient;
            Call c = ecobeeClient.newCall(request);
            // FirebasePerfOkHttpClient.execute runs the call synchronously through the
            // performance-monitoring wrapper and returns the Response or throws an IOException.
            Response response = FirebasePerfOkHttpClient.execute(c);
            // The whole body is read into result before the status check, so the generic catch
            // below can include it in its log entry.
            result = response.body().string();
            // A 200 response is returned untouched even if its status code is nonzero, so callers
            // must check status.code themselves. Only non-200 bodies are mapped: code "0" gives
            // the body, "14" the sentinel "refresh", "1" or "16" the sentinel "authorize", and
            // anything else a message carrying response.message(). Callers compare against these sentinels
            // with equals, so their spelling must not change.
            if (response.code() != 200) {
                // A non-200 body that is not JSON, or that has no status object, throws a
                // JSONException. That lands in the generic catch and ends as "Login failed!
                // Unknown error".
                final JSONObject jo = new JSONObject(result);
                final JSONObject status = jo.getJSONObject("status");

                final String statusCode = status.getString("code");
                if (statusCode.equals("0"))
                    return result;

                else if (statusCode.equals("14"))
                    return "refresh";

                else if (statusCode.equals("1") || statusCode.equals("16"))
                    return "authorize";

                else
                    return "Login failed! Ecobee site error: " + response.message();
            }
            return result;
        } catch (SocketTimeoutException e) {
            return "Login failed! ecobee timeout";
        } catch (UnknownHostException e) {
            return "Login failed! Unknown host";
        } catch (SSLException e) {
            return "Login failed! SSL error";
        } catch (ConnectException e) {
            return "Login failed! Cannot connect to ecobee";
        } catch (Exception e) {
            // Reported with the body unless the message is null or mentions a cancelled call, a
            // reset connection or an HTML page. For example, a parse error that quotes "<!DOCTYPE"
            // from an HTML error page is not reported.
            if (e.getMessage() != null && !e.getMessage().contains("CANCEL") && !e.getMessage().contains("reset") && !e.getMessage().contains("DOCTYPE")) {
                ErrorLogger.a().b(new Throwable("With exception: " + e.getMessage() + " result is: " + result));
            }
        }
        // Reached only after the generic catch, because every path through the try returns.
        return "Login failed! Unknown error";
    }

    /**
     * Works like fetchSummary but asks for /1/group. doInBackground parses its reply for
     * status.code and the groups array and saves it to locationsFile. The non-200 mapping and the
     * sentinels "refresh" and "authorize" are the same as fetchSummary's.
     */
    public static String fetchGroups() {
        String result = "";
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(EcobeeWrap.apiBaseUrl + "/1/group?json=" + URLEncoder.encode("{\"selection\":{\"selectionType\":\"registered\"}}","utf-8"));
            builder.addHeader("content-type", "application/json");
            builder.addHeader("Connection", "keep-alive");
            builder.addHeader("Accept", "application/json");
            builder.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.4; SM-N910T Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");
            final String authStr = "Bearer " + EcobeeWrap.authToken;
            builder.addHeader("Authorization", authStr);
            builder.get();
            Request request = builder.build();

            OkHttpClient ecobeeClient = EcobeeWrap.httpClient;
            Call c = ecobeeClient.newCall(request);
            // Blocking call; the body is kept in result so the catch below can log it.
            Response response = FirebasePerfOkHttpClient.execute(c);
            result = response.body().string();
            if (response.code() != 200) {
                final JSONObject jo = new JSONObject(result);
                final JSONObject status = jo.getJSONObject("status");

                final String statusCode = status.getString("code");
                if (statusCode.equals("0"))
                    return result;

                else if (statusCode.equals("14"))
                    return "refresh";

                else if (statusCode.equals("1") || statusCode.equals("16"))return "authorize";

                else {
                    return "Login failed! Ecobee site error: " + response.message();
                }
            }
            return result;
        } catch (SocketTimeoutException e) {
            return "Login failed! ecobee timeout";
        } catch (UnknownHostException e) {
            return "Login failed! Unknown host";
        } catch (SSLException e) {
            return "Login failed! SSL error";
        } catch (ConnectException e) {
            return "Login failed! Cannot connect to ecobee";
        } catch (Exception e) {
            // This filter skips "No route" messages where fetchSummary skips cancellations, so the
            // two methods report slightly different sets of exceptions.
            if (e.getMessage() != null && !e.getMessage().contains("reset") && !e.getMessage().contains("No route") && !e.getMessage().contains("DOCTYPE")) {
                ErrorLogger.a().b(new Throwable("With exception: " + e.getMessage() + " result is: " + result));
            }
        }
        return "Login failed! Unknown error";

    }

    /**
     * Posts one GraphQL query to EcobeeWrap.graphqlUrl and returns the raw reply. doInBackground
     * reads data.homes from it and also searches its text for thermostat ids. Status mapping and
     * failure texts follow the other fetches, except that the site-error text reads "BEEHIVE site
     * error", which onPostExecute does not match as "Ecobee site error".
     */
    public static String fetchHomes() {
        String result = "";
        Request req = null;
        Response response = null;

        try {
            RequestBody body;
            OkHttpClient ecobeeClient;
            // Asks for each home's id and name and the thermostat ids under its devices, plus
            // thermostats that belong to no home. doInBackground relies on exactly the homes[].id,
            // homes[].name and homes[].devices fields.
            body = RequestBodies.jsonBody("{\"query\":\"query SPHomesQuery { homes { id name devices { thermostats { id } } } unassigned { thermostats { id } } }\"}");
            ecobeeClient = EcobeeWrap.httpClient;
            // Headers and authorization for this request come from EcobeeWrap.buildPostRequest,
            // not from code in this method.
            req = EcobeeWrap.buildPostRequest(EcobeeWrap.graphqlUrl, body);
            Call c = ecobeeClient.newCall(req);
            response = FirebasePerfOkHttpClient.execute(c);
            result = response.body().string();
            if (response.code() != 200) {
                final JSONObject jo = new JSONObject(result);
                final JSONObject status = jo.getJSONObject("status");

                final String statusCode = status.getString("code");
                if (statusCode.equals("0"))
                    return result;

                else if (statusCode.equals("14"))
                    return "refresh";

                else if (statusCode.equals("1") || statusCode.equals("16"))
                    return "authorize";

                else
                    return "Login failed! Ecobee BEEHIVE site error: " + response.message();
            }
            return result;
        } catch (SocketTimeoutException e) {
            return "Login failed! ecobee timeout";
        } catch (UnknownHostException e) {
            return "Login failed! Unknown host";
        } catch (SSLException e) {
            return "Login failed! SSL error";
        } catch (ConnectException e) {
            return "Login failed! Cannot connect to ecobee";
        } catch (Exception e) {
            final String message = e.getMessage();
            // Tested before the message filter, so a failed reply whose body mentions GraphQL
            // returns the server-error text even when the exception has no message, and it is
            // never reported.
            if (result.contains("GraphQL")) {
                return "Login failed! ecobee server error!";
            }
            // As in the other fetches, an exception with a null message is not reported.
            if (message != null && !message.contains("reset") && !message.contains("<html")) {
                final String str = "With exception: ";
                final String s = " result is: ";
                ErrorLogger.a().b(new Throwable(StringJoiner.i(str, message, s, result)));
            }
        }
        return "Login failed! Unknown error";

    }




    /**
     * Exchanges the authorization code held in EcobeeWrap.authCode for tokens. It returns "" on
     * success. Otherwise it returns the server's "error" field, "generic error" when the body is
     * not JSON or has no such field, or a message starting with "Failed!". Callers treat only ""
     * as success.
     */
    public static String requestAuthToken(final Context context) {
                String result = "";
                try {
                    final FormBody.Builder builder = new FormBody.Builder();
                    // Authorization-code grant: the code held in EcobeeWrap.authCode is traded
                    // once for an access and refresh token pair, which saveTokens then stores.
                    builder.add("grant_type", "authorization_code");
                    builder.add("code", EcobeeWrap.authCode);
                    builder.add("client_id", EcobeeWrap.clientId);
                    builder.add("redirect_uri", "https://vendor.example/ecobeeAuth");
                    builder.add("ecobee_type", "jwt");
                    final FormBody reqTokens = builder.build();
                    Request.Builder request = new Request.Builder();
                    request.url(EcobeeWrap.apiBaseUrl + "/token");
                    request.addHeader("content-type", "application/json");
                    request.addHeader("Connection", "keep-alive");
                    request.addHeader("Accept", "application/json");
                    request.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.4; SM-N910T Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");
                    // The form body makes this a POST to the /token endpoint.
                    request.post(reqTokens);

                    Request okRequest = request.build();

                    // The inner catches cover sending and parsing, and the outer one covers
                    // building the form and request.
                    try {
                        OkHttpClient ecobeeClient = EcobeeWrap.httpClient;
                        Call c = ecobeeClient.newCall(okRequest);
                        Response response = FirebasePerfOkHttpClient.execute(c);
                        result = response.body().string();
                        // On 200 both token fields must be present. If one is missing, getString
                        // throws a JSONException that skips saveTokens, goes to the catch further
                        // down, is reported, and ends as "Failed!".
                        if (response.code() == 200) {
                            final JSONObject topLevel = new JSONObject(result);

                            final String access_token = topLevel.getString("access_token");
                            final String refresh_token = topLevel.getString("refresh_token");
                            EcobeeWrap.saveTokens(context,access_token,refresh_token);

                            return "";
                        }

                        // For a non-200 reply the server's error field is returned, for example
                        // "invalid_grant". A body that is not JSON or has no such field gives
                        // "generic error".
                        try {
                            final JSONObject jo = new JSONObject(result);

                            return  jo.getString("error");
                        }
                        catch (Exception e) {
                            return "generic error";
                        }

                    }
                    catch (SocketTimeoutException e) {
                        return "Failed! Timeout";
                    }
                    catch (UnknownHostException e) {
                        return "Failed! Unknown host";
                    }
                    catch (SSLException e) {
                        return "Failed! SSL error";
                    }
                    catch (ConnectException e) {
                        return "Failed! Cannot connect to ecobee";
                    } catch (Exception e) {
                        ErrorLogger.a().b(e);
                    }
                    // Reached only after an unexpected exception while sending or parsing.
                    return "Failed!";

                } catch (Exception e1) {
                    ErrorLogger.a().b(e1);
                }
                // Reached only when building the form or request throws.
                return "Failed!";

    }


    /**
     * Renews the access token with the stored refresh token and returns "" on success, the
     * server's error field, "generic error", or a "Failed!" text. It follows requestAuthToken's
     * conventions. With no refresh token stored, it falls back to requestAuthToken, so a call here
     * may still use EcobeeWrap.authCode.
     */
    public static String refreshAuthToken(final Context context) {
        if (EcobeeWrap.refreshToken.equals("")) {
            return requestAuthToken(context);
        }
                String result = "";
                try {
                    final FormBody.Builder builder = new FormBody.Builder();
                    builder.add("grant_type", "refresh_token");
                    builder.add("refresh_token", EcobeeWrap.refreshToken);
                    builder.add("client_id", EcobeeWrap.clientId);
                    builder.add("ecobee_type", "jwt");
                    FormBody reqTokens = builder.build();
                    Request.Builder request = new Request.Builder();
                    request.url(EcobeeWrap.apiBaseUrl + "/token");
                    request.addHeader("content-type", "application/json");
                    request.addHeader("Connection", "keep-alive");
                    request.addHeader("Accept", "application/json");
                    request.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.4; SM-N910T Build/KTU84P) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/33.0.0.0 Mobile Safari/537.36");
                    // Unlike the code exchange, this request also carries the current, possibly
                    // expired, access token as a bearer header.
                    final String authStr = "Bearer " + EcobeeWrap.authToken;
                    request.addHeader("Authorization", authStr);
                    request.post(reqTokens);
                    Request okReq = request.build();

                    try {
                        OkHttpClient ecobeeClient = EcobeeWrap.httpClient;
                        Call c = ecobeeClient.newCall(okReq);
                        Response response = FirebasePerfOkHttpClient.execute(c);
                        result = response.body().string();
                        // On success the new pair replaces the stored tokens through saveTokens. A
                        // later fetch picks up whatever EcobeeWrap.authToken then holds.
                        if (response.code() == 200) {
                            final JSONObject topLevel = new JSONObject(result);

                            final String access_token = topLevel.getString("access_token");
                            final String refresh_token = topLevel.getString("refresh_token");
                            EcobeeWrap.saveTokens(context,access_token,refresh_token);

                            return "";
                        } else {
                            try {
                                final JSONObject jo = new JSONObject(result);

                                // Refusals naming invalid_grant and the "Timed out " reply are
                                // returned without being reported; any other non-200 body is
                                // reported before its error field is returned.
                                if (!result.contains("invalid_grant") && !result.contains("Timed out ")) {
                                    ErrorLogger.a().b(new Throwable("Refresh token error: sreponse: " + result));
                                }
                                return jo.getString("error");
                            } catch (Exception e) {
                                return "generic error";
                            }
                        }

                    }
                    catch (SocketTimeoutException e) {
                        return "Failed! Timeout";
                    }
                    catch (UnknownHostException e) {
                        return "Failed! Unknown host";
                    }
                    catch (SSLException e) {
                        return "Failed! SSL error";
                    } catch (SocketException e) {
                        return "Failed! Cannot connect to ecobee";
                    } catch (Exception e) {
                        ErrorLogger.a().b(e);
                    }
                    return "Failed!";

                } catch (Exception e1) {
                    ErrorLogger.a().b(e1);
                }
                return "Failed!";

    }



    /**
     * Tells each of the three widget providers that new data is loaded. When the notification
     * widget is enabled, it also posts one ongoing custom notification for each entry in each
     * location's sensors list, built from the same fields the widgets show.
     */
    public static void sendWidgetUpdates(final Context ctx) {
        // Nothing is broadcast or posted until a sync has filled EcobeeWrap.locations.
        if (EcobeeWrap.locations.size() < 1) {
            return;
        }
        final Intent updateIntent = new Intent(ctx, WidgetProvider.class);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the widget receivers even when
        // the app is in the stopped state.
        updateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The same explicit action goes to each receiver class, so each provider must handle
        // "DATALOAD_COMPLETE" itself.
        updateIntent.setAction("com.pridalix.ecobeewrap.DATALOAD_COMPLETE");
        ctx.sendBroadcast(updateIntent);
        final Intent updateIntent2 = new Intent(ctx, ThermWidget.class);
        updateIntent2.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        updateIntent2.setAction("com.pridalix.ecobeewrap.DATALOAD_COMPLETE");
        ctx.sendBroadcast(updateIntent2);
        final Intent updateIntent3 = new Intent(ctx, QuickChangeWidget.class);
        updateIntent3.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        updateIntent3.setAction("com.pridalix.ecobeewrap.DATALOAD_COMPLETE");
        ctx.sendBroadcast(updateIntent3);
        if (EcobeeWrap.showNotificationWidget) {
            // notiIdCount keeps counting across locations, so ids stay distinct for the whole
            // pass. For example, locations with 2 and 1 thermostats give ids 5004, 5005 and 5006.
            int notiIdCount = 0;
            final String channelId = "com.pridalix.ecobeewrap.widgets";
            // The channel must exist before notify on Android 8 and later. Creating it again with
            // the same id on every call adds no second channel.
            NotificationManagerCompat.from(ctx).createNotificationChannel(new androidx.core.app.NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW).setName("Widgets").build());
            // The loop runs over a copy, so changes to EcobeeWrap.locations made elsewhere during
            // the loop do not disturb it. Null locations and locations without sensors are
            // skipped.
            for (final Thermostat l : new ArrayList<Thermostat>(EcobeeWrap.locations)) {
                if (l != null && l.sensors != null) {
                    for (final Thermostat2 t : (ArrayList<Thermostat2>) l.sensors) {
                        final NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(ctx, channelId);
                        notiBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                        notiBuilder.setSmallIcon(R.drawable.ic_notification_widget);
                        notiBuilder.setColor(ctx.getResources().getColor(R.color.supporting_color));
                        notiBuilder.setGroup("widgets");
                        // With GROUP_ALERT_SUMMARY only a group summary may alert, so these child
                        // notifications do not sound again each time a sync reposts them.
                        notiBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
                        final RemoteViews smallWidget = new RemoteViews(ctx.getPackageName(), R.layout.fragment_thermostat_notification);
                        smallWidget.removeAllViews(R.id.mainSrc0);
                        smallWidget.setTextViewText(R.id.temperatureText, t.currentTemperature);
                        // The stored colour is narrowed to the int ARGB form that setTextColor
                        // takes; the same cast is used for every text colour below.
                        smallWidget.setTextColor(R.id.temperatureText, (int)EcobeeWrap.widgetTextColor);
                        smallWidget.setTextViewText(R.id.temperatureDesc, t.name);
                        smallWidget.setTextColor(R.id.temperatureDesc, (int)EcobeeWrap.widgetTextColor);
                        if (!t.humidity.equals("")) {
                            smallWidget.setTextViewText(R.id.humidityText, t.humidity + "%");
                            smallWidget.setTextColor(R.id.humidityText, (int)EcobeeWrap.widgetTextColor);
                        }
                        else {
                            // An empty humidity value removes the field instead of showing a bare "%".
                            smallWidget.setViewVisibility(R.id.humidityText, View.GONE);
                        }
                        if (!t.lastModified.equals("")) {
                            smallWidget.setTextViewText(R.id.clockText, ThermostatFragment.formatTime(ctx, t.lastModified, true, t));
                            smallWidget.setTextColor(R.id.clockText, (int)EcobeeWrap.widgetTextColor);
                        }
                        else {
                            // "Unknown" is shown in the default colour, because no text colour is
                            // set in this branch.
                            smallWidget.setTextViewText(R.id.clockText, "Unknown");
                        }
                        // Every mode indicator starts hidden (View.GONE). The checks below switch
                        // on only the ones that apply.
                        smallWidget.setViewVisibility(R.id.imgHeat, View.GONE);
                        smallWidget.setViewVisibility(R.id.imgAuxHeat, View.GONE);
                        smallWidget.setViewVisibility(R.id.heatSetTemp, View.GONE);
                        smallWidget.setViewVisibility(R.id.imgCool, View.GONE);
                        smallWidget.setViewVisibility(R.id.imgFan, View.GONE);
                        smallWidget.setViewVisibility(R.id.imgDehum, View.GONE);
                        smallWidget.setViewVisibility(R.id.imgMax, View.GONE);
                        if (t.occupied) {
                            // pick the icon variant by the luminance of the background
                            if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.notiBackgroundColor) < 0.5) {
                                smallWidget.setImageViewResource(R.id.imgMax, R.drawable.ic_sensor_flag_light);
                            }
                            else {
                                smallWidget.setImageViewResource(R.id.imgMax, R.drawable.ic_sensor_flag_dark);
                            }
                            smallWidget.setViewVisibility(R.id.imgMax, View.VISIBLE);
                        }
                        // These are substring tests on t.equipmentState, so one value can switch on several
                        // icons; for example, "AUXHEAT2" also matches "HEAT".
                        if (t.equipmentState.contains("HEAT")) {
                            smallWidget.setViewVisibility(R.id.imgHeat, View.VISIBLE);
                            smallWidget.setTextViewText(R.id.heatSetTemp, t.equipmentStatus);
                            smallWidget.setTextColor(R.id.heatSetTemp, (int)EcobeeWrap.widgetTextColor);
                            // Which marker signals auxiliary heat depends on t.usingHeatPump: "PUMP2" when it
                            // is set, "AUXHEAT2" otherwise.
                            if ((t.usingHeatPump && t.equipmentState.contains("PUMP2")) || (!t.usingHeatPump && t.equipmentState.contains("AUXHEAT2"))) {
                                smallWidget.setViewVisibility(R.id.imgAuxHeat, View.VISIBLE);
                            }
                            // The set temperature text is always written but is shown only when
                            // t.equipmentStatus is non-empty.
                            if (!t.equipmentStatus.equals("")) {
                                smallWidget.setViewVisibility(R.id.heatSetTemp, View.VISIBLE);
                            }
                        }
                        if (t.equipmentState.contains("COOL")) {
                            smallWidget.setViewVisibility(R.id.imgCool, View.VISIBLE);
                        }
                        if (t.equipmentState.contains("FAN")) {
                            smallWidget.setViewVisibility(R.id.imgFan, View.VISIBLE);
                        }
                        if (t.equipmentState.contains("DEHUMID")) {
                            smallWidget.setViewVisibility(R.id.imgDehum, View.VISIBLE);
                        }
                        int bgColor = EcobeeWrap.notiBackgroundColor;
                        // The background is tinted only for a connected thermostat whose target
                        // cool or heat set point differs from the current one. The blend ratio
                        // 0.05 keeps 95% of the configured colour and mixes in 5% of the orange
                        // resource.
                        if (t.connected && (!t.coolSetPointTarget.equals(t.coolSetPoint) || !t.heatSetPointTarget.equals(t.heatSetPoint))) {
                            bgColor = androidx.core.graphics.ColorUtils.blendARGB(EcobeeWrap.notiBackgroundColor, ctx.getResources().getColor(R.color.holo_orange_dark), 0.05f);
                        }
                        smallWidget.setInt(R.id.widgetBGColor, "setBackgroundColor", bgColor);
                        // The buttons are added to smallWidget before the clone below, so the
                        // collapsed and expanded views both carry them.
                        QuickChangeWidget.buildButtons(ctx, 0, smallWidget, t);
                        notiBuilder.setCustomContentView(smallWidget);
                        // The expanded view is cloned only after the collapsed view is fully set
                        // up, so it repeats everything above. Sensor rows are added only to the
                        // clone, which keeps the collapsed view compact.
                        final RemoteViews expandedWidget = smallWidget.clone();
                        expandedWidget.removeAllViews(R.id.extraSensors);
                        if (t.sensors != null) {
                            // Each reading in t.sensors becomes one subview row in the
                            // extraSensors container.
                            for (final ThermostatReading r : (ArrayList<ThermostatReading>) t.sensors) {
                                expandedWidget.addView(R.id.extraSensors, ThermWidgetFactory.buildSubView(ctx, r));
                            }
                        }
                        notiBuilder.setCustomBigContentView(expandedWidget);
                        // Ongoing notifications cannot be swiped away; each sync replaces them
                        // under the same ids.
                        notiBuilder.setOngoing(true);
                        final Notification finishedNoti = notiBuilder.build();
                        // one notification per thermostat, ids counting up from 5004
                        NotificationManagerCompat.from(ctx).notify(5004 + notiIdCount++, finishedNoti);
                    }
                }
            }
        }
    }

    /**
     * Only mode 1 has a refresh spinner to start; mode 0 does nothing before running.
     */
    @Override
    public void onPreExecute() {
        switch (mode) {
            case 1:
                if (viewRef != null && viewRef.get() != null) {
                    ((SwipeRefreshLayout)viewRef.get()).setRefreshing(true);
                }
                break;
        }
    }

    @Override
    public void onPostExecute(Object response) {
        switch (mode) {
            case 1:
                String result = (String) response;
                SyncResultCallback cb = ((SyncResultCallback) target);
                // The test is case-sensitive on the lowercase "failed!", which every failure text
                // built in doInBackground contains, while "OK" does not.
                if (result != null && !result.contains("failed!")) {
                    EcobeeWrap.loggedIn = true;
                    if (viewRef != null && viewRef.get() != null) {
                        ((SwipeRefreshLayout) viewRef.get()).setRefreshing(false);
                    }
                    if (cb != null) {
                        cb.onSuccess();
                    }
                } else {
                    if (result == null) {
                        // A null result is replaced so that onSyncError and the substring checks
                        // below always get text.
                        result = "Login failed!";
                    }
                    // loggedIn follows the outcome of the most recent mode 1 sync.
                    EcobeeWrap.loggedIn = false;

                    if (cb != null) {
                        cb.onSyncError(result);
                    }
                    if (viewRef != null && viewRef.get() != null) {
                        ((SwipeRefreshLayout) viewRef.get()).setRefreshing(false);
                    }

                    // Known failure kinds (network, authorization, server-site and generic errors)
                    // are only shown to the user. Any other failure text is reported with the
                    // response attached.
                    if (!result.contains("host") && !result.contains("Unexpected response") && !result.contains("No authorization") && !result.contains("invalid_grant") && !result.toLowerCase().contains("timeout") && !result.toLowerCase().contains("cannot connect") && !result.contains("Ecobee site error") && !result.contains("authorize") && !result.contains("Unknown error") && !result.contains("generic")) {
                        ErrorLogger.a().b(new Throwable("Tokens: response: " + result));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final Object doInBackground(Object[] object) {
        switch (mode) {
            case 0:
                // A Handler bound to the main looper posts to the main thread whichever thread
                // creates it. It is assigned before RetryThread starts, so the thread finds target
                // already set.
                target = new Handler(Looper.getMainLooper());
                RetryThread thread = new RetryThread(this, 0);
                thread.start();
                return null;

        }



                        String result = "";
                        try {
                            // Stored tokens are loaded only when both the access and the refresh
                            // token are empty in memory.
                            if (EcobeeWrap.authToken.equals("")) {
                                Context ctx = ((WeakReference<Context>) contextRef).get();
                                if (EcobeeWrap.refreshToken.equals("")) {
                                    EcobeeWrap.loadTokens(ctx);
                                }
                            }
                            // With still no access token, the code in EcobeeWrap.authCode is
                            // exchanged for one. If there is no code either, the sync stops here.
                            if (EcobeeWrap.authToken.equals("")) {
                                if (!EcobeeWrap.authCode.equals("")) {
                                    Context ctx = ((WeakReference<Context>) contextRef).get();
                                    // The exchange's return value is not examined. The sync goes
                                    // on to fetchGroups, whose reply then decides the outcome.
                                    requestAuthToken(ctx);

                                }
                                else {
                                    // This text contains "failed!" and "No authorization", so
                                    // onPostExecute reports it to the user as an error but does
                                    // not log it.
                                    return "No authorization found - failed!";
                                }

                            }
                            // The groups request is the first authenticated call; its sentinel
                            // decides whether the token is refreshed before anything is parsed.
                            result = fetchGroups();
                            if (result.equals("refresh")) { //attempt to refresh auth token if request says it is expired.
                                Context ctx = ((WeakReference<Context>) contextRef).get();
                                result = refreshAuthToken(ctx);
                                if (!result.equals("")) {
                                    // Here result holds the refresh method's text, for example
                                    // "Failed! Timeout", which gives "Login failed! (1) Failed!
                                    // Timeout".
                                    return "Login failed! (1) " + result;
                                }
                                result = fetchGroups();
                                // A JSON reply ends with "}", while a failure text such as "Login
                                // failed! Unknown error" does not, so it is returned with the (2)
                                // prefix.
                                if (!result.endsWith("}")) {
                                    return "Login failed! (2) " + result;
                                }
                            }
                            else if (result.equals("authorize")) {
                                Context ctx = ((WeakReference<Context>) contextRef).get();
                                result = refreshAuthToken(ctx);
                                if (!result.equals("")) {
                                    return "Login failed! (3) " + result;
                                }
                                result = fetchGroups();

                            }

                            Context ctx = ((WeakReference<Context>) contextRef).get();
                            // The reply is written to locationsFile before it is parsed, so the
                            // file keeps exactly what the last fetch returned.
                            EcobeeWrap.writeFile(ctx,result,EcobeeWrap.locationsFile);


                        } catch (Exception e) {
                            // Reached when refreshing, fetching or writing throws. Results that
                            // already describe a known failure pass through without a report.
                            if (!result.contains("Unknown") && !result.contains("timeout") && !result.contains("SSL") && !result.contains("failed!")) {
                                ErrorLogger.a().b(new Throwable("With exception: " + e.getMessage() + " and result was: " + result));
                            }
                            if (result.contains("failed!")) {
                                return  result;
                            }

                            return  "Login failed! Unexpected response from ecobee";
                        }

                        try {

                            // A fetch failure text is not JSON, so the parse throws and the
                            // JSONException handler at the end decides the returned text.
                            JSONObject thermInfo = new JSONObject(result);
                            JSONObject statusObj = thermInfo.getJSONObject("status");
                            String statusCode = statusObj.getString("code");


                            // EcobeeWrap.locations is cleared only once the groups reply has status 0,
                            // so a failed sync keeps the previous list.
                            if (statusCode.equals("0")) {
                                EcobeeWrap.locations.clear();
                                JSONArray groups = thermInfo.getJSONArray("groups");
                                JSONArray home = null;
                                String homesReply = null;
                                try {
                                    // Homes are fetched even when useHomes is off, because
                                    // homesReply is saved to homesFile further down in either
                                    // case.
                                    homesReply = fetchHomes();
                                    JSONObject homeContainer = new JSONObject(homesReply);
                                    home = homeContainer.getJSONObject("data").getJSONArray("homes");

                                } catch (Exception e) {
                                    // Any failure, including a "refresh" or "authorize" sentinel,
                                    // which is not JSON, leaves home null. The homes request is
                                    // never retried after a token refresh.
                                    home = null;
                                }
                                // Entries come from homes when useHomes is set and from groups
                                // otherwise. If that source is empty, EcobeeWrap.locations holds at most
                                // the extra entry added below.
                                if ((!EcobeeWrap.useHomes && groups.length() > 0 && !groups.isNull(0)) ||  (EcobeeWrap.useHomes && home != null && home.length() > 0)) {
                                    // one entry per location, a placeholder where an entry fails to parse

                                    if (EcobeeWrap.useHomes) {
                                        for (int i = 0; i < home.length(); i++) {
                                            final Thermostat n = new Thermostat();
                                            try {
                                                final JSONObject o = home.getJSONObject(i);
                                                n.json = o.getJSONObject("devices");
                                                n.mode = o.getString("name");
                                                n.name = o.getString("id");

                                                EcobeeWrap.locations.add(n);

                                            } catch (Exception e) {
                                                // The entry is still added, so the list keeps one
                                                // item per array element. Code reading locations
                                                // must allow json to be null.
                                                n.json = null;
                                                EcobeeWrap.locations.add(n);
                                            }
                                        }
                                    }
                                    else {
                                        for (int i = 0; i < groups.length(); i++) {
                                            final Thermostat n = new Thermostat();
                                            // Unlike in the homes loop, getJSONObject sits outside
                                            // the try. A non-object element therefore ends the
                                            // whole sync in the JSONException handler below, which
                                            // returns the groups reply if it holds "failed!", else
                                            // a failure text.
                                            final JSONObject o = groups.getJSONObject(i);
                                            try {
                                                n.json = o;
                                                n.mode = o.getString("groupName");
                                                n.name = o.getString("groupRef");
                                                EcobeeWrap.locations.add(n);

                                            } catch (Exception e) {
                                                n.json = null;
                                                EcobeeWrap.locations.add(n);
                                            }
                                        }
                                    }
                                }
                                // The summary gets one refresh-and-retry on "refresh". "authorize"
                                // here fails at once as (6) without any refresh attempt.
                                result = fetchSummary();
                                if (result.equals("refresh")) { //attempt to refresh auth token if request says it is expired.
                                    Context ctx = ((WeakReference<Context>) contextRef).get();
                                    result = refreshAuthToken(ctx);
                                    if (!result.equals("")) {
                                        return "Login failed! (4) " + result;
                                    }
                                    result = fetchSummary();
                                    if (!result.endsWith("}")) {
                                        return "Login failed! (5) " + result;
                                    }
                                }
                                else if (result.equals("authorize")) {
                                    return "Login failed! (6) " + result;
                                }


                                Context ctx = ((WeakReference<Context>) contextRef).get();
                                // Both replies are saved before the summary is parsed; the summary
                                // file receives the raw summary reply.
                                EcobeeWrap.writeFile(ctx,homesReply,EcobeeWrap.homesFile);
                                EcobeeWrap.writeFile(ctx,result,EcobeeWrap.allThermostatsFile);
                                //parse thermostat data response
                                thermInfo = new JSONObject(result);
                                statusObj = thermInfo.getJSONObject("status");
                                statusCode = statusObj.getString("code");
                                if (statusCode.equals("0")) {
                                    JSONArray revisionList = thermInfo.getJSONArray("revisionList");

                                    // thermostats that are not in any location go into an extra entry
                                    JSONArray missingTherms = new JSONArray();
                                    final String groupS = groups.toString();
                                    // Each revisionList entry is a colon-separated string. The
                                    // part before the first ":" is looked up in the raw homes
                                    // reply or groups text with a plain substring test, not by
                                    // matching fields.
                                    for (int i = 0; i < revisionList.length(); i++) {
                                        final String stat = revisionList.getString(i);
                                        final String[] bits = stat.split(":");
                                        if (EcobeeWrap.useHomes) {
                                            if (!homesReply.contains(bits[0])) {
                                                // In homes mode each missing thermostat is stored as
                                                // {"id":...}, the same shape as devices.thermostats
                                                // in the homes query. Groups mode below stores bare
                                                // id strings, so readers of the extra entry must
                                                // handle both shapes.
                                                missingTherms.put(new JSONObject().put("id", bits[0]));
                                            }
                                        } else if (!groupS.contains(bits[0])) {

                                            missingTherms.put(bits[0]);
                                        }
                                    }
                                    if (missingTherms.length() > 0) {
                                        // The extra entry has an empty name, id "1" and a devices
                                        // object shaped {"thermostats":[...]}. It is added after
                                        // every location entry, so it is always last in
                                        // EcobeeWrap.locations.
                                        final Thermostat n = new Thermostat();
                                        n.json = new JSONObject();
                                        n.json.put("thermostats", missingTherms);
                                        n.mode = "";
                                        n.name = "1";
                                        EcobeeWrap.locations.add(n);
                                    }

                                    // "OK" contains no "failed!", so onPostExecute treats it as
                                    // success.
                                    return "OK";

                                }
                                else {
                                    // The summary had HTTP 200 but a nonzero status; for example
                                    // code "14" returns "Login failed! Status error: 14".
                                    return "Login failed! Status error: "+statusCode;
                                }
                            }
                            else {
                                // The groups reply's nonzero status ends the sync before locations
                                // is cleared, so the previous list stays.
                                return "Login failed! Status error: "+statusCode;
                            }
                        } catch (JSONException e) {
                            // Parse failures are reported only when result is not already one of
                            // the known failure texts.
                            if (!result.contains("Unknown") && !result.contains("timeout") && !result.contains("SSL") && !result.contains("failed!")) {
                                ErrorLogger.a().b(e);
                            }
                            // A failure text from the fetches is not JSON; it passes through.
                            if (result.contains("failed!")) {
                                return result;
                            }
                            return "Login failed! Unexpected response from ecobee";

                        } catch (Exception e) {
                            if (!result.contains("Unknown") && !result.contains("timeout") && !result.contains("SSL") && !result.contains("failed!")) {
                                ErrorLogger.a().b(new Throwable("With exception: " + e.getMessage() + " and result was: " + result));
                            }
                            if (result.contains("failed!")) {
                                return  result;
                            }
                            return "Login failed! Unexpected response from ecobee";

                        }


    }

}
