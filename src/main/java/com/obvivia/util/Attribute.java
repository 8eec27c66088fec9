package com.obvivia.util;

/**
 * 请求和响应的属性名, sent by name in the Attribute=value lines.
 */
public enum Attribute {
	UserName, UserPassword, Mobile, Country_Code, CardNo, Cardpwd, UserBalance, GiftBalance, ExchangeChargesRule, UserIntegral, Callee, Callees, AcceptLanguage, ReplayStatus, AdContent
}
