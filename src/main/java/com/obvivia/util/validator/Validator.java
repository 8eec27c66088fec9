package com.obvivia.util.validator;

import android.widget.EditText;

/**
 * 校验一个输入框, with the message shown when it fails.
 */
public abstract class Validator {

	final EditText control;

	final String message;

	Validator(EditText control, String message) {
		this.control = control;
		this.message = message;
	}

	abstract boolean isValid(String text);
}
