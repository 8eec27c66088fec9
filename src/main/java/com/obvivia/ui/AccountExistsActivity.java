/*
 * Logs in with an existing card number and password, and stores the account locally. The save
 * button runs the field validators, then request() sends the login. On success it saves the user
 * name, password, mobile, a login flag and the region into preferences, marks SipHome for re-login
 * and returns to the main screen. A failure with status 223 opens a dialog asking for a mobile
 * number, checked by util2 before requestRegister runs. A successful registration calls request()
 * again to log in.
 */
package com.obvivia.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.csipsimple.ui.SipHome;
import com.csipsimple.utils.Compatibility;
import com.obvivia.util.Attribute;
import com.obvivia.util.DialogUtil;
import com.obvivia.util.RequestType;
import com.obvivia.util.SMRequest;
import com.obvivia.util.SMResponse;
import com.obvivia.util.SkyMeetingUtil;
import com.obvivia.util.SystemUtil;
import com.obvivia.util.validator.RegularExpressionValidator;
import com.obvivia.util.validator.RequiredFeildValidator;
import com.obvivia.util.validator.ValidateUtil;
import com.tttalksv2.R;

/**
 * 已有天天卡页面
 * 
 */
public class AccountExistsActivity extends Activity {

	EditText txtUserEmail;
	EditText txtUserNo;
	EditText txtUserPassword;

	Button btnSave;

	/**
	 * util checks the card fields on save. util2 is rebuilt for the mobile-number dialog each time
	 * that dialog opens.
	 */
	ValidateUtil util = new ValidateUtil();
	ValidateUtil util2 = new ValidateUtil();

