/*
 * Tests the pages opened from SipHome against the account server. Each home button opens its page.
 * The balance page shows balance plus gift balance, or explains why it can't. The exchange page
 * lists the server's rules and applies one, and About shows the version.
 */
package com.obvivia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.csipsimple.ui.SipHome;
import com.obvivia.StandInTest;
import com.tttalksv2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;

public class PagesTest extends StandInTest {

	private static String balance() throws InterruptedException {
		// Opening the balance page sends QUERY_BALANCE, and reply runs the answer before the text
		// is read.
		Activity page = Robolectric.setupActivity(AccountBalanceActivity.class);
		reply();
		return ((TextView) page.findViewById(R.id.tv_account_balance)).getText().toString();
	}

	@Test
	public void homeOpensEachPage() {
		SipHome home = Robolectric.setupActivity(SipHome.class);
		int[] entries = { R.id.btn_login, R.id.btn_balance, R.id.btn_exchange, R.id.btn_about };
		Class<?>[] pages = { AccountExistsActivity.class, AccountBalanceActivity.class, AccountExchangeIntegralActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void balanceShowsTheTotalOrTellsWhyNot() throws Exception {
		login("10001", "pass01");
		// The total is 12.5 + 3 = 15.5.
		assertEquals("Total: 15.5 (balance 12.5, gift 3)", balance());

		login("10001", "wrong");
		// A wrong password gives status -1, so the text stays empty and a failure toast is shown.
		assertEquals("", balance());
		assertEquals(app.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());

		stopServer();
		// With the server stopped, the reply has no ReplayStatus, which NetWorkUtilWrapper reports
		// as a network error.
		balance();
		assertEquals(app.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exchangeTakesThePointsOfTheChosenRule() throws Exception {
		login("10001", "pass01");
		AccountExchangeIntegralActivity page = Robolectric.setupActivity(AccountExchangeIntegralActivity.class);
		reply();
		assertEquals(View.VISIBLE, page.layout_content.getVisibility());
		// The server sends the rules as points,label pairs joined by ';', and the data file has
		// two of them.
		assertEquals(2, page.lvExchangeRules.getCount());
		// Apply stays disabled until a rule is chosen.
		assertFalse(page.btnApply.isEnabled());

		// Choosing the second rule and applying it sends INTEGRAL_EXCHANGE with its points. The
		// server takes those points and adds the rule's credit, so a credit of 35 turns the
		// balance of 12.5 into 47.5.
		page.lvExchangeRules.performItemClick(null, 1, 1);
		page.btnApply.performClick();
		reply();
		assertEquals(app.getString(R.string.request_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Total: 50.5 (balance 47.5, gift 3)", balance());
	}

	@Test
	public void exchangeWithoutRulesShowsNoList() throws Exception {
		// Restarts the server with every rule line removed, so QUERY_INTEGRAL returns an empty
		// ExchangeChargesRule.
		startServer(Files.readAllLines(Paths.get("stubs/accounts.txt")).stream().filter(line -> !line.startsWith("rule")).collect(Collectors.toList()));
		login("10001", "pass01");
		AccountExchangeIntegralActivity page = Robolectric.setupActivity(AccountExchangeIntegralActivity.class);
		reply();
		assertEquals(app.getString(R.string.exchange_error), ShadowToast.getTextOfLatestToast());
		// With no rules, the page hides its content and toasts an error.
		assertEquals(View.GONE, page.layout_content.getVisibility());
	}

	@Test
	public void aboutShowsTheVersion() {
		Activity page = Robolectric.setupActivity(AboutActivity.class);
		String text = ((TextView) page.findViewById(R.id.help_content)).getText().toString();
		// The version line must come first; on failure the assert message shows the whole text.
		assertTrue(text, text.startsWith("Version 2.0\n"));
	}
}
