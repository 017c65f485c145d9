package co.selviza.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppResults;
import co.selviza.android.utils.AppDigest;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * IntentService handles each start intent on one worker thread, one at a time, in the order
 * received.
 */
public class ScanService extends IntentService {

	public ScanService() {
		super("ScanService");

	}


	/**
	 * Networkcall function to get app_digest
	 * 
	 * @param Name
	 *            of current Application
	 * 
	 * **/

	private String[] networkCallForAppDigest(String pathSingle, String Name,
			String packageName, String version_code) {
		Log.i("Network Call for App digest", "Go in");
		String appdigest = null;
		String responseBody = null;

		String url = System.getProperty("selviza.api", "https://api.scanvendor.example/v1.0/") + "upload/new/";

		Log.e("URL: ", "params: " + Name + "URL: "
				+ url);

		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.useragent", "ANDROID_APP");

		HttpPost httppost = new HttpPost(url);

		httppost.setHeader("User-Agent", "ANDROID_APP");

		MultipartEntity entity = new MultipartEntity();

		try {
			// If the digest or any later step throws, the request is never sent and responseBody
			// stays null, which stops the chain in parsingDataForAppDigest.
			appdigest = AppDigest.getAppDigest(pathSingle);

			Log.i("App Digest in Scan Service", appdigest);
			// Building an Multipart entity Content Body just like in case of an
			// HTML FILE INPUT
			entity.addPart(
					"access_token",
					new StringBody(SelvizaPreferences.getSharedPreferences(
							getApplicationContext(), "access_token")));
			entity.addPart("app_name", new StringBody(Name));
			entity.addPart("app_digest", new StringBody(appdigest));

			// finalize the multipart postdata
			httppost.setEntity(entity);

			// Then finally execute
			HttpResponse responseFinal = httpclient.execute(httppost);

			// Getting the response as a BufferReader and storing it as String
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					responseFinal.getEntity().getContent()));

			String line = "";
			// Reset to an empty string so that a reply with an empty body yields "" rather than
			// null.
			responseBody = "";

			while ((line = reader.readLine()) != null) {
				// Lines are joined without separators, so the line breaks in the body are dropped.
				responseBody += line;
			}

