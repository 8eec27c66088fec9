/*
 * Tests the callback flow against the account server. A callback sends BEGIN_CALL, or
 * BEGIN_MEETING for the meeting type, and reports through toasts and a notification. A second
 * callback right after a success sends nothing, and without the server the callback reports
 * failure. An outgoing call is cancelled and handed to OutgoingCallChooser2 unless direct call was
 * chosen, and an answered callback is logged once.
 */
package com.obvivia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.csipsimple.ui.SipHome;
import com.obvivia.StandInTest;
import com.obvivia.ui.OutgoingCallChooser2;
import com.obvivia.util.SkyMeetingUtil;
import com.tttalksv2.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CallServiceTest extends StandInTest {

	private static final String PHONE = "13912345678";

	@Before
	public void loggedIn() {
		login("10001", "pass01");
		// Preference 7 is set to "1", as a login leaves it.
		SkyMeetingUtil.setPreference(7, "1");
		// Zero clears the time of the last successful callback, so the first call in each test is
		// not held back.
		CallService.lastSuccessCallTime = 0;
	}

	private void call(String phone, String type) throws InterruptedException {
		// Builds the service with the extras and delivers one start command. reply then waits for
		// its request and runs the handler.
		Robolectric.buildService(CallService.class, new Intent().putExtra("phone", phone).putExtra("type", type)).create().startCommand(0, 1);
		reply();
	}

	private String notification() {
		// NotifyManager reuses one id, so a later status replaces the earlier one and the first
		// notification holds the latest text.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		return notification.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void callbackIsPlacedOnceInTenSeconds() throws Exception {
		call(PHONE, null);
		// Card 10001 has balance 12.5 and gift balance 3, so the sum 15.5 is above zero and the
		// server answers BEGIN_CALL with status 22.
		assertEquals("[BEGIN_CALL]", requests.toString());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.call_service_notify_waitcall)));
		assertTrue(ShadowToast.showedToast(app.getString(R.string.call_service_notify_requestok)));
		// The server adds its ad line as AdContent to a successful BEGIN_CALL, and this long toast
		// is that text.
		assertEquals("Calls to China cost 0.05 a minute this week.", ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.call_service_notify_requestok), notification());
		assertTrue(CallService.lastSuccessCallTime > 0);

		call(PHONE, null);
		assertEquals(app.getString(R.string.callback_time_notify), ShadowToast.getTextOfLatestToast());
		// Still only one request, because the second callback was refused before reaching the
		// server.
		assertEquals(1, requests.size());

		CallService.lastSuccessCallTime = 0;
		// The meeting type makes the service send BEGIN_MEETING, answered with 28 when Callees is
		// not blank.
		call(PHONE + ",13812345678", "meeting");
		assertEquals("[BEGIN_CALL, BEGIN_MEETING]", requests.toString());
		assertTrue(CallService.lastSuccessCallTime > 0);
	}

	@Test
	public void callbackFailsWithoutTheServer() throws Exception {
		// With the port closed the connection fails, so NetWorkUtil posts an empty reply and no
		// success time is recorded.
		stopServer();
		call(PHONE, null);
		assertEquals(app.getString(R.string.call_service_notify_callfailure), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.call_service_notify_callfailure), notification());
		assertEquals(0, CallService.lastSuccessCallTime);
	}

	/** Sends NEW_OUTGOING_CALL as the system does and returns the number that the call goes on with. */
	private String dial() {
		// The array lets the anonymous receiver hand back the final result data.
		final String[] result = new String[1];
		// As the last receiver of the ordered broadcast, this one sees the result data after all
		// the others. null means the call was cancelled, and PHONE means it goes on.
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, PHONE), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, PHONE, null);
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void outgoingCallGoesThroughTheChooser() {
		// Without a direct-call choice, the receiver cancels the call and opens the chooser with
		// the number.
		assertNull(dial());
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(OutgoingCallChooser2.class.getName(), chooser.getComponent().getClassName());
		assertEquals(PHONE, chooser.getStringExtra("phone"));

		OutgoingCallChooser2 page = Robolectric.buildActivity(OutgoingCallChooser2.class, chooser).setup().get();
		page.findViewById(R.id.btn_callback).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CallService.class.getName(), service.getComponent().getClassName());
		assertEquals(PHONE, service.getStringExtra("phone"));
		assertTrue(page.isFinishing());

		page = Robolectric.buildActivity(OutgoingCallChooser2.class, chooser).setup().get();
		page.findViewById(R.id.btn_direct).performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912345678", call.getDataString());
		// The direct-call flag lets only the next dial through; the dial after it is cancelled
		// again.
		assertEquals(PHONE, dial());
		assertNull(dial());

		// With preference 15 set to "0", the call goes on and the flag stays false.
		SkyMeetingUtil.setPreference(15, "0");
		assertEquals(PHONE, dial());
		assertFalse(PhoneStateReceiver.isDirectCall);
	}

	@Test
	public void answeredCallbackIsLoggedOnce() {
		SipHome.CALL_PHONE = PHONE;
		// Off-hook followed by idle ends the answered callback; the second idle must not log it
		// again.
		for (int state : new int[] { TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_IDLE }) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		// Only one insert, because the repeated idle adds no second call-log entry.
		assertEquals(1, inserts.size());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals(PHONE, values.getAsString(CallLog.Calls.NUMBER));
		assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) values.getAsInteger(CallLog.Calls.TYPE));
	}
}
