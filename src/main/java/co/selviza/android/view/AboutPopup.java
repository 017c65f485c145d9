/*
 * Shows an "about" panel in a focusable PopupWindow and reacts to its two buttons. The constructor
 * inflates the about_popup layout into a window sized FILL_PARENT and registers this object as
 * click listener on the about_us and extra buttons. showAtLocation then sets touch handling,
 * background, animation and a fixed size before showing it. hide and isVisible pass straight
 * through to the same window.
 */
package co.selviza.android.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import co.selviza.android.R;

public class AboutPopup implements OnClickListener{
	Context context;
	public View parent;
	public PopupWindow popupWindow;	
	ImageView popuptitle;
	public Button about_us,help,extra;
	public AboutPopup(Context ctxt) {
		context = ctxt;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.about_popup, null);
		// Passing true makes the window focusable, so it takes key events such as back while
		// shown.
		popupWindow = new PopupWindow(parent, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		about_us = (Button) parent.findViewById(R.id.about_us);
		extra = (Button) parent.findViewById(R.id.extra);
		about_us.setOnClickListener(this);
		extra.setOnClickListener(this);
		
	}
	public void showAtLocation(View parent,int x,int y){
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// PopupWindow dismisses on outside touches and the back key only when it has a background,
		// so an empty drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		// Width and height are raw pixels, not scaled by screen density, and replace the
		// FILL_PARENT size from the constructor.
		popupWindow.setWidth(310);
		popupWindow.setHeight(370);
		// With Gravity.RIGHT, x is measured in from the right edge, so x = 10 puts the popup's
		// right side 10 pixels from the edge.
		popupWindow.showAtLocation(parent,Gravity.RIGHT,x, y);
	}
	public void hide(){
		popupWindow.dismiss();
	}
	public boolean isVisible(){
		return popupWindow.isShowing();
	}
	@Override
	public void onClick(View v) {
		// Any id other than the two buttons matches no case and nothing happens.
		switch(v.getId())
		{
		case R.id.about_us:
			Toast.makeText(context, "click about us", Toast.LENGTH_SHORT).show();
			break;

		case R.id.extra:
			Toast.makeText(context, "click Extra", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

}
