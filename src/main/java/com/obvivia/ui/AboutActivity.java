/*
 * Shows the about page, with the app version filled into the help text and any web, email, phone
 * or map text turned into clickable links.
 */
package com.obvivia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.widget.TextView;

import com.obvivia.util.SystemUtil;
import com.tttalksv2.R;

/**
 * 关于我们页面
 * 
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window w = getWindow();
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		w.requestFeature(Window.FEATURE_LEFT_ICON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		// 设置titlebar图标
		w.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.application);

		TextView tvHelp = (TextView) findViewById(R.id.help_content);// 帮助文字

		String txt_content = tvHelp.getText().toString();
		// Each #version placeholder in the layout text is replaced with the version name.
		// replaceAll reads the pattern as a regex, which here matches literally.
		txt_content = txt_content.replaceAll("#version", SystemUtil.getVersionName(this));
		tvHelp.setText(txt_content);

		// 自动抽取网址链接并显示为可点击链接
		Linkify.addLinks(tvHelp, Linkify.ALL);
	}

}
