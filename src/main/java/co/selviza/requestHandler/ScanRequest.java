package co.selviza.requestHandler;

import co.selviza.exceptions.ImproperKeyException;
import co.selviza.requestModels.Scan;
import co.selviza.requestUtils.Connection;
import co.selviza.requestUtils.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ScanRequest class
 */
public class ScanRequest {
	private Connection connection = new Connection();
	private String access_token;

	/* Constructor */
	public ScanRequest(String access_token){
		this.access_token=access_token;
	}

	/**
	 * @return Response
	 */
	/*Method to call webservice GET call*/
	public Response scanStatus(String scan_id) throws JSONException,ImproperKeyException,ClientProtocolException,IOException {

		/*List for passing http get parameter*/
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token",access_token));
		params.add(new BasicNameValuePair("scan_id",scan_id));

		/*GET call for web service using connection class and taking the returned response as JSONObject type*/
		JSONObject jObj = connection.get("scan/status/",params);

		/*Reading meta and response objects*/
		Response responseData = new Response();
		JSONObject response = (JSONObject) jObj.get("response");
		JSONObject meta = (JSONObject) jObj.get("meta");
		responseData.setCode(meta.getInt("code"));
		responseData.setMessage(response.getString("message"));
		// Only an answer that carries a scan status gets a Scan model.
		if(response.has("scan_status")){
			Scan scan = new Scan();
			scan.setScan_status(response.getString("scan_status"));
			responseData.setRequestModel(scan);
		}
		return responseData;
	}
}
