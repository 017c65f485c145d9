/*
 * Checks one scan's status and, when it has finished, stores its report. onHandleIntent reads the
 * "Appname" and "scan_id" extras and asks ScanRequest for the status using the saved access token.
 * A "finished" status triggers an XmlReportRequest, whose master score and reasons are written
 * through AppResults. Failures are logged and swallowed, and a broadcast to ScanCheckReceiver
 * follows every check.
 */
package co.selviza.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import co.selviza.android.config.SelvizaPreferences;
import co.selviza.android.database.AppResults;
import co.selviza.android.receivers.ScanCheckReceiver;
import co.selviza.requestHandler.ScanRequest;
import co.selviza.requestHandler.XmlReportRequest;
import co.selviza.requestModels.Scan;
import co.selviza.requestModels.XmlReport;
import co.selviza.requestUtils.Response;

import org.json.JSONArray;

public class ScanCheckService extends IntentService {

	public ScanCheckService() {
		super("ScanCheckService");
	}

	private Response networkCallForScanCheck(String scan_id) {

		Response response = null;
		// The access token is read from shared preferences on each check.
		ScanRequest scanHandler = new ScanRequest(SelvizaPreferences.getSharedPreferences(getApplication(), "access_token"));

		try {
			response = scanHandler.scanStatus(scan_id);
		} catch (Exception e) {
			Log.e("Exception", "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * args[0] must be the app name and args[1] the scan id. Any status other than "finished",
	 * compared case-insensitively, ends here without further requests.
	 */
	private void parseDataForScanCheck(Response response, String... args) {

		if (response != null) {
			try {

				Scan scan = (Scan) response.getRequestModel();
				String message = response.getMessage();
				int code = response.getCode();

				Log.e("Code", "Code" + code);
				Log.e("Message", "Message" + message);
				Log.e("Scan Status", scan.getScan_status());

				if (scan.getScan_status().equalsIgnoreCase("finished")) {
					parseDataForXMLParsing(networkCallForXMLParsing(args[1]), args[0], args[1]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Response networkCallForXMLParsing(String scan_id) {
		// The report request is built from the scan id alone, with no access token.
		XmlReportRequest xmlReportHandler = new XmlReportRequest(scan_id);
		Response response = null;

		try {
			response = xmlReportHandler.getAppReport();

		} catch (Exception e) {
			Log.e("Exception", "Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return response;

	}

	private void parseDataForXMLParsing(Response response, String... args) {

		if (response != null) {
			Log.e("xml", args[1]);
			Log.e("json", args[1]);

			try {

				XmlReport xmlReport = (XmlReport) response.getRequestModel();
				String masterScore = xmlReport.getMasterScoreString();
				JSONArray reasons = xmlReport.getReasonsJSONArray();

				// reasons are joined with '#'
				String reasonsString = "";
				int i;
				// The loop appends every reason but the last, each followed by '#'. For
				// ["a","b","c"] it builds "a#b#" with i ending at 2, and the next step appends "c"
				// to give "a#b#c".
				for (i = 0; i < reasons.length() - 1; i++) {
					reasonsString += (String) reasons.get(i) + "#";
				}
				
				if (reasons.length() > 0) {
					reasonsString += (String) reasons.get(i);
				} else if (reasons.length() == 0) {
					// An empty array is stored as the text "No vulnerabilities found" instead of
					// an empty string.
					reasonsString = "No vulnerabilities found";
				}

				Log.e("reasons", "Message" + masterScore);
						
				AppResults appR = new AppResults(getApplicationContext());
				// The row is identified by app name and scan id, with the score converted to text
				// and the '#'-joined reasons.
				appR.updateAppResult(args[0], args[1], "" + masterScore, reasonsString);


			} catch (Exception e) {
				Log.e("Exception", "Exception: " + e.getMessage());
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("In", "Scan Check Service");
		String appName = intent.getStringExtra("Appname");
		String scan_id = intent.getStringExtra("scan_id");

		// The whole chain of status check, report fetch and database write finishes synchronously
		// before the broadcast below is sent.
		parseDataForScanCheck(networkCallForScanCheck(scan_id), appName, scan_id);
		// Sent to ScanCheckReceiver after every check, whatever its outcome.
		Intent broadcastIntent = new Intent(this, ScanCheckReceiver.class);

		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		Log.i("Sending", "Broadcast to Scan Check Receiver");
		sendBroadcast(broadcastIntent);

	}
}
