package com.obvivia.util;

/**
 * 请求类型, sent by name as the first line of a request.
 */
public enum RequestType {
	REQUEST_LOGIN, ACCOUNT_REGISTER, QUERY_BALANCE, QUERY_INTEGRAL, INTEGRAL_EXCHANGE, BEGIN_CALL, BEGIN_MEETING
}
