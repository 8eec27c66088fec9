/*
 * Passes a field only when String.matches finds that the whole text, not just part of it, fits the
 * pattern.
 */
package com.obvivia.util.validator;

import android.widget.EditText;

/**
 * 正则校验: text that doesn't match fails.
 */
public class RegularExpressionValidator extends Validator {

	private final String regex;

	public RegularExpressionValidator(EditText control, String regex, String message) {
		super(control, message);
		this.regex = regex;
	}

	@Override
	boolean isValid(String text) {
		return text.matches(regex);
	}
}
