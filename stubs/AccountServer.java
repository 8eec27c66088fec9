/*
 * Stand-in for the operator's account and callback server: it places no real call, keeps its state in
 * memory and answers from the request and its data file. Run: java stubs/AccountServer.java 7310 stubs/accounts.txt
 * A connection a request: the type's name, Attribute=value lines, a blank line; the answer: Attribute=value lines.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountServer {

	/** card number -> password, mobile ("-" for none), dialling code, balance, gift balance, points */
	private final Map<String, String[]> cards = new HashMap<>();
	/** points, credit, label */
	private final List<String[]> rules = new ArrayList<>();
	private String ad = "";

	public AccountServer(List<String> data) {
		for (String line : data) {
			String[] kind = line.trim().split(" ", 2);
			if (kind[0].equals("card")) {
				String[] f = kind[1].split(" ");
				cards.put(f[0], new String[] { f[1], f[2], f[3], f[4], f[5], f[6] });
			} else if (kind[0].equals("rule")) {
				rules.add(kind[1].split(" ", 3));
			} else if (kind[0].equals("ad")) {
				ad = kind[1];
			}
		}
	}

	public static void main(String[] args) throws IOException {
		new AccountServer(Files.readAllLines(Paths.get(args[1]))).serve(new ServerSocket(Integer.parseInt(args[0])));
	}

	/** Answers requests until the socket is closed. */
	public void serve(ServerSocket server) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String type = in.readLine();
				Map<String, String> request = new HashMap<>();
				for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					int equals = line.indexOf('=');
					request.put(line.substring(0, equals), line.substring(equals + 1));
				}
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				for (Map.Entry<String, String> entry : answer(type, request).entrySet()) {
					out.write(entry.getKey() + "=" + entry.getValue() + "\n");
				}
				out.flush();
			} catch (IOException | RuntimeException e) {
				if (!server.isClosed()) {
					System.err.println("AccountServer: " + e);
				}
			}
		}
	}

	protected synchronized Map<String, String> answer(String type, Map<String, String> request) {
		Map<String, String> reply = new LinkedHashMap<>();
		reply.put("ReplayStatus", "-1");
		boolean register = "ACCOUNT_REGISTER".equals(type);
		String[] card = cards.get(request.get(register ? "CardNo" : "UserName"));
		if (card == null || !card[0].equals(request.get(register ? "Cardpwd" : "UserPassword"))) {
			return reply;
		}
		String status = "0";
		switch (type) {
		case "ACCOUNT_REGISTER":
			if (request.getOrDefault("Mobile", "").isEmpty()) {
				status = "-2";
			} else {
				card[1] = request.get("Mobile");
			}
			break;
		case "REQUEST_LOGIN":
			if (card[1].equals("-")) {
				status = "-33";
			} else {
				reply.put("UserName", request.get("UserName"));
				reply.put("Mobile", card[1]);
				reply.put("Country_Code", card[2]);
			}
			break;
		case "QUERY_BALANCE":
			reply.put("UserBalance", card[3]);
			reply.put("GiftBalance", card[4]);
			break;
		case "QUERY_INTEGRAL":
			StringBuilder text = new StringBuilder();
			for (String[] rule : rules) {
				text.append(text.length() > 0 ? ";" : "").append(rule[0]).append(',').append(rule[2]);
			}
			reply.put("ExchangeChargesRule", text.toString());
			break;
		case "INTEGRAL_EXCHANGE":
			status = "-4";
			for (String[] rule : rules) {
				int points = Integer.parseInt(card[5]) - Integer.parseInt(rule[0]);
				if (rule[0].equals(request.get("UserIntegral")) && points >= 0) {
					card[5] = String.valueOf(points);
					card[3] = new BigDecimal(card[3]).add(new BigDecimal(rule[1])).toPlainString();
					status = "0";
				}
			}
			break;
		case "BEGIN_CALL":
		case "BEGIN_MEETING":
			boolean meeting = type.equals("BEGIN_MEETING");
			if (request.getOrDefault(meeting ? "Callees" : "Callee", "").trim().isEmpty() || new BigDecimal(card[3]).add(new BigDecimal(card[4])).signum() <= 0) {
				status = "-5";
			} else {
				status = meeting ? "28" : "22";
				if (!ad.isEmpty()) {
					reply.put("AdContent", ad);
				}
			}
			break;
		default:
			status = "-1";
		}
		reply.put("ReplayStatus", status);
		return reply;
	}
}