	/**
	 * Set when the registration dialog opens and read by its confirm callback.
	 */
	EditText etPhoneNum = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_exists);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.application);

		findControl();

		// A non-empty userNo extra shows a notice dialog whose callback does nothing, and
		// findControl pre-fills the card number from the same extra.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("userNo"))) {
			DialogUtil.showAlertDialog(AccountExistsActivity.this, SystemUtil.getString(AccountExistsActivity.this, R.string.dilaog_tt_notify), SystemUtil.getString(
					AccountExistsActivity.this, R.string.account_auto_error1), new DialogUtil.DialogCallBack() {
				@Override
				public void callBack(DialogInterface dialog) {

				}
			}, null);

		}

		util.AddValidator(new RequiredFeildValidator(txtUserNo, SystemUtil.getString(this, R.string.account_setting_validate3)));
		// The card number must be digits only, and the password word characters only. For example,
		// 12a3 fails the first pattern and pass-1 fails the second because of the hyphen.
		util.AddValidator(new RegularExpressionValidator(txtUserNo, "^\\d+$", SystemUtil.getString(this, R.string.account_setting_validate8)));
		util.AddValidator(new RequiredFeildValidator(txtUserPassword, SystemUtil.getString(this, R.string.account_setting_validate4)));
		util.AddValidator(new RegularExpressionValidator(txtUserPassword, "^\\w+$", SystemUtil.getString(this, R.string.account_setting_validate7)));

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (util.Validate(AccountExistsActivity.this)) {
					request();
				}
			}
		});

	}

	private void findControl() {
		txtUserNo = (EditText) findViewById(R.id.userno);
		txtUserPassword = (EditText) findViewById(R.id.password);

		btnSave = (Button) findViewById(R.id.btnSave);

		String userNo = getIntent().getStringExtra("userNo");

		if (!TextUtils.isEmpty(userNo))
			txtUserNo.setText(userNo);

	}

	private void request() {

		// 提交到服务器
		SMRequest request = new SMRequest();
		request.setRequestType(RequestType.REQUEST_LOGIN);
		// Values are trimmed, and the same trimmed password is what gets saved on success.
		request.addAttribute(Attribute.UserName, txtUserNo.getText().toString().trim());
		request.addAttribute(Attribute.UserPassword, txtUserPassword.getText().toString().trim());

		NetWorkUtilWrapper wrapper = new NetWorkUtilWrapper(this, request, new NetWorkUtilWrapper.RequestCallBack() {
			@Override
			public void callBack(SMResponse response) {

				// Slot 0 stores the user name returned by the server, not the typed value, while
				// slot 1 stores the typed password.
				SkyMeetingUtil.setPreference(0, response.getResultMap().get(Attribute.UserName).toString());
				SkyMeetingUtil.setPreference(1, txtUserPassword.getText().toString().trim());
				SkyMeetingUtil.setPreference(2, response.getResultMap().get(Attribute.Mobile).toString());
				// Slot 7 set to "1" is what onBackPressed checks.
				SkyMeetingUtil.setPreference(7, "1");
				//从服务器返回Country_Code转化为本地国家码
				SkyMeetingUtil.setPreference(19, SystemUtil.getRegionByCountryCode(AccountExistsActivity.this, response.getResultMap().get(Attribute.Country_Code).toString()));

				// 标记需要重新登录
				SipHome.IS_NEED_LOGIN = true;

				// Runs after the preferences are written, so it saves the new values.
				SystemUtil.saveAccount(SkyMeetingUtil.getPreference(0), SkyMeetingUtil.getPreference(1),
						AccountExistsActivity.this);

				DialogUtil.showAlertDialog(AccountExistsActivity.this, SystemUtil.getString(AccountExistsActivity.this, R.string.dialog_success_title), SystemUtil.getString(
						AccountExistsActivity.this, R.string.account_auto_ok), new DialogUtil.DialogCallBack() {
					@Override
					public void callBack(DialogInterface dialog) {

						dialog.cancel();
						dialog.dismiss();

						SipHome.IS_NEED_LOGIN = true;

						SystemUtil.backToMainActivity(AccountExistsActivity.this);
					}
				}, null);

			}
		}, new NetWorkUtilWrapper.RequestCallBack() {
			@Override
			public void callBack(SMResponse response) {
				// Negative statuses are shifted by 256 to their unsigned byte value, so -33
				// becomes 223 and takes the registration branch.
				int statusCode = Integer.parseInt(response.getResultMap().get(Attribute.ReplayStatus).toString());
				if (statusCode < 0) {
					statusCode += 256;
				}

				// 提示输入手机号并开户
				if (statusCode == 223) {

					// The confirm callback registers only when util2 accepts the entered number.
					Dialog d = DialogUtil.showCustomDialog(AccountExistsActivity.this, getString(R.string.account_find_dialog_title1), R.layout.dialog_find_email,
							new DialogUtil.DialogCallBack() {

								@Override
								public void callBack(DialogInterface dialog) {
									if (util2.Validate(AccountExistsActivity.this)) {
										requestRegister(etPhoneNum.getText().toString());
									}
								}
							}, null);

					// The field is looked up on the returned dialog; the callback runs on a later
					// click, so etPhoneNum is set by then.
					etPhoneNum = (EditText) d.findViewById(R.id.find_email);
					
					// Clearing first stops validators from an earlier dialog from piling up and
					// checking a stale field.
					util2.validators.clear();
					util2.AddValidator(new RequiredFeildValidator(etPhoneNum,SystemUtil.getString(AccountExistsActivity.this, R.string.account_setting_validate1)));
					// Accepts 1 followed by exactly ten digits; a number with one digit fewer
					// fails.
					util2.AddValidator(new RegularExpressionValidator(etPhoneNum, "^1\\d{10}$",SystemUtil.getString(AccountExistsActivity.this, R.string.account_setting_validate5)));

				} else {
					// Any other status shows a generic login error with no follow-up action.
					DialogUtil.showAlertDialog(AccountExistsActivity.this, SystemUtil.getString(AccountExistsActivity.this, R.string.dialog_failure_title), SystemUtil.getString(
							AccountExistsActivity.this, R.string.account_login_error), null, null);
				}

			}
		});

		wrapper.requestWithDialog(true, false, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When Compatibility.isCompatible(5) is false, the first back press is routed to
		// onBackPressed by hand. super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !Compatibility.isCompatible(5)) {
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// After a successful login has set slot 7 to "1", back goes to the main screen instead of
		// the previous page.
		if (SkyMeetingUtil.getPreference(7).equals("1")) {
			SystemUtil.backToMainActivity(this);
		} else
			super.onBackPressed();
	}

	/**
	 * 提交的注册手机 *
	 * */
	private void requestRegister(String mobile) {

		SMRequest request = new SMRequest();

		request.setRequestType(RequestType.ACCOUNT_REGISTER);
		// Registration reuses the card number and password still in the form, so the follow-up
		// request() logs in with the same values.
		request.addAttribute(Attribute.CardNo, txtUserNo.getText().toString().trim());
		request.addAttribute(Attribute.Cardpwd, txtUserPassword.getText().toString().trim());
		request.addAttribute(Attribute.Mobile, mobile);

		NetWorkUtilWrapper wrapper = new NetWorkUtilWrapper(this, request, new NetWorkUtilWrapper.RequestCallBack() {

			@Override
			public void callBack(SMResponse response) {
				// 通过开户请求登录

				AccountExistsActivity.this.request();
			}
		}, null);

		// The success callback chains straight into a new login request.
		wrapper.requestWithDialog(true, false, true);

	}
}
