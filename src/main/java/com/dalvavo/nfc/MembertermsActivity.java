/*
 * Shows the member terms with a checkbox that must be ticked before OK moves on. The checkbox
 * listener copies its state into bool_chb, and the OK click opens RegisteredNFCActivity and
 * finishes this activity only while that flag is true; otherwise the click does nothing.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;

public class MembertermsActivity extends Activity{

	TextView tv_membertrems_messange, tv_membertrems_title;
	CheckBox chb_memberterms_check;
	Button btn_memberterms_ok;
	
	/**
	 * Starts false, so OK is ignored until the box is ticked; unticking sets it back to false.
	 */
	boolean bool_chb;
	
	private Drawable drawableTemp 	= null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_memberterms);
		
		tv_membertrems_title = (TextView) findViewById(R.id.tv_membertrems_title);
		tv_membertrems_messange = (TextView) findViewById(R.id.tv_membertrems_messange);
		
		chb_memberterms_check = (CheckBox) findViewById(R.id.chb_memberterms_check);
		
		btn_memberterms_ok = (Button) findViewById(R.id.btn_memberterms_ok);
		
		
		// The same asset font is used for the title and the OK button.
		tv_membertrems_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));
		btn_memberterms_ok.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));
		
		chb_memberterms_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					bool_chb = true;
				}else{
					bool_chb = false;
				}
				
				
			}
		});
		  
		btn_memberterms_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Continue only once the terms have been accepted
				if(bool_chb){
					Intent i = new Intent(MembertermsActivity.this, RegisteredNFCActivity.class);
					startActivity(i);
					// Finishing removes the terms screen, so Back from the next screen does not
					// return here.
					finish();
				}
				
			}
		});
		
	}
}
