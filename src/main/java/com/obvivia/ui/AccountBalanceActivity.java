/*
 * Queries the account balance once when the page opens and fills the figures into a template
 * string. The callback adds the user and gift balances and substitutes the total and both parts
 * into the loaded message.
 */
package com.obvivia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.obvivia.util.Attribute;
import com.obvivia.util.RequestType;
import com.obvivia.util.SMRequest;
import com.obvivia.util.SMResponse;
import com.obvivia.util.SkyMeetingUtil;
import com.tttalksv2.R;

import java.util.HashMap;

/**
 * 余额查询页面
 * 
 */
public class AccountBalanceActivity extends Activity {

	// 文字提示栏
	TextView tvMessage = null;

	// 显示的消息文本
	String message = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_balance);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.application);

		tvMessage = (TextView) findViewById(R.id.tv_account_balance);
		// Template holding #t, #b and #g placeholders for the total, the user balance and the gift
		// balance.
		message = getString(R.string.account_setting_content);

		request();

	}

	private void request() {

		// 提交到服务器
		SMRequest request = new SMRequest();
		request.setRequestType(RequestType.QUERY_BALANCE);
		request.addAttribute(Attribute.UserName, SkyMeetingUtil.getPreference(0));
		request.addAttribute(Attribute.UserPassword, SkyMeetingUtil.getPreference(1));

		NetWorkUtilWrapper wrapper = new NetWorkUtilWrapper(this, request, new NetWorkUtilWrapper.RequestCallBack() {
			@Override
			public void callBack(SMResponse response) {

				HashMap<Attribute, String> result = response.getResultMap();

				String userBalance = result.get(Attribute.UserBalance);
				String giftBalance = result.get(Attribute.GiftBalance);

				// Both values must parse as numbers. Example: 12.5 and 3 give a total of 15.5.
				// Double's string form keeps a decimal point, so 10 and 5 show as 15.0.
				String total = String.valueOf(Double.parseDouble(userBalance) + Double.parseDouble(giftBalance));

				// message itself is overwritten, so a second response in the same page would find
				// no placeholders left.
				message = message.replace("#t", total).replace("#b", userBalance).replace("#g", giftBalance);

				tvMessage.setText(message);

			}
		}, null);

		wrapper.requestWithDialog(true, false, true);

	}
}
