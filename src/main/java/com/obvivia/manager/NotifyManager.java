/*
 * Posts callback status messages to the status bar. Each notify method turns its string resource
 * into text and goes through one builder under a single fixed id, so a newer status replaces the
 * one shown, and clear removes whatever is there.
 */
package com.obvivia.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tttalksv2.R;

/**
 * 回拨状态的通知栏提示, all under one id.
 */
public class NotifyManager {

	private static final int NOTIFY_ID = 1;

	private final Context context;

	private final NotificationManager manager;

	public NotifyManager(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notifyWaitCall() {
		notify(R.string.call_service_notify_waitcall);
	}

	public void notifyCallSucess() {
		notify(R.string.call_service_notify_requestok);
	}

	public void notifyCallFailure() {
		notify(R.string.call_service_notify_callfailure);
	}

	public void clear() {
		manager.cancel(NOTIFY_ID);
	}

	@SuppressWarnings("deprecation")
	private void notify(int textId) {
		String text = context.getString(textId);
		// Auto-cancel removes the notification once the user taps it, and the title is always the
		// app name.
		manager.notify(NOTIFY_ID, new Notification.Builder(context).setSmallIcon(R.drawable.application).setContentTitle(context.getString(R.string.app_name))
				.setContentText(text).setAutoCancel(true).build());
	}
}
