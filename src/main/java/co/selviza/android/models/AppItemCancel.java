/*
 * Mutable holder for one app's name, id, score, vulnerability text and icon, plus an int control
 * value starting at 0; every field is set and read through plain accessors.
 */
package co.selviza.android.models;

import android.graphics.drawable.Drawable;

public class AppItemCancel {
	String appName;
	String appId;
	String appScore;
	String appVulns;
	Drawable appIcon;
	int control = 0;
	
	public AppItemCancel(){
		super();
	}
	
	public void setAppId(String id){
		this.appId = id;
	}
	
	public String getAppId(){
		return this.appId;
	}
	
	public void setAppName(String name){
		this.appName = name;
	}

	public String getAppName(){
		return this.appName;
	}
	
	public void setAppIcon(Drawable icon){
		this.appIcon = icon;
	}
	
	public Drawable getAppIcon(){
		return this.appIcon;
	}
	
	public void setAppScore(String score){
		this.appScore = score;
	}
	
	public String getAppScore(){
		return this.appScore;
	}
	
	public void setAppVulns(String vulns){
		this.appVulns = vulns;
	}
	
	public String getAppVulns(){
		return this.appVulns;
	}
	
	/**
	 * Returns the name alone, so any widget that renders items by toString shows the app name, or
	 * null if none was set.
	 */
	public String toString(){
		return appName;
	}
	public int getControl() {
		return control;
	}
	public void setControl(int control) {
		this.control = control;
	}

	
}
