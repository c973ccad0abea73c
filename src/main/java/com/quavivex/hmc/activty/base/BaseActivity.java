package com.quavivex.hmc.activty.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.quavivex.hmc.client.KApplication;

/**
 * Base of the app's screens: one modal progress dialog, one short prompt dialog and the
 * application.
 */
public class BaseActivity extends FragmentActivity {
	private ProgressDialog mProgressDialog;
	private AlertDialog mPromptDialog;

	public KApplication getApp() {
		return (KApplication) getApplication();
	}

	/** Shows the progress dialog, replacing the message of one already showing. */
	public void showProgressDialog(String title, String msg) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/** Closes the progress dialog; does nothing when none is showing. */
	public void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void showPromptDialog(String msg) {
		cancelPromptDialog();
		mPromptDialog = new AlertDialog.Builder(this).setMessage(msg).create();
		mPromptDialog.setCanceledOnTouchOutside(true);
		mPromptDialog.show();
	}

	public void cancelPromptDialog() {
		if (mPromptDialog != null && mPromptDialog.isShowing()) {
			mPromptDialog.dismiss();
		}
		mPromptDialog = null;
	}
}
