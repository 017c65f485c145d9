/*
 * Holds an API key and secret as strings, exposed only through unchecked getters and setters.
 */
package co.selviza.requestModels;

import co.selviza.requestUtils.Model;

public class User extends Model{
	private String apiKey;
	private String apiSecret;
	public String getApiKeyString() {
		return apiKey;
	}
	public void setApiKeyString(String apiKey) {
		this.apiKey = apiKey;
	}
	public String getApiSecretString() {
		return apiSecret;
	}
	public void setApiSecretString(String apiSecret) {
		this.apiSecret = apiSecret;
	}
}
