/*
 * Sends a temperature hold for one thermostat to the ecobee API in the background and reports the
 * outcome through the thermostat fragment. The constructor sets both setpoints in tenths of a
 * degree Fahrenheit. doInBackground replaces the setpoint named by mode with the new temperature,
 * builds a setHold request as text and posts it. If the server asks for it, the task refreshes the
 * auth token and retries once. onPostExecute converts the tenths back to display degrees, then
 * shows a message, or on failure a snackbar and a call to setTargetFromText.
 */
package app.thermostat;

import android.content.Context;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;
import app.core.AsyncRequest;
import crash.ErrorLogger;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public final class TempChangeTask extends AsyncRequest
{
	public final ThermostatCallbackListener callback;
	public final WeakReference contextRef;
	
	public String coolSetpoint;
	public String heatSetpoint;
	public String holdName;
	public final String holdHours;
	public String thermostatName;
	public String newTemp;
	public String otherTemp;
	public String mode;

	/**
	 * Converts degrees to tenths as a whole-number string by cutting at the decimal point: "72.5"
	 * gives "725", and "72.56" gives "725" after 725.6 is cut. Input that cannot be parsed gives
	 * "550".
	 */
	public static String toTenths(String degrees)
	{
		String result = "550";
		try { result = String.valueOf(Double.parseDouble(degrees) * 10); } catch (Exception ex) { }
		if(result.contains(".")) result = result.substring(0, result.indexOf("."));
		return result;
	}

	public TempChangeTask(Context context, ThermostatCallbackListener cb, String cools, String heats, String hold)
	{
		super(3);

		holdName = "wrapChange";
		callback = cb;
		holdHours = hold;
		contextRef = new WeakReference<>(context);

		// Setpoints arrive in the display unit and are converted to Fahrenheit before scaling.
		if(EcobeeWrap.useCelsius)
		{
			cools = Thermostat2.toFahrenheit(cools, true);
			heats = Thermostat2.toFahrenheit(heats, true);
		}
		coolSetpoint = toTenths(cools);
		heatSetpoint = toTenths(heats);
	}

	@Override
	public final void onPreExecute()
	{
		// Stored tokens are loaded only when one of them is still empty.
		if(EcobeeWrap.authToken.equals("") || EcobeeWrap.refreshToken.equals(""))
			EcobeeWrap.loadTokens((Context) contextRef.get());
	}

	@Override
	public final Object doInBackground(Object[] args)
	{
		// Arguments by index: 1 is the thermostat identifier matched by the selection, 2 the mode,
		// 3 the new temperature, 4 the other setpoint, 5 the name used in messages, and an
		// optional 6 replaces the hold name.
		String thermostat = ((String[])args)[1];
		this.thermostatName = ((String[])args)[5];
		mode = ((String[])args)[2];
		otherTemp = ((String[])args)[4];
		newTemp = ((String[])args)[3];
		if(((String[])args).length > 6) holdName = ((String[])args)[6];
		if(EcobeeWrap.useCelsius)
		{
			newTemp = Thermostat2.toFahrenheit(newTemp, false);
			otherTemp = Thermostat2.toFahrenheit(otherTemp, false);
		}
		otherTemp = toTenths(otherTemp);
		newTemp = toTenths(newTemp);
		try
		{
			String urlString = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
			String selection = "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + thermostat + "\"}";

			// Only "cool" or "heat" replaces a setpoint; any other mode leaves both as the
			// constructor set them.
			if(mode.equalsIgnoreCase("cool")) coolSetpoint = newTemp;
			else if(mode.equalsIgnoreCase("heat")) heatSetpoint = newTemp;

			String holdType;
			String extraHold = "";
			// "999" and "0" are aliases. Any other value, for example "2", makes a holdHours hold
			// and adds "holdHours": "2" to the params.
			switch(holdHours)
			{
				case "indefinite":
				case "999":
					holdType = "indefinite";
					break;
				case "nextTransition":
				case "0":
					holdType = "nextTransition";
					break;
				default:
					holdType = "holdHours";
					extraHold = ", \"holdHours\": \"" + holdHours + "\"";
					break;
			}
			// coolHoldTemp and heatHoldTemp are written unquoted, as numbers in tenths.
			String functions = "\"functions\":[{\"type\":\"setHold\",\"params\":{\"coolHoldTemp\":" + coolSetpoint
					+ ", \"heatHoldTemp\": " + heatSetpoint + extraHold + ", \"name\": \"" + holdName + "\", \"holdType\": \""
					+ holdType + "\"}}]";
			String json = "{" + selection + "," + functions + "}";

			RequestBody post = RequestBodies.jsonBody(json);
			Request httpRequest = EcobeeWrap.buildPostRequest(urlString, post);
			Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(httpRequest));
			String responseBody = response.body().string();
			// A token refresh is tried only when a failed response mentions token refresh in its
			// body; other failures go on to the check below.
			if(response.code() != HttpURLConnection.HTTP_OK && responseBody.contains("Refresh your tokens"))
			{ // refresh token
				String message = response.message();
				if(!EcobeeSyncTask.refreshAuthToken((Context) contextRef.get()).equals("")) // token refresh failed
					return "Failed " + (message != null ? message : "null");
				// and make the call 1 more time
				httpRequest = EcobeeWrap.buildPostRequest(urlString, post);
				// The call is retried only once; a second failure is logged with the sent JSON and
				// reported.
				response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(httpRequest));
				responseBody = response.body().string();
				if(response.code() == HttpURLConnection.HTTP_OK) return "OK";
				message = response.message();
				ErrorLogger.instance().log(new Throwable("Change temp failed after refresh: " + responseBody + "Sent: " + json));
				return "Failed " + (message != null ? message : "null");
			}
			if(response.code() != HttpURLConnection.HTTP_OK)
			{
				String message = response.message();
				ErrorLogger.instance().log(new Throwable("Change temp failed: " + responseBody + "Sent: " + json));
				return "Failed " + (message != null ? message : "null");
			}
			return "OK";
		}
		catch(SocketTimeoutException ste)
		{
			// Timeouts, unknown hosts and SSL errors return fixed messages without logging; any
			// other exception is logged.
			return "Failed: ecobee timeout";
		}
		catch(UnknownHostException uh)
		{
			return "Failed: Unknown host";
		}
		catch(SSLException uh)
		{
			return "Failed: SSL error";
		}
		catch(Exception ex)
		{
			ErrorLogger.instance().log(ex);
			return "Failed: " + ex.getMessage();
		}
	}

	@Override
	public final void onPostExecute(Object result)
	{
		String results = (String)result;

		// Both values go back from tenths to degrees, for example "725" to "72.5"; a value that
		// cannot be parsed becomes "55".
		try { newTemp = String.valueOf(Double.parseDouble(newTemp) / 10); } catch (Exception ex) { newTemp = "55"; }
		try { otherTemp = String.valueOf(Double.parseDouble(otherTemp)/10); } catch (Exception ex) { otherTemp = "55"; }
		if(EcobeeWrap.useCelsius)
		{
			newTemp = Thermostat2.toCelsius(newTemp);
			otherTemp = Thermostat2.toCelsius(otherTemp);
		}

		if(results.equals("OK"))
		{
			if(callback != null)
			{
				ThermostatFragment fragment = callback.fragment;
				// The message is shown only while the fragment still has a view, but refreshing is
				// stopped either way.
				if(fragment.getView() != null)
					fragment.mainActivity.showMessage(thermostatName + ": " + mode + " temperature updated to " + newTemp);
				fragment.mainActivity.setRefreshing(false);
			}
		}
		else
		{
			if(callback != null)
			{
				ThermostatFragment fragment = callback.fragment;
				fragment.mainActivity.showActionSnackbar(thermostatName + ": something went wrong - temperature not changed!");
				View view = fragment.getView();
				// On failure the fragment's view is given the mode and the other temperature,
				// already back in display units.
				if(view != null) ThermostatFragment.setTargetFromText(fragment, view, mode, otherTemp);
			}
		}
	}
}
