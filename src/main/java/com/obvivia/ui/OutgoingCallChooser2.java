package com.obvivia.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obvivia.service.CallService;
import com.obvivia.service.PhoneStateReceiver;
import com.tttalksv2.R;

/**
 * 拨号方式选择: opened by PhoneStateReceiver with the dialled number, it asks for a callback or
 * lets the call go through directly.
 */
public class OutgoingCallChooser2 extends Activity {

	/** The outgoing-call broadcast that PhoneStateReceiver cancelled. */
	public static Intent callIntent = null;

	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outgoing_call_chooser);
		phone = getIntent().getStringExtra("phone");
	}

	public void callback(View v) {
		startService(new Intent(this, CallService.class).putExtra("phone", phone));
		finish();
	}

	/** The receiver lets this one call through. */
	public void directCall(View v) {
		PhoneStateReceiver.isDirectCall = true;
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phone))));
		finish();
	}
}
