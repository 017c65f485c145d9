/*
 * Holds a master score as text and a list of reasons as a JSON array, with plain getters and
 * setters and no checks.
 */
package co.selviza.requestModels;

import co.selviza.requestUtils.Model;

import org.json.JSONArray;

public class AppCache extends Model{
	private String masterScore;
	private JSONArray reasons;
	
	public String getMasterScoreString() {
		return masterScore;
	}
	public void setMasterScoreString(String masterScore) {
		this.masterScore = masterScore;
	}
	public JSONArray getReasonsJSONArray() {
		return reasons;
	}
	public void setReasonsJSONArray(JSONArray reasons) {
		this.reasons = reasons;
	}
}
