package com.obvivia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.obvivia.util.Attribute;
import com.obvivia.util.DialogUtil;
import com.obvivia.util.NetWorkUtil;
import com.obvivia.util.SMRequest;
import com.obvivia.util.SMResponse;
import com.tttalksv2.R;

/**
 * Runs a NetWorkUtil request for a page and hands the reply to onSuccess when ReplayStatus is 0,
 * to onFailure for any other status.
 */
public class NetWorkUtilWrapper {

	public interface RequestCallBack {
		void callBack(SMResponse response);
	}

	private final Activity activity;
	private final SMRequest request;
	private final RequestCallBack onSuccess;
	private final RequestCallBack onFailure;

	// 是否提示成功, set by request()
	private boolean showSuccess = false;

	public NetWorkUtilWrapper(Activity activity, SMRequest request, RequestCallBack onSuccess, RequestCallBack onFailure) {
		this.activity = activity;
		this.request = request;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}

	/** Sends without a progress dialog and tells the user the outcome either way. */
	public void request() {
		showSuccess = true;
		requestWithDialog(false, false, true);
	}

	/** A reply without ReplayStatus (server unreachable) is told as a network error and goes to no callback. */
	public void requestWithDialog(boolean showProgress, boolean cancelable, final boolean showFailure) {
		final ProgressDialog progress = showProgress ? ProgressDialog.show(activity, null, activity.getString(R.string.request_waiting), true, cancelable) : null;

		new NetWorkUtil(request, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (progress != null)
					progress.dismiss();
				SMResponse response = (SMResponse) msg.obj;
				String status = response.getResultMap().get(Attribute.ReplayStatus);
				if (status == null) {
					DialogUtil.showTotast(activity, activity.getString(R.string.request_network_error));
				} else if (status.equals("0")) {
					if (onSuccess != null)
						onSuccess.callBack(response);
					else if (showSuccess)
						DialogUtil.showTotast(activity, activity.getString(R.string.request_success));
				} else if (onFailure != null) {
					onFailure.callBack(response);
				} else if (showFailure) {
					DialogUtil.showTotast(activity, activity.getString(R.string.request_failed));
				}
				return true;
			}
		})).start();
	}
}
