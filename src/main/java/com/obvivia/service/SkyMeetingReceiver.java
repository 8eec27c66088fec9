/*
 * Turns the start and completion broadcasts sent by CallService into toasts. Start shows a waiting
 * message. Completion shows success or failure, plus the ad text as a second toast only when the
 * call succeeded and the ad text is non-empty.
 */
package com.obvivia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivia.util.DialogUtil;
import com.tttalksv2.R;

public class SkyMeetingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 收到任务已经启动广播
		if (intent.getAction().equals("com.skymeeting.CALLBACK_START")) {
			DialogUtil.showTotast(context, context.getResources().getString(R.string.call_service_notify_waitcall));
		}
		// 收到任务结束广播
		else if (intent.getAction().equals("com.skymeeting.CALLBACK_COMPLETE")) {
			// A missing isSuccess extra counts as a failure, so no ad toast is shown.
			boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

			String adv = intent.getStringExtra("adv");

			String message = isSuccess ? context.getResources().getString(R.string.call_service_notify_requestok)
					: context.getResources().getString(R.string.call_service_notify_callfailure);

			DialogUtil.showTotast(context, message);

			if (isSuccess && !TextUtils.isEmpty(adv)) {
				DialogUtil.showTotast2(context, adv);
			}

		}
	}

}
