/*
 * Reports an app through the scanner API and broadcasts a user-facing reply. onHandleIntent passes
 * the "appName" and "version_code" extras to a blocking HTTP GET, then hands the raw body to a
 * JSON parser. The parser reads meta.code and response.message and sends a "ReportAppServiceDone"
 * broadcast whose "Report_Value" text depends on the code.
 */
package co.selviza.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ReportApp extends IntentService {

	public ReportApp() {
		super("ReportApp");
	}

	private String networkCallForReportApp(String appName, String version_code) {

		Log.i("Inside", "Network call for report app");
		String result = null;
		HttpResponse response = null;
		HttpClient httpclient = new DefaultHttpClient();
		// The base URL comes from the "selviza.api" system property when set, otherwise from the
		// default. Query values are concatenated exactly as passed, including the stored access
		// token.
		String url = System.getProperty("selviza.api", "https://api.scanner.example/v1.0/") + "user/report-app/?package_name=" + appName + "&package_version=" + version_code
				+ "&selviza_app_key="
				+ "YOUR_APP_KEY"
				+ "&access_token="
				+ (SelvizaPreferences.getSharedPreferences(getApplicationContext(), "access_token"));
		// the access token is masked before logging
		Log.e("URL: ", url.replaceAll("access_token=[^&]*", "access_token=***"));
		// The user agent is set both as a client parameter and as a request header.
		httpclient.getParams().setParameter("http.useragent", "ANDROID_APP");

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", "ANDROID_APP");

		try {
			response = httpclient.execute(httpGet);

			// Lines are joined with no separator. result stays null only if the request fails
			// before reading starts. A failure mid-read returns whatever text was already
			// collected.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			String line = "";
			result = "";
			while ((line = reader.readLine()) != null) {
				result += line;
			}

			Log.e("Response", "Result: " + result);
		} catch (Exception e) {
			Log.e("Exception", "Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	private void parsingDataForReportApp(String result) {

		Log.i("Inside", "Parsing data for report app");

		// A null result sends no broadcast at all, so receivers get no reply for a failed request.
		if (result != null) {
			int code;
			String message = null;
			try {
				JSONObject jsonObject = new JSONObject(result);
				message = (String) jsonObject.getJSONObject("response").get("message");
				// If either key is missing, or the code is not an Integer, the exception is logged
				// below and no broadcast goes out.
				code = (Integer) jsonObject.getJSONObject("meta").get("code");

				Log.e("Code", "Code" + code);
				Log.e("Message", "Message" + message);

				// All three branches share the action and category, and only the "Report_Value"
				// text differs. Code 212 gives the thank-you text, 405 the already-reported text,
				// and any other code the retry-later text.
				if (code == 212) {

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("ReportAppServiceDone");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("Report_Value", "Thank you for reporting. Will update the developer.");
					Log.i("Sending", "Broadcast to Scan Receiver");
					sendBroadcast(broadcastIntent);

				} else if (code == 405) {

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("ReportAppServiceDone");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("Report_Value", "You have already reported this app");
					Log.i("Sending", "Broadcast to Scan Receiver");
					sendBroadcast(broadcastIntent);

				} else {

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("ReportAppServiceDone");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("Report_Value", "Please Report later");
					Log.i("Sending", "Broadcast to Scan Receiver");
					sendBroadcast(broadcastIntent);
				}

			} catch (Exception e) {
				Log.e("Exception", "Exception: " + e.getMessage());
			}
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("Inside", "Report App Service");
		String appName = intent.getStringExtra("appName");
		String version_code = intent.getStringExtra("version_code");

		parsingDataForReportApp(networkCallForReportApp(appName, version_code));
		Log.i("Leaving", "Report App Service");
	}
}
