/*
 * Plain holder for one list row: top, bottom and right text, an image resource id and an int
 * progress value, all defaulting to null or 0.
 */
package co.selviza.android.models;

public class ListItem {

	String topText, bottomText, rightText;
	int imageResource;
	int progressStatus;
	
	public ListItem(){
		super();
	}
	
	public void setImage(int image){
		this.imageResource = image;
	}
	
	public int getImage(){
		return this.imageResource;
	}
	
	public void setTopText(String top){
		this.topText = top;
	}
	
	public String getTopText(){
		return this.topText;
	}
	
	public void setBottomText(String bottom){
		this.bottomText = bottom;
	}
	
	public String getBottomText(){
		return this.bottomText;
	}
	
	public void setProgressStatus(int progress){
		this.progressStatus = progress;
	}
	
	public int getProgressStatus(){
		return this.progressStatus;
	}
	
	public void setRightText(String right){
		this.rightText = right;
	}
		
	public String getRightText(){
		return this.rightText;
	}
	
	/**
	 * Returns rightText, not topText, so toString-based displays show the right-hand text.
	 */
	public String toString(){
		return rightText;
	}
	
}
