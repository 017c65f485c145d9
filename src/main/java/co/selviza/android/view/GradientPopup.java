/*
 * Shows the gradient_popup layout in a focusable, full-size PopupWindow. The constructor only
 * inflates the layout and builds the window; it registers no view listeners, and onClick does
 * nothing for any id. showAtLocation sets outside-touch handling, an empty background and the
 * popup animation, then shows the window.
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

import co.selviza.android.R;

public class GradientPopup implements OnClickListener{
	Context context;
	public View parent;
	public PopupWindow popupWindow;	
	ImageView popuptitle;
	public Button about_us,help,extra;
	public GradientPopup(Context ctxt) {
		context = ctxt;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.gradient_popup, null);
		popupWindow = new PopupWindow(parent, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		
	}
	public void showAtLocation(View parent,int x,int y){
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// The window needs a background so that outside touches and back can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		// No width or height is set here, so the window keeps the FILL_PARENT size given in the
		// constructor.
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
		switch(v.getId())
		{
		
		}
		
	}

}
