/*
 * Asks the server for a cached report on one app and wraps the reply in a Response. The
 * constructor stores the access token, app digest and package name, and fetchAppReport sends them
 * as GET parameters to fetch-app-report/. The meta code is always copied into the Response. Only
 * when it equals 213 is the result parsed into an AppCache holding the master score string and the
 * reasons array.
 */
package co.selviza.requestHandler;

import co.selviza.exceptions.ImproperKeyException;
import co.selviza.requestModels.AppCache;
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
 * AppCacheRequest class
 */
public class AppCacheRequest {
	/**
	 * Each request object owns its own Connection, used for the single GET call.
	 */
	private Connection connection = new Connection();
	private String access_token;
	private String app_digest;
	private String packageName;

	/* Constructor */
	public AppCacheRequest(String access_token,String app_digest,String packageName){
		this.access_token=access_token;
		this.app_digest=app_digest;
		this.packageName=packageName;
	}
	
	/**
	 * @return Response
	 */
	/*Method to call webservice GET call*/
	public Response fetchAppReport(String... requestString) throws JSONException,ImproperKeyException,ClientProtocolException,IOException {
		
		/*List for passing http get parameter*/
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token",access_token));
		params.add(new BasicNameValuePair("app_digest",app_digest));
		// The package name is sent under the "app_name" key.
		params.add(new BasicNameValuePair("app_name",packageName));

		/*GET call for web service using connection class and taking the returned response as JSONObject type*/
		JSONObject jObj = connection.get("fetch-app-report/",params);

		/*Reading meta and response objects*/
		Response responseData = new Response();
		// JSONObject.get throws JSONException when a key is missing, so a reply without "response"
		// or "meta" fails here for every code, not only 213.
		JSONObject response = (JSONObject) jObj.get("response");
		JSONObject meta = (JSONObject) jObj.get("meta");
		int  code = meta.getInt("code");
		responseData.setCode(code);
		if(code==213){

			AppCache appCache = new AppCache();
			// A 213 reply must contain result.vigilScore.masterScore and result.reasons, or
			// getJSONObject/getString/getJSONArray throw JSONException.
			JSONObject jsonResponse = response.getJSONObject("result");
			JSONObject vigilScore = jsonResponse.getJSONObject("vigilScore");
			appCache.setMasterScoreString(vigilScore.getString("masterScore"));
			appCache.setReasonsJSONArray(jsonResponse.getJSONArray("reasons"));
			responseData.setRequestModel(appCache);		
		}
		// For any code other than 213 the Response carries only the code, with no request model
		// set.
		return responseData;
	} 
}
