package com.obvivia.util;

import java.util.HashMap;

/**
 * 服务器的响应: one Attribute=value line each. Empty when the server could not be reached.
 */
public class SMResponse {

	private final HashMap<Attribute, String> resultMap = new HashMap<Attribute, String>();

	public HashMap<Attribute, String> getResultMap() {
		return resultMap;
	}
}
