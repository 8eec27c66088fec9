package com.obvivia.util;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * Sends one request to the account server on its own thread and posts the SMResponse to the
 * handler as msg.obj.
 */
public class NetWorkUtil extends Thread {

	/** host:port of the account server, set from R.string.server_address by SkyMeetingUtil.init. */
	static String server;

	private final SMRequest request;

	private final Handler handler;

	public NetWorkUtil(SMRequest request, Handler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		SMResponse response = new SMResponse();
		int colon = server.lastIndexOf(':');
		try (Socket socket = new Socket(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)))) {
			socket.setSoTimeout(30000);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			out.write(request.encode());
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				int equals = line.indexOf('=');
				response.getResultMap().put(Attribute.valueOf(line.substring(0, equals)), line.substring(equals + 1));
			}
		} catch (Exception e) {
			// 网络错误: a reply that is not whole counts as none
			response.getResultMap().clear();
		}
		handler.obtainMessage(0, response).sendToTarget();
	}
}
