/*
 * Collects field validators and runs them in the order they were added. Validate stops at the
 * first failure, toasts its message and focuses its field, so the fields after it are not checked.
 */
package com.obvivia.util.validator;

import android.content.Context;

import com.obvivia.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单校验
 * 
 */
public class ValidateUtil {

	public List<Validator> validators = new ArrayList<Validator>();

	public void AddValidator(Validator validator) {
		validators.add(validator);
	}

	/** Checks the validators in order and shows the first failing one's message. */
	public boolean Validate(Context context) {
		for (Validator validator : validators) {
			if (!validator.isValid(validator.control.getText().toString())) {
				DialogUtil.showTotast(context, validator.message);
				validator.control.requestFocus();
				return false;
			}
		}
		// An empty list passes.
		return true;
	}
}
