/*
 * Passes a field only when something other than whitespace is left after trim, so " " fails.
 */
package com.obvivia.util.validator;

import android.widget.EditText;

/**
 * 必填: empty or blank text fails.
 */
public class RequiredFeildValidator extends Validator {

	public RequiredFeildValidator(EditText control, String message) {
		super(control, message);
	}

	@Override
	boolean isValid(String text) {
		return text.trim().length() > 0;
	}
}
