/*
 * Shows the help_layout screen in a focusable, full-size PopupWindow that closes when the
 * help_back image is tapped. The constructor inflates the layout and wires that image to onClick,
 * which calls hide. showAtLocation gives the window an invisible background and the popup
 * animation, then shows it centred.
 */
package co.selviza.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import co.selviza.android.R;

public class HelpPopup implements OnClickListener {
	Context context;
	public View parent;
	public PopupWindow popupWindow;
	ImageView help_back;
	ImageView centerImage;
	public HelpPopup(Context ctxt) {
		context = ctxt;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.help_layout, null);
		popupWindow = new PopupWindow(parent, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		help_back = (ImageView) parent.findViewById(R.id.help_back);
		help_back.setOnClickListener(this);
	}

	public void showAtLocation(View parent, int x, int y) {
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// A transparent ColorDrawable gives the window the background it needs for outside-touch
		// dismissal while drawing nothing.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.update();
		// Offsets move the window away from the centre; horizontal is fixed at 3 pixels whatever x
		// is, and y = 100 gives 70 pixels.
		popupWindow.showAtLocation(parent, Gravity.CENTER, 3, y-30);

	}

	public void hide() {
		popupWindow.dismiss();
	}

	public boolean isVisible() {
		return popupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			hide();
			break;
		default:
			break;
		}
		
	}

}
