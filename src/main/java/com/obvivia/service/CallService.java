/*
 * Submits a callback or meeting call request in the background and reports how it went. onStart
 * refuses a new request within ten seconds of the last successful one. Otherwise it builds the
 * request from the intent extras and stored credentials, hands it to NetWorkUtil with a Handler
 * wrapping callback, broadcasts a start action and can show a waiting notification. When the
 * response arrives, callback decides success from the reply status and updates the shared static
 * lastSuccessCallTime. It then broadcasts the completion action with the result and any ad text,
 * and swaps the notification.
 */
package com.obvivia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.csipsimple.ui.SipHome;
import com.obvivia.manager.NotifyManager;
import com.obvivia.util.Attribute;
import com.obvivia.util.DialogUtil;
import com.obvivia.util.NetWorkUtil;
import com.obvivia.util.RequestType;
import com.obvivia.util.SMRequest;
import com.obvivia.util.SMResponse;
import com.obvivia.util.SkyMeetingUtil;
import com.obvivia.util.SystemUtil;
import com.tttalksv2.R;

/**
 * 呼叫服务
 * 
 */
public class CallService extends Service {

	// 记录上一次提交成功的回拨时间
	public static long lastSuccessCallTime = 0;
	// 是否开启通知
	boolean isNotify = false;

	/**
	 * Recreated on each accepted onStart before the request starts, so it exists by the time
	 * callback reads it.
	 */
	NotifyManager notifyManager = null;
	// 回掉函数
	private Handler.Callback callback = new Handler.Callback() {
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			// 响应结果
			SMResponse response = (SMResponse) msg.obj;

			// 是否回拨成功
			boolean isSuccess = false;

			// A missing status leaves isSuccess false. Only status values 22 and 28 count as
			// success, and any other value is a failure.
			if (response.getResultMap().get(Attribute.ReplayStatus) != null) {
				int type = Integer.parseInt(response.getResultMap().get(
						Attribute.ReplayStatus).toString());
				if (type == 22 || type == 28)
					isSuccess = true;
				else
					isSuccess = false;
			}

			// 回拨成功,记录成功回拨的时间
			if (isSuccess) {
				// Static, so the ten-second guard in onStart spans every start of the service. A
				// failure resets it to 0, which turns the guard off.
				CallService.lastSuccessCallTime = System.currentTimeMillis();
			} else {
				CallService.lastSuccessCallTime = 0;
			}

			// Ad text defaults to empty, so the adv extra is never null.
			String adv = "";

			Object objAdv = response.getResultMap().get(Attribute.AdContent);

			if (objAdv != null) {
				adv = objAdv.toString();
			}

			// 发出广播,并设置参数返回值结果和,广告
			Intent intent = new Intent("com.skymeeting.CALLBACK_COMPLETE");
			intent.putExtra("isSuccess", isSuccess);
			intent.putExtra("adv", adv);
			sendBroadcast(intent);

			// 是否启动即时通知
			if (isNotify) {
				if (isSuccess) {
					notifyManager.clear();
					notifyManager.notifyCallSucess();
				} else {
					notifyManager.clear();
					notifyManager.notifyCallFailure();
				}
			}

			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// 发起一次个呼叫判断两次呼叫距离上一次呼叫时间是否相差10秒
		if (CallService.lastSuccessCallTime != 0
				&& (System.currentTimeMillis() - CallService.lastSuccessCallTime) / 1000 < 10) {
			// Example: a success stored 4000 ms ago gives 4000 / 1000 = 4, which is below 10, so a
			// toast is shown and nothing is sent. Because of the integer division, 9999 ms still
			// blocks.
			DialogUtil.showTotast(this, SystemUtil.getString(this, R.string.callback_time_notify));
			return;
		}

		notifyManager = new NotifyManager(this);

		if (intent != null) {
			String phone = intent.getStringExtra("phone");
			// A non-empty type builds a meeting request with the number as callees. An empty or
			// missing type builds a plain call with a single callee.
			String callType = intent.getStringExtra("type");

			// 获取即时通知开关
			isNotify = intent.getBooleanExtra("isNotify", true);
			// Notifications default to on when the isNotify extra is absent. The number is kept in
			// SipHome.CALL_PHONE, which PhoneStateReceiver reads to time the call and write its
			// log entry.
			SipHome.CALL_PHONE = phone;
			// 提交到服务器
			SMRequest request = new SMRequest();
			
			if(TextUtils.isEmpty(callType)){
				request.setRequestType(RequestType.BEGIN_CALL);
				request.addAttribute(Attribute.Callee, phone);
			}else{
				request.setRequestType(RequestType.BEGIN_MEETING);
				request.addAttribute(Attribute.Callees, phone);
				Log.i("test",phone);
			}
			
			
			// Preference slots 0 and 1 supply the stored user name and password.
			request.addAttribute(Attribute.UserName, SkyMeetingUtil.getPreference(0));
			request.addAttribute(Attribute.UserPassword, SkyMeetingUtil.getPreference(1));

			request.addAttribute(Attribute.AcceptLanguage, SystemUtil.getSystemLanaguage());

			NetWorkUtil nwh = new NetWorkUtil(request, new Handler(callback));

			// The response comes back to callback through a Handler created on the thread running
			// onStart.
			nwh.start();
			// 发送呼叫开始的广播
			Intent in = new Intent("com.skymeeting.CALLBACK_START");
			// SkyMeetingReceiver turns this broadcast into a waiting toast.
			sendBroadcast(in);

			// 是否启动即时通知
			if (isNotify) {
				notifyManager.clear();
				notifyManager.notifyWaitCall();

			}

		}

	}
}
