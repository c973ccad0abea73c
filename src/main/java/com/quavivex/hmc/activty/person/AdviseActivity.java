/*
 * Collects a feedback text, checks its length on the client, and sends it with the telephony
 * device id through a remote call. The call's callback turns the server reply into a message code
 * for mHandler: 0 when the reply status is 1, and -1 otherwise. On 0 the handler raises a locally
 * stored message counter, shows a short confirmation dialog and closes the screen after one
 * second. On -1 it only dismisses the progress dialog and shows an error toast.
 */
package com.quavivex.hmc.activty.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.widget.MyDialog;

import java.net.HttpURLConnection;

/**
 * 意见反馈
 */
@SuppressLint("HandlerLeak")
public class AdviseActivity extends BaseActivity {
	private ImageView btn_back;
	private SharedPreferences sp;
	private ProgressDialog mProgressDialog;
	private String device;
	private String content;
	/**
	 * Created while the activity is constructed, so it is tied to the main thread's looper; it is
	 * handed to the API callback through getHandler.
	 */
	private Handler handler = new Handler();
	private EditText feedback_editext_id;
	private TextView feedback_button_id;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.advise);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍候...");
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here, and passed to the server with each feedback that addFeedBack sends.
		device = TelephonyMgr.getDeviceId();
		activity = this;
		feedback_editext_id = ((EditText) findViewById(R.id.re_editext));
		feedback_button_id = ((TextView) findViewById(R.id.recoment_id));
		btn_back = ((ImageView) findViewById(R.id.bback_id));
		// 始终弹出软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.exitMianActivity(activity);
			}
		});

		feedback_button_id.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feedback_editext_id.getText().toString() == null) {
					Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					content = feedback_editext_id.getText().toString();
					// Rejects text shorter than three characters: "ab" (length 2) only gets a
					// toast, while "abc" is sent.
					if (content.length() < 3) {
						Toast.makeText(getApplicationContext(), "请至少输入3个字", Toast.LENGTH_SHORT)
								.show();
					} else {
						addFeedBack();
					}
				}
			}
		});

	}

	private void addFeedBack() {
		ApiUtil.c.more.addFeedback(device, content,
				new ApiCallBack<StatusBack>() {
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						final ApiBackStatus apiBackStatus = response.getStatus();
						// Only replies with HTTP 200 are acted on; inside them the body status
						// alone decides which message code mHandler receives.
						if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) {
							StatusBack back = response.getBack();
							if (back.getStatus() == 1) {
								Message ms = mHandler.obtainMessage();
								ms.what = 0;
								mHandler.sendMessage(ms);
							}else {
								Message ms = mHandler.obtainMessage();
								ms.what = -1;
								mHandler.sendMessage(ms);
							}
						}
					}
				});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The counter is kept as a string under messageCount in messageInfo, with "0" as
				// the default. It is parsed, raised by one and written back, so "4" becomes "5"
				// and a missing entry becomes "1". commit writes it synchronously before the
				// dialog opens.
				sp = getSharedPreferences("messageInfo", Context.MODE_PRIVATE);
				String count = sp.getString("messageCount", "0");
				int number = Integer.valueOf(count);
				number += 1;
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("messageCount", number+"");
				editor.commit();
				mProgressDialog.dismiss();
				showdilogTishi("反馈成功");

				break;
			case -1:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * 自定以弹出框
	 */
	private void showdilogTishi(String message) {
		// Shows a dialog with no buttons and the given message, then after 1000 ms dismisses it
		// and finishes the activity, so a successful send closes the screen without any user
		// input.
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setTitle("Custom title")
				.setMessage(message);
		final Dialog dialog = customBuilder.createDlalog_NoButton();
		dialog.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The dialog is dismissed before the activity finishes, so it is not left attached
				// to a closing window.
				dialog.dismiss();
				AdviseActivity.this.finish();
			}
		}, 1000);

	}
}
