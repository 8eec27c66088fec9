package com.csipsimple.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.csipsimple.utils.Compatibility;
import com.obvivia.ui.AboutActivity;
import com.obvivia.ui.AccountBalanceActivity;
import com.obvivia.ui.AccountExchangeIntegralActivity;
import com.obvivia.ui.AccountExistsActivity;
import com.obvivia.util.SkyMeetingUtil;
import com.tttalksv2.R;

/**
 * 主界面: opens the login, balance, points-exchange and About pages.
 */
public class SipHome extends Activity {

	/** The number of the pending callback, recorded in the call log when the call ends. */
	public static String CALL_PHONE = "";

	/** When the callback call went off-hook, -1 when none. */
	public static long beginTime = -1L;

	/** Set when the account changed and the SIP side must log in again. */
	public static boolean IS_NEED_LOGIN = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sip_home);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.application);

		SkyMeetingUtil.init(this);
		if (Compatibility.isCompatible(23)) {
			requestPermissions(new String[] { Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
					Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE }, 0);
		}
	}

	public void open(View v) {
		int id = v.getId();
		Class<?> page = id == R.id.btn_login ? AccountExistsActivity.class : id == R.id.btn_balance ? AccountBalanceActivity.class
				: id == R.id.btn_exchange ? AccountExchangeIntegralActivity.class : AboutActivity.class;
		startActivity(new Intent(this, page));
	}
}
