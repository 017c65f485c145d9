/*
 * Holds a master score string and a reasons JSON array, with the same fields and accessors as
 * AppCache and no validation.
 */
package co.selviza.requestModels;

import co.selviza.requestUtils.Model;

import org.json.JSONArray;

public class XmlReport extends Model{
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
