/*
 * Mutable holder for one app's name, id, score, vulnerability text and icon, plus a selected flag
 * that starts false, for code that lets items be toggled.
 */
package co.selviza.android.models;

import android.graphics.drawable.Drawable;

public class AppItemSelect {
	
	String appName;
	String appId;
	String appScore;
	String appVulns;
	Drawable appIcon;
	boolean selected = false;
	
	public AppItemSelect(){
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
	 * Gives only appName, which is null until setAppName runs, so list views that use toString
	 * display the name.
	 */
	public String toString(){
		return appName;
	}
	
	public boolean isSelected() {
	    return selected;
	  }

	  public void setSelected(boolean selected) {
	    this.selected = selected;
	  }

	
}
