/*
 * Saves the comfort settings (climates) of one thermostat in the background, then reloads what the
 * server holds. The first argument is a climate JSON string, or empty when no new climate is
 * added, and the second is a thermostat name looked up with Thermostat.findByName. The climate
 * list is built from every entry in ComfortActivity's adapter plus the new climate, then posted as
 * the program of each sensor in turn. Each response is checked, a new climate triggers a GET that
 * replaces the sensor's settingsJson, and ThermostatLoader.loadClimates runs for each sensor. The
 * result, "OK" or a "Failed" message, decides the snackbar shown in onPostExecute.
 */
package app.thermostat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.ComfortActivity;
import com.pridalix.ecobeewrap.EcobeeWrap;
import app.core.AsyncRequest;
import crash.ErrorLogger;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClimateSaveTask extends AsyncRequest
{
	@Override
	public final Object doInBackground(Object[] args)
	{
		String json = ((String[])args)[0];
		String thermostat = ((String[])args)[1];
		Thermostat therm = Thermostat.findByName(thermostat);
		try
		{
			JSONObject selection = new JSONObject();
			selection.put("selectionType", "thermostats");

			JSONArray climates = new JSONArray();

			// Every existing climate from the adapter goes into the array first, so each post
			// carries the full list and not only the changed climate.
			for(Object key : ComfortActivity.comfortAdapter.entries.keySet())
			{
				climates.put(ComfortActivity.comfortAdapter.entries.get(key));
			}

			// A non-empty first argument marks a new climate, which is appended after the existing
			// ones.
			if(!json.equals(""))
				climates.put(new JSONObject(json));

			for(Object item : therm.sensors)
			{
				Thermostat2 sensor = (Thermostat2) item;
				// The same selection object is reused for every sensor, so the includeProgram flag
				// set by the previous sensor's reload is dropped before posting.
				selection.remove("includeProgram");
				selection.put("selectionMatch", sensor.identifier);

				String urlString = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";

				// program is the sensor's own settingsJson, so the climates put into it change
				// that stored object as well.
				JSONObject program = sensor.settingsJson;

				program.put("climates", climates);
				JSONObject thermostat2 = new JSONObject().put("program", program);
				JSONObject postData = new JSONObject();
				postData.put("thermostat", thermostat2);
				postData.put("selection", selection);

				RequestBody post = RequestBodies.jsonBody(postData.toString());
				Request httpRequest = EcobeeWrap.buildPostRequest(urlString, post);
				Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(httpRequest));
				String responseBody = response.body().string();
				String message = response.message();
				if(response.code() != HttpURLConnection.HTTP_OK)
				{
					ErrorLogger.instance().log(new Throwable("Climate save failed: " + responseBody + "JSON sent: " + postData));
					// Returning here ends the loop, so sensors after a failing one are not posted
					// to.
					return "Failed " + (message != null ? message : "null");
				}
				else
				{ // a 200 response can still carry a non-zero status code in its JSON
					try
					{
						JSONObject obj = new JSONObject(responseBody);
						Object status = obj.get("status");
						int code = ((JSONObject) status).getInt("code");
						if(code != 0)
						{
							ErrorLogger.instance().log(new Throwable("Climate save failed: " + responseBody + "JSON sent: " + postData));
							return "Failed " + (message != null ? message : "null");
						}
					}
					catch(Exception ex)
					{
						ErrorLogger.instance().log(ex); // but keep going
					}
				}

				if(!json.equals(""))
				{	// reload thermostat with full list of climates
					selection.put("includeProgram", true);
					urlString = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json&body=" + URLEncoder.encode("{\"selection\":" + selection + "}", "utf-8");
					httpRequest = EcobeeWrap.buildGetRequest(urlString);
					response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(httpRequest));
					responseBody = response.body().string();
					message = response.message();
					if(response.code() != HttpURLConnection.HTTP_OK)
						return "Failed: " + message;
					JSONObject json2 = new JSONObject(responseBody);
					JSONArray tList = json2.getJSONArray("thermostatList");
					// The selection matches a single identifier, so only the first thermostat in
					// the list is read.
					JSONObject jsonT = tList.getJSONObject(0);
					json2 = jsonT.getJSONObject("program");
					sensor.settingsJson = json2;
				}
				ThermostatLoader.loadClimates(sensor);
			} // end foreach sensor
			return "OK";
		}
		catch(Exception e)
		{
			// Any exception thrown above ends the task with one generic message, even if earlier
			// sensors were already saved.
			ErrorLogger.instance().log(e);
			return "Failed: Unknown error";
		}
	}

	@Override
	public final void onPostExecute(Object result)
	{
		String results = (String)result;
		// On failure only the message is shown; the adapter is refreshed only after a full
		// success.
		if(!results.equals("OK"))
			EcobeeWrap.showSnackbar(ComfortActivity.coordinatorLayout, results);
		else
		{
			ComfortActivity.comfortAdapter.notifyDataSetChanged();
			EcobeeWrap.showSnackbar(ComfortActivity.coordinatorLayout, "Comfort saved successfully");
		}
	}

	public ClimateSaveTask(int mode)
	{
		super(mode);
	}
}
