package co.selviza.requestHandler;

import co.selviza.exceptions.ImproperKeyException;
import co.selviza.requestModels.XmlReport;
import co.selviza.requestUtils.Connection;
import co.selviza.requestUtils.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XmlReportRequest class
 */
public class XmlReportRequest {
	private Connection connection = new Connection();
	private String scan_id;
	
	/* Constructor */
	public XmlReportRequest(String scan_id){
		// The scan id becomes part of the request path, not a parameter.
		this.scan_id=scan_id;
	}
	
	/**
	 * @return Response
	 */
	/*Method to call webservice GET call*/ 
	public Response getAppReport(String... requestString) throws JSONException,ImproperKeyException,ClientProtocolException,IOException {
	
		/*List for passing http get parameter*/
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		
		/*GET call for web service using connection class and taking the returned response as JSONObject type*/
		JSONObject jObj = connection.get("fetch-app-report/"+scan_id,params);
		
		/*Reading the result and setting it to the responsedata*/
		Response responseData = new Response();
		XmlReport xmlReport = new XmlReport();
		// Unlike AppCacheRequest, result is read from the top level with no meta code check. A
		// body without result, vigilScore or reasons throws JSONException.
		JSONObject jsonResponse = jObj.getJSONObject("result");
		JSONObject vigilScore = jsonResponse.getJSONObject("vigilScore");
		xmlReport.setMasterScoreString(vigilScore.getString("masterScore"));
		xmlReport.setReasonsJSONArray(jsonResponse.getJSONArray("reasons"));
		responseData.setRequestModel(xmlReport);
		return responseData;
	} 
}
