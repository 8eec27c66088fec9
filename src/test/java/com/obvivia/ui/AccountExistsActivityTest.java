/*
 * Tests the login page against the account server. A valid card and password are stored in the
 * preferences and for the SIP side, then a dialog leads back to SipHome. Invalid fields are
 * stopped by validation before any request is sent. A card without a mobile is asked for one and
 * registered, and a userNo extra fills in the card.
 */
package com.obvivia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.csipsimple.ui.SipHome;
import com.obvivia.StandInTest;
import com.obvivia.util.SkyMeetingUtil;
import com.tttalksv2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountExistsActivityTest extends StandInTest {

	/**
	 * JUnit builds a new instance for each test, so each test starts with a fresh page, which a
	 * test may replace.
	 */
	private AccountExistsActivity page = Robolectric.setupActivity(AccountExistsActivity.class);

	private void submit(String card, String password) throws InterruptedException {
		page.txtUserNo.setText(card);
		page.txtUserPassword.setText(password);
		// Validation runs on the click. When it passes, reply waits for the request and runs its
		// result on the main thread.
		page.btnSave.performClick();
		reply();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void ok() {
		// Idling after the click lets anything the button posts run before the asserts.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertStartedHome() {
		assertEquals(SipHome.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginStoresTheAccountAndReturnsHome() throws Exception {
		submit("10001", "pass01");

		assertEquals("10001", SkyMeetingUtil.getPreference(0));
		assertEquals("pass01", SkyMeetingUtil.getPreference(1));
		// The REQUEST_LOGIN reply carries Mobile and Country_Code. The page stores them under keys
		// 2 and 19, with the dialling code turned into its region, here CN.
		assertEquals("13800138000", SkyMeetingUtil.getPreference(2));
		assertEquals("1", SkyMeetingUtil.getPreference(7));
		assertEquals("CN", SkyMeetingUtil.getPreference(19));
		assertEquals("pass01", app.getSharedPreferences("account", 0).getString("password", null));
		assertTrue(SipHome.IS_NEED_LOGIN);
		assertEquals(app.getString(R.string.account_auto_ok), shadowOf(dialog()).getMessage().toString());
		ok();
		assertStartedHome();

		// Back also returns to SipHome rather than to the previous screen.
		page.onBackPressed();
		assertStartedHome();
	}

	@Test
	public void invalidFormSendsNothing() throws Exception {
		// A blank card and a card containing a letter each fail with their own message, and
		// neither sends a request.
		submit(" ", "pass01");
		assertEquals(app.getString(R.string.account_setting_validate3), ShadowToast.getTextOfLatestToast());
		submit("10a01", "pass01");
		assertEquals(app.getString(R.string.account_setting_validate8), ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isEmpty());

		// Valid fields with a wrong password do reach the server. It answers status -1, which is
		// shown as a login error dialog.
		submit("10001", "wrong");
		assertEquals(app.getString(R.string.account_login_error), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void cardWithoutMobileRegistersOne() throws Exception {
		// For a card stored with mobile "-", the server answers REQUEST_LOGIN with -33, and the
		// page asks for a mobile in a dialog.
		submit("10002", "pass02");
		EditText mobile = (EditText) dialog().findViewById(R.id.find_email);
		mobile.setText("2380013800");
		// This number fails the page's mobile check, so a toast is shown and no registration is
		// sent.
		ok();
		assertEquals(app.getString(R.string.account_setting_validate5), ShadowToast.getTextOfLatestToast());

		submit("10002", "pass02");
		((EditText) dialog().findViewById(R.id.find_email)).setText("13700137000");
		ok();
		// Two replies are needed: the registration, then the login the page sends after it.
		reply();
		reply();
		assertEquals("[REQUEST_LOGIN, REQUEST_LOGIN, ACCOUNT_REGISTER, REQUEST_LOGIN]", requests.toString());
		assertEquals("13700137000", SkyMeetingUtil.getPreference(2));
	}

	@Test
	public void userNoExtraFillsTheCardAndNotifies() {
		// A userNo extra fills the card field and opens a notice dialog at once, before any
		// request.
		page = Robolectric.buildActivity(AccountExistsActivity.class, new Intent().putExtra("userNo", "10001")).setup().get();
		assertEquals("10001", page.txtUserNo.getText().toString());
		assertEquals(app.getString(R.string.account_auto_error1), shadowOf(dialog()).getMessage().toString());
	}
}
