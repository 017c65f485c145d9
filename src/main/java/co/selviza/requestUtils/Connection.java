/*
 * Sends HTTP requests to a base URL and parses each response body as one JSON object. post sends a
 * multipart form with an access token, an app name, an optional file and an optional digest, while
 * get adds URL-encoded query parameters. Both read the body line by line as ISO-8859-1 and rethrow
 * JSON parse errors unchecked through sneakyThrow. Each call builds its own HttpClient, and no
 * state is kept between calls.
 */
package co.selviza.requestUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class in order to make API request
 * 
 *
 */
public class Connection {
	
	/**
	 * The base already ends with "/", so a path that starts with "/" gives a double slash. The
	 * system property selviza.api, when set, replaces the base.
	 */
	private static String getUrl(String path)
	{
		return System.getProperty("selviza.api", "https://api.scanservice.example/v1.0/") + path;
	}
	
	/**
	 * Here app is either a file path or "NONE"; a null app is not "NONE", so it reaches new
	 * File(null), which throws NullPointerException.
	 */
	public JSONObject post(String path , String access_token, String app_name, String app, String app_digest) throws ClientProtocolException, IOException
	{
		System.out.println("IN POST ######");
		StringBody access_token_body= new StringBody(access_token, ContentType.TEXT_PLAIN);
		StringBody app_name_body= new StringBody(app_name, ContentType.TEXT_PLAIN);
		
		HttpClient httpclient = HttpClientBuilder.create().build(); 
		HttpPost httppost = new HttpPost(getUrl(path));
		Log.e("url", Connection.getUrl(path));
	    httppost.setHeader("User-Agent", "ANDROID_APP");		
	    final MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
	    // "NONE" means no app file is uploaded
	    if( !"NONE".equals(app))
		    multipartEntityBuilder.addPart("app", new FileBody(new File(app)));

	    // The digest part is added only when a digest is given; unlike app, it has no sentinel
	    // value.
	    if( app_digest != null)
	    	multipartEntityBuilder.addPart("app_digest", new StringBody( app_digest, ContentType.TEXT_PLAIN));
	    
	    multipartEntityBuilder.addPart("access_token", access_token_body);
	    multipartEntityBuilder.addPart("app_name", app_name_body);
	    
	    // The entity is built only after every part has been added.
	    httppost.setEntity(multipartEntityBuilder.build());
	    HttpResponse response = httpclient.execute(httppost); 
	    System.out.println(response);
	    InputStream inputStream = response.getEntity().getContent();
		// ISO-8859-1 maps each byte to one char, so decoding never fails; the buffer holds only 8
		// chars.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			// Every line, the last one included, gets a trailing newline, which the JSON parser
			// skips as whitespace.
			stringBuilder.append(line + "\n");
		}
		inputStream.close();
		bufferedReader.close();
		String json = stringBuilder.toString();
		
		JSONObject jObject;
		try {
			// The body must be a JSON object at top level; an array or an empty body throws
			// JSONException.
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			// sneakyThrow always throws itself; the outer throw only lets the compiler see that
			// jObject is set on every path that continues.
			throw sneakyThrow(e);
		}
		Log.e("response", jObject.toString());
		return jObject;
	}
	
	public JSONObject get(String path, List<NameValuePair> getParams) throws ClientProtocolException, IOException
	{
		String url = Connection.getUrl(path);
        HttpClient httpClient = HttpClientBuilder.create().build();
		
		// getParams must not be null; an empty list leaves the URL with no "?".
		if (getParams.size() > 0) {
    		// For example, the pair q="a b" appends "?q=a+b", since form encoding turns a space
    		// into '+'.
    		url += "?" + URLEncodedUtils.format(getParams, "utf-8");
		}
		Log.e("url",url);
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", "ANDROID_APP");
		HttpResponse httpresponse = httpClient.execute(httpGet);
		
		HttpEntity entity = httpresponse.getEntity();

		InputStream inputStream = entity.getContent();

		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream, "iso-8859-1"), 8);

		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = bufferedReader.readLine()) != null) {
			sb.append(line + "\n");
		}
		inputStream.close();
		bufferedReader.close();

		String json = sb.toString();

		JSONObject jObject;
		try {
			jObject = new JSONObject(json);
		} catch (JSONException e) {
			throw sneakyThrow(e);
		}
		Log.e("response", jObject.toString());
		return jObject;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of erasure the cast is unchecked, so the original checked exception propagates
		// unchanged; at the call site T is inferred as RuntimeException.
		throw (T) thrown;
	}
}
