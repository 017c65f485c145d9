/*
 * Shows a menu screen with six top buttons that all send clicks to this class's onClick, which
 * shows a short toast naming the button for the first four ids.
 */
package co.selviza.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import co.selviza.android.R;

/**
 * Turns off lint's ValidFragment check for this class.
 */
@SuppressLint("ValidFragment")
public class Emergence extends Fragment implements View.OnClickListener {

	/**
	 * The fields numbered 1 to 6 match the layout ids btn_top_menu0 to btn_top_menu5, one number
	 * apart.
	 */
	Button m_btnMenu1, m_btnMenu2, m_btnMenu3, m_btnMenu4, m_btnMenu5, m_btnMenu6;
	ImageView m_imgMenu1,m_imgMenu2,m_imgMenu3,m_imgMenu4,m_imgMenu5,m_imgMenu6;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root element's layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.emergence_fragment, null); 
		
		// Top Menu Setting
		
		m_btnMenu1 = (Button) view.findViewById(R.id.btn_top_menu0);
		m_btnMenu2 = (Button) view.findViewById(R.id.btn_top_menu1);
		m_btnMenu3 = (Button) view.findViewById(R.id.btn_top_menu2);
		m_btnMenu4 = (Button) view.findViewById(R.id.btn_top_menu3);
		m_btnMenu5 = (Button) view.findViewById(R.id.btn_top_menu4);
		m_btnMenu6 = (Button) view.findViewById(R.id.btn_top_menu5);
				
		m_btnMenu1.setOnClickListener(this);
		m_btnMenu2.setOnClickListener(this);
		m_btnMenu3.setOnClickListener(this);
		m_btnMenu4.setOnClickListener(this);
		m_btnMenu5.setOnClickListener(this);
		m_btnMenu6.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
		// Dispatches on the clicked view's id, and each matched case shows a short toast.
		switch (v.getId()){
		case R.id.btn_top_menu0:			
			Toast.makeText(getActivity(), "button1 click", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_top_menu1:
			Toast.makeText(getActivity(), "button2 click", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_top_menu2:			
			Toast.makeText(getActivity(), "button3 click", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_top_menu3:
			Toast.makeText(getActivity(), "button4 click", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
