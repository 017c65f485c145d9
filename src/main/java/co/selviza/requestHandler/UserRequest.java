package co.selviza.requestHandler;

import co.selviza.exceptions.ImproperKeyException;
import co.selviza.requestModels.User;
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
 * UserRequest class
 */
public class UserRequest {

	private Connection connection = new Connection();
	private String name;

	private String email;
	private String device_id;
	private String selviza_app_key;
	
	public UserRequest(String name,String email,String device_id,String selviza_app_key){
		this.name=name;
		this.email=email;
		this.device_id=device_id;
		this.selviza_app_key=selviza_app_key;
		
	}
	/**
	 * @return Response
	 */
	/*Method to call webservice GET call*/
	public Response createUser(String... requestString) throws JSONException,ImproperKeyException,ClientProtocolException,IOException {
	
		/*List for passing http get parameter*/
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		System.out.println("name= "+name);
		System.out.println("email= "+email);
		System.out.println("device_id= "+device_id);
		params.add(new BasicNameValuePair("name",name));
		params.add(new BasicNameValuePair("email",email));
		params.add(new BasicNameValuePair("device_id",device_id));
		// All four fields are sent to user/create/ as GET parameters, in this order.
		params.add(new BasicNameValuePair("selviza_app_key",selviza_app_key));

		/*GET call for web service using connection class and taking the returned response as JSONObject type*/
		JSONObject jObj = connection.get("user/create/",params);
		Response responseData = new Response();
	
		/*Reading meta and message from the JSONObject and setting them to the responsedata*/
		JSONObject response = (JSONObject) jObj.get("response");
		JSONObject meta = (JSONObject) jObj.get("meta");
		int code = meta.getInt("code");
		// The message is read for every code, so a response whose message is missing or is not a
		// string throws before any code is returned.
		String message = (String) response.get("message");
		responseData.setCode(code);
		responseData.setMessage(message);
		
		// Only code 206 returns credentials; the api key and secret are stored in a User model.
		if(code==206){
		User user= new User();
		user.setApiKeyString(response.getString("api_key"));
		user.setApiSecretString(response.getString("api_secret"));
		responseData.setRequestModel(user);
		}
		return responseData;
	}
}
