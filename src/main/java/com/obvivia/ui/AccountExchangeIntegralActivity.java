/*
 * Lets the user pick a rule for exchanging points for call credit and submit it. On open it
 * requests the rule text and splits the semicolon-separated pairs into parallel arrays of point
 * values and display labels. The labels are shown in a single-choice list. Tapping a row records
 * its index and enables the apply button, which sends the point value at that index as an exchange
 * request.
 */
package com.obvivia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvivia.util.Attribute;
import com.obvivia.util.DialogUtil;
import com.obvivia.util.RequestType;
import com.obvivia.util.SMRequest;
import com.obvivia.util.SMResponse;
import com.obvivia.util.SkyMeetingUtil;
import com.obvivia.util.SystemUtil;
import com.tttalksv2.R;

import java.util.Arrays;

/**
 * 积分兑换话费的界面
 * 
 */
public class AccountExchangeIntegralActivity extends Activity {

	ListView lvExchangeRules;

	Button btnApply = null;

	// 积分数组
	String[] integerals = null;

	// 积分中文文字
	String[] integeralStrs = null;

	// 选中的项,默认是0
	int selectedIndex = 0;
	
	/**
	 * Made visible only when the rule text splits into at least one item.
	 */
	LinearLayout layout_content = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window w = getWindow();
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_exchange_integral);
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.application);

		findControl();
		request();
	}

	private void findControl() {
		// 积分设置界面的数值
		lvExchangeRules = (ListView) findViewById(R.id.account_exchange_list);
		
		layout_content=(LinearLayout)findViewById(R.id.layout_content);

		lvExchangeRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 当前选中项
				selectedIndex = position;
				// The button starts disabled and is enabled only here, so selectedIndex always
				// refers to a tapped row.
				btnApply.setEnabled(true);
			}
		});

		btnApply = (Button) findViewById(R.id.btnSave);
		btnApply.setEnabled(false);
		btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check skips the request when no rule pair was kept.
				if (integerals.length > 0)
					requestExchange();
			}
		});
	}

	private void request() {
		SMRequest request = new SMRequest();
		request.setRequestType(RequestType.QUERY_INTEGRAL);
		request.addAttribute(Attribute.UserName, SkyMeetingUtil.getPreference(0));
		request.addAttribute(Attribute.UserPassword, SkyMeetingUtil.getPreference(1));
		// Here the language is sent lower-cased.
		request.addAttribute(Attribute.AcceptLanguage,  SystemUtil.getSystemLanaguage().toLowerCase());

		NetWorkUtilWrapper wrapper = new NetWorkUtilWrapper(this, request, new NetWorkUtilWrapper.RequestCallBack() {
			@Override
			public void callBack(SMResponse response) {

				String rules = response.getResultMap().get(Attribute.ExchangeChargesRule);

				if (TextUtils.isEmpty(rules)) {
					DialogUtil.showTotast(AccountExchangeIntegralActivity.this, SystemUtil.getString(AccountExchangeIntegralActivity.this, R.string.exchange_error));
				} else {
					// 不为空的情况先分割所有项目
					String[] ruleArray = rules.split(";");

					if (ruleArray.length > 0) {
						integerals = new String[ruleArray.length];
						integeralStrs = new String[ruleArray.length];
						int i = 0;
						for (String rule : ruleArray) {
							// Items without a comma are skipped, and i counts only kept items, so
							// both arrays stay aligned. Example: "100,Ten;bad;200,Twenty" gives
							// values [100, 200] and labels [Ten, Twenty].
							if(rule.indexOf(",")<0) continue;
							integerals[i] = rule.split(",")[0];
							// 积分规则选项
							integeralStrs[i++] = rule.split(",")[1];
						}
						// 去掉未填充的项
						integerals = Arrays.copyOf(integerals, i);
						// Trimming both arrays to i drops the empty slots left by skipped items,
						// so list positions match array indexes.
						integeralStrs = Arrays.copyOf(integeralStrs, i);

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(AccountExchangeIntegralActivity.this, android.R.layout.simple_list_item_single_choice, integeralStrs);
						// Single-choice mode together with the single-choice row layout shows a
						// check mark on the tapped row.
						lvExchangeRules.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						lvExchangeRules.setAdapter(adapter);
						layout_content.setVisibility(View.VISIBLE);//只有积分规则不为空才显示
					}
				}
			}
		}, null);
		wrapper.requestWithDialog(true, false, true);

	}

	private void requestExchange() {
		SMRequest request = new SMRequest();
		request.setRequestType(RequestType.INTEGRAL_EXCHANGE);
		request.addAttribute(Attribute.UserName, SkyMeetingUtil.getPreference(0));
		request.addAttribute(Attribute.UserPassword, SkyMeetingUtil.getPreference(1));
		// Sends the point value, not the label, of the chosen rule.
		request.addAttribute(Attribute.UserIntegral, integerals[selectedIndex]);

		// No callbacks are passed, so handling of the reply is left to NetWorkUtilWrapper.
		NetWorkUtilWrapper wrapper = new NetWorkUtilWrapper(this, request, null, null);

		wrapper.request();
	}

}
