/*
 * Intercepts outgoing calls to offer the app's own calling route, and times ordinary phone calls
 * for the call log. On a new outgoing call, the chooser opens with the number and the native call
 * is cancelled, but only when preference 15 is not "0" and the call was not flagged as direct. Any
 * other broadcast is treated as a phone state change. Going off hook while SipHome.CALL_PHONE
 * holds a number records a start time. Returning to idle writes the log entry and clears that
 * shared state.
 */
package com.obvivia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.csipsimple.ui.SipHome;
import com.obvivia.ui.OutgoingCallChooser2;
import com.obvivia.util.SkyMeetingUtil;
import com.obvivia.util.SystemUtil;

/**
 * 拨号监听器
 * */
public class PhoneStateReceiver extends BroadcastReceiver {

	static final String ACTION = "android.intent.action.NEW_OUTGOING_CALL";
	/**
	 * Lets exactly one outgoing call pass untouched; it is reset on that call, so the next call is
	 * intercepted again.
	 */
	public static boolean isDirectCall = false;
	boolean isSkyMeetingCall = false;// 当前拨号是否进入阳光会全

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Preferences are initialised first because the outgoing-call branch reads them.
		SkyMeetingUtil.init(context);
		if (intent.getAction().equals(ACTION)) {

			// 判断当前是否使用了阳光汇全
			boolean isStartSkyMeetingCall = true;
			if (SkyMeetingUtil.getPreference(15).equals("0"))
				isStartSkyMeetingCall = false;

			if (isStartSkyMeetingCall) {

				// 是否直接呼叫
				if (isDirectCall) {
					isDirectCall = false;
				} else {

					boolean isShow = false;

					if (SkyMeetingUtil.getPreference(7).equals("1"))
						isShow = true;

					if (SkyMeetingUtil.getPreference(7).equals("0"))
						isShow = true;

					if (isShow) {
						String phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

						Intent selectCallType = new Intent(context, OutgoingCallChooser2.class);
						
						// The original broadcast intent is handed to the chooser through a static
						// field.
						OutgoingCallChooser2.callIntent=intent;
						
						selectCallType.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						selectCallType.putExtra("phone", phone);
						context.startActivity(selectCallType);
						// Clearing the result data of this ordered broadcast cancels the native
						// outgoing call.
						this.setResultData(null);

					}
				}
			}
		}
		// 没有进行阳光会全拨号时,记录通话记录,用于计算通话时间
		else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A beginTime of -1 means no call is being timed, so the idle branch only logs after
			// an off-hook start was recorded.
			if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK && !TextUtils.isEmpty(SipHome.CALL_PHONE)) {
				SipHome.beginTime = System.currentTimeMillis();
			} else if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE && SipHome.beginTime != -1
					&& !TextUtils.isEmpty(SipHome.CALL_PHONE)) {
				
				SystemUtil.recordCallLog(context, SipHome.CALL_PHONE);
				SipHome.beginTime = -1L;
				SipHome.CALL_PHONE="";//记录之后直接清空记录
			}
		}
	}
}
