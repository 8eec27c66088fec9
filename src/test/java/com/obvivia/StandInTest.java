/*
 * Base class for the Robolectric tests. Before each test it sets the app's server address and
 * starts an AccountServer on that port with the data in stubs/accounts.txt, serving on a
 * background thread. After each test it closes the socket and waits for that thread. Subclasses
 * read requests to see which request types arrived, call login to store a card, and call reply to
 * finish a request in flight.
 */
package com.obvivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obvivia.util.NetWorkUtil;
import com.obvivia.util.SkyMeetingUtil;
import com.tttalksv2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.AccountServer;

/** Runs the stand-in account server from stubs/ at the app's server_address for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected final Application app = RuntimeEnvironment.getApplication();

	/** The request types the server received, in order. */
	protected final List<String> requests = new CopyOnWriteArrayList<>();

	private ServerSocket socket;

	private Thread serving;

	@Before
	public void startServer() throws IOException, InterruptedException {
		// init must run first: it opens the preferences and sets the address that NetWorkUtil
		// connects to.
		SkyMeetingUtil.init(app);
		startServer(Files.readAllLines(Paths.get("stubs/accounts.txt")));
	}

	protected void startServer(List<String> data) throws IOException, InterruptedException {
		// Stopping first lets a test restart the server with other data on the same port.
		stopServer();
		String address = app.getString(R.string.server_address);
		socket = new ServerSocket(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
		final AccountServer server = new AccountServer(data) {
			@Override
			protected Map<String, String> answer(String type, Map<String, String> request) {
				requests.add(type);
				return super.answer(type, request);
			}
		};
		serving = new Thread(() -> server.serve(socket));
		serving.start();
	}

	@After
	public void stopServer() throws IOException, InterruptedException {
		if (socket != null) {
			socket.close();
			// Closing the socket makes accept throw and ends serve's loop, so join returns.
			serving.join();
		}
	}

	protected static void login(String card, String password) {
		// The login test expects the card number and password under keys 0 and 1.
		SkyMeetingUtil.setPreference(0, card);
		SkyMeetingUtil.setPreference(1, password);
	}

	/** Waits for the reply of the request in flight and runs its handler on the main thread. */
	protected static void reply() throws InterruptedException {
		// Joins every NetWorkUtil thread still known to the JVM for up to five seconds each, then
		// drains the main looper so that the handler message each thread posted runs.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NetWorkUtil)
				thread.join(5000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
