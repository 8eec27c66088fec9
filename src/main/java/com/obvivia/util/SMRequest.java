package com.obvivia.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提交到服务器的请求
 * 
 */
public class SMRequest {

	private RequestType requestType;

	private final Map<Attribute, String> attributes = new LinkedHashMap<Attribute, String>();

	public void setRequestType(RequestType requestType) {
		this.requestType = requestType;
	}

	public void addAttribute(Attribute attribute, String value) {
		attributes.put(attribute, value);
	}

	/**
	 * The wire format shared with the server: the type's name, one Attribute=value line each, then
	 * a blank line.
	 */
	String encode() {
		StringBuilder text = new StringBuilder(requestType.name()).append('\n');
		for (Map.Entry<Attribute, String> entry : attributes.entrySet()) {
			text.append(entry.getKey().name()).append('=').append(entry.getValue()).append('\n');
		}
		return text.append('\n').toString();
	}
}