			Log.e("Response", "Result: " + responseBody);

		} catch (Exception e) {
			Log.e("Exception", "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		// The order is fixed: body (or null), path, packageName, digest, version_code.
		// parsingDataForAppDigest reads these by index.
		String[] result = { responseBody, pathSingle, packageName, appdigest,
				version_code };
		Log.i("Result in Scan Service", "" + responseBody);
		return result;

	}

	/**
	 * Parses the app digest response and either launches the scan of an
	 * already uploaded app or uploads the APK
	 * 
	 * @param result
	 *            response of network call, path of APK, package, App_Digest
	 *            and version code
	 * 
	 * **/

	private void parsingDataForAppDigest(String... result) {
		Log.i("Parsing Data for App digest", "Go in");
		// A null body means the digest call failed, so nothing further happens.
		if (result[0] != null) {
			try {
				JSONObject jsonResponse = new JSONObject(result[0]);

				JSONObject responseJson = jsonResponse.getJSONObject("response");

				String msg = (String) responseJson.get("message");
				JSONObject metaJson = jsonResponse.getJSONObject("meta");
				// The cast throws if "code" is not an integer. The catch below then ends the flow.
				int code = (Integer) metaJson.get("code");
				Log.e("Code", "Code" + code);
				Log.e("Message", "Message" + msg);

				// Special message codes for handling different responses

				if (code == 205) {
					// Code 205 carries an upload_id, so the scan is launched without uploading the
					// APK.
					String upload_id = (String) responseJson.get("upload_id");

					parsingDataForLaunchedScan(networkCallForLaunchScan(
							upload_id), result[2], result[3]);
				} else if (code == 146) {

					// Code 146 uploads the APK. Any other code does nothing.
					parsingDataForApkUpload(networkCallForApkUpload(result[1],
							result[2], result[3], result[4]));

				}

			} catch (Exception e) {
				Log.e("Exception", "Exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Networkcall for Upload APK, done only if the APK is below the
	 * configured size limit
	 * 
	 * **/

	private String[] networkCallForApkUpload(String pathSingle,
			String packageName, String appdigest, String version_code) {
		Log.i("Network Call for Apk Upload", "Go in");

		String responseBody = null;

		String url = System.getProperty("selviza.api", "https://api.scanvendor.example/v1.0/") + "upload/new/";
		File f = new File(pathSingle);

		// "max_app_size" is stored in decimal megabytes, so "20" allows files under 20,000,000
		// bytes.
		long maxUploadSize = Long.parseLong(SelvizaPreferences.getSharedPreferences(
				getApplicationContext(), "max_app_size")) * 1000000;

		// A missing file reports length 0, so it still passes this check.
		long apkSize = f.length();
		// check if its size is less than the configured limit
		if (apkSize < maxUploadSize) {

			Log.e("Parameter: ", "Parameters: " + pathSingle);
			Log.e("URL: ", url);
			Log.e("File Name: ", f.getName());
			Log.e("File Exists", "File" + f.exists());

			HttpClient httpclient = new DefaultHttpClient();
			httpclient
					.getParams()
					.setParameter("http.useragent", "ANDROID_APP");

			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("User-Agent", "ANDROID_APP");

			MultipartEntity entity = new MultipartEntity();// Building an
															// Multipart entity
															// Content Body just
															// like in case of
															// an HTML FILE
															// INPUT
			try {

				entity.addPart(
						"access_token",
						new StringBody(SelvizaPreferences
								.getSharedPreferences(getApplicationContext(),
										"access_token")));
				entity.addPart("app_name", new StringBody((new File(pathSingle))
						.getName()));
				Log.e("Name", (new File(pathSingle)).getName());
				entity.addPart("app", new FileBody(new File(pathSingle)));
				Log.e("App", "" + (new File(pathSingle).getTotalSpace()));
				httppost.setEntity(entity);

				HttpResponse response = httpclient.execute(httppost);

				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				String line = "";
				String receivedBody = "";
				while ((line = reader.readLine()) != null) {
					receivedBody += line;
				}

				responseBody = receivedBody;
				Log.e("Response", "Result: " + responseBody);

			} catch (Exception e) {
				Log.e("Exception in Upload Apk", "Exception: " + e.getMessage());
				e.printStackTrace();
				responseBody = null;
			}
		}

		// If the file is at or over the limit, index 0 stays null. Parsing it then fails and is
		// logged. Indexes 1 and 2 are read as package and digest.
		String[] result = { responseBody, packageName, appdigest, version_code };
		return result;

	}

	/**
	 * Parsing data for File Upload
	 * 
	 * @param result
	 *            response of the upload network call; its upload_id is
	 *            passed on to launch the scan
	 **/

	private void parsingDataForApkUpload(String... result) {
		Log.i("Parsing data for Apk Upload", "Go in");
		try {
			JSONObject jsonResponse = new JSONObject(result[0]);

			JSONObject responseJson = jsonResponse.getJSONObject("response");

			String msg = (String) responseJson.get("message");
			JSONObject metaJson = jsonResponse.getJSONObject("meta");
			int code = (Integer) metaJson.get("code");
			Log.e("Code", "Code" + code);
			Log.e("Message", "Message" + msg);
			// Only code 203 goes on to launch the scan.
			if (code == 203) {
				String upload_id = (String) responseJson.get("upload_id");

				parsingDataForLaunchedScan(networkCallForLaunchScan(upload_id),
						result[1], result[2]);

			}
		} catch (Exception e) {
			Log.e("Exception in Upload apk", "Exception: " + e.getMessage());
		}

	}

	/**
	 * Networkcall for scan Launch with access_token, upload_Id
	 * 
	 * **/

	private String networkCallForLaunchScan(String uploadId) {

		String url = System.getProperty("selviza.api", "https://api.scanvendor.example/v1.0/") + "scan/start/?access_token="
				+ SelvizaPreferences.getSharedPreferences(this, "access_token")
				+ "&upload_id=" + uploadId;

		Log.e("URL: ", System.getProperty("selviza.api", "https://api.scanvendor.example/v1.0/") + "scan/start/?upload_id="
				+ uploadId);

		String responseBody = null;
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.useragent", "ANDROID_APP");

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", "ANDROID_APP");

		try {
			HttpResponse response = httpclient.execute(httpGet);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			String line = "";
			responseBody = "";

			while ((line = reader.readLine()) != null) {
				responseBody += line;
			}

			Log.e("Response", "Result: " + responseBody);
		} catch (Exception e) {
			Log.e("Exception in Scan Demo do background",
					"Exception: " + e.getMessage());
			e.printStackTrace();

		}

		// Returns null on failure, and parsingDataForLaunchedScan then logs a parse exception.
		return responseBody;
	}

	/**
	 * Parsing data for Scan_Id of Apps whose scan has been launched
	 * 
	 * @param result
	 *            response of the network call, package and App_Digest
	 * 
	 * **/

	private void parsingDataForLaunchedScan(String... result) {
		try {

			JSONObject jsonResponse = new JSONObject(result[0]);

			JSONObject responseJson = jsonResponse.getJSONObject("response");

			String msg = (String) responseJson.get("message");
			// scan_id is read before the code is checked. If it is absent, get throws and the code
			// is never examined.
			String scan_id = (String) responseJson.get("scan_id");
			JSONObject metaJson = jsonResponse.getJSONObject("meta");
			int code = (Integer) metaJson.get("code");
			Log.e("Code", "Code" + code);
			// Code 204 stores the scan id for the package, with the score "Running" until
			// ScanCheckService fetches the report.
			if (code == 204) {
				String packagename = result[1];
				Log.e("Package", packagename + "pack");
				new AppResults(getApplicationContext()).updateAppResult(packagename, scan_id, "Running", "");
			}
		} catch (Exception e) {
			Log.e("Exception in post execute", "Exception: " + e.getMessage());
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("In Scan Service", "!!!!!!!<>START<>!!!!!!!!");
		String pathsingle = intent.getStringExtra("pathsingle");
		String name = intent.getStringExtra("name");
		String packageName = intent.getStringExtra("Appname");
		String version_code = intent.getStringExtra("version_code");
		Log.i("Scan Service", pathsingle);
		Log.i("Scan Service", name);
		Log.i("Scan Service", packageName);
		// The lock covers the whole read, update and write of progress and scan_running, including
		// every network call.
		synchronized (this) {
			String progressText = SelvizaPreferences.getSharedPreferences(
					getApplicationContext(), "progress");
			String incrementText = SelvizaPreferences.getSharedPreferences(
					getApplicationContext(), "incr");
			// Both preferences must hold numeric text. For example, progress "0.5" with incr
			// "0.25" gives 0.75.
			float progress = Float.parseFloat(progressText);
			float increment = Float.parseFloat(incrementText);
			
			// The new progress is computed before the scan but saved after it, whatever the
			// outcome.
			progress = progress + increment;

			parsingDataForAppDigest(networkCallForAppDigest(pathsingle, name,
					packageName, version_code));
			SelvizaPreferences.saveSharedPreferences(this, "progress",
					String.valueOf(progress));
			String scansLeftText=SelvizaPreferences.getSharedPreferences(getApplicationContext(), "scan_running");
			
			// scan_running must hold integer text. It drops by one per handled intent, success or
			// not, so "3" becomes "2", and stops at "0".
			SelvizaPreferences.saveSharedPreferences(this, "scan_running", ((Integer)Math.max(0, Integer.parseInt(scansLeftText)-1)).toString());
			

		}
		// The broadcast is sent after every intent. The default category lets receivers that
		// filter on it match.
		Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction("ScanServiceDone");
	    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    Log.i("Sending","Broadcast to Scan Receiver");
	    sendBroadcast(broadcastIntent);
		Log.i("In Scan Service", "!!!!!!!<>END<>!!!!!!!!");

	}
}
