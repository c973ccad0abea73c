/*
 * Downloads a file over HTTP on a worker thread, shows its progress in a horizontal
 * ProgressDialog, then opens the saved file with the package installer and ends the app's process.
 * showDialog asks for confirmation and calls downFile when the network is available. The worker
 * reports size, progress, completion and cancellation as messages 100 to 103, which myHandler
 * applies on the thread that built this object. Dismissing the dialog sets the shared mdowncancel
 * flag, which stops the worker.
 */
package com.quavivex.hmc.tools;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.widget.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownFile {

	private boolean mdowncancel = false;
	private int fileSize;
	ProgressDialog pBar;
	Context _context;
	/**
	 * Set by the worker before writing and read by update() to locate the saved file under
	 * getFilesDir.
	 */
	private String apkFileName = "";

	public DownFile(Context context) {
		this._context = context;
	}

	public void downFile(final String url) {
		pBar = new ProgressDialog(_context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		// Being cancelable lets the back key dismiss the bar, which fires the listener below and
		// stops the download.
		pBar.setCancelable(true);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				mdowncancel = true;
			}
		});
		pBar.show();

		System.out.println("========正在下载=====");
		new Thread() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {

				// the extension's dot is looked for in the last path segment only
				int dot = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length();
				// A URL ending in /dl/app.apk gives fileEx .apk and fileName app; if the only dot
				// lies in the host, dot equals the length, so fileEx is empty and the whole last
				// segment becomes the name.
				String fileEx = url.substring(dot, url.length()).toLowerCase();
				String fileName = url.substring(url.lastIndexOf("/") + 1,
						dot);
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);

					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// getContentLength gives -1 for an unknown length, which skips the progress
					// updates below; lengths above Integer.MAX_VALUE wrap in the cast.
					setPbarSize((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						apkFileName = fileName + fileEx;
						// kept in the app's own files, which only the app may write; the installer reads it there
						fileOutputStream = _context.openFileOutput(apkFileName, Context.MODE_WORLD_READABLE);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							// Cancellation is seen only between reads, so a dismiss takes effect
							// once the current read returns.
							if (mdowncancel) {
								setDownCancel();
								setDownCancel();
								return;
							}
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								// Sends the running byte total; the handler divides by 1024, so a
								// 5,000,000-byte file shows a max of 4882 and progress up to 4882.
								updatePbar(count);
							}
						}
					}

					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}

					down();
				} catch (ClientProtocolException e) {
					// Errors are only printed and no message is posted, so the progress bar stays
					// up.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	public void showDialog(final String httpUrl) {
		pBar = new ProgressDialog(_context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				mdowncancel = true;
			}
		});
		MyDialog.Builder customBuilder = new MyDialog.Builder(
				_context);
		customBuilder
				.setNegativeButton(
						"取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								pBar.hide();
								dialog.dismiss();
							}
						})
				.setPositiveButton(
						"确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								// isFastDoubleClick keeps a quick second tap from starting another
								// download; without a network nothing starts, and the confirm
								// dialog closes either way.
								if (!CommonUtils.isFastDoubleClick()) {
									if (NetWorkUtil.isNetworkAvailable(_context)) {
										try {
											downFile(httpUrl);

										} catch (Exception e1) {
											pBar.hide();
											dialog.dismiss();
										}
									}
									dialog.dismiss();
								}
							}
						});
		Dialog dialog = customBuilder.createUpdateApp();
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Messages 100 and 101 carry Integer byte counts in obj, shown in kilobytes; 102 and
			// 103 carry nothing.
			switch (msg.what) {
			case 100: {
				fileSize = (Integer) msg.obj;
				pBar.setMax(fileSize / 1024);
			}
				break;

			case 101: {
				int downLoadFileSize = (Integer) msg.obj;
				pBar.setProgress(downLoadFileSize / 1024);
				break;
			}
			case 102:
				Toast.makeText(_context, "下载完成", Toast.LENGTH_LONG).show();
				pBar.hide();

				update();

				break;
			case 103:
				Toast.makeText(_context, "取消下载", Toast.LENGTH_LONG).show();
				if (pBar != null) {
					if (pBar.isShowing()) {
						pBar.hide();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Each helper posts a fresh Message to myHandler, the only route by which the worker reaches
	 * the dialog.
	 */
	void down() {
		Message msg = new Message();
		msg.what = 102;
		myHandler.sendMessage(msg);
	}

	void updatePbar(final int value) {
		Message msg = new Message();
		msg.what = 101;
		msg.obj = value;
		myHandler.sendMessage(msg);
	}

	void setPbarSize(final int value) {
		Message msg = new Message();
		msg.what = 100;
		msg.obj = value;
		myHandler.sendMessage(msg);
	}

	void setDownCancel() {
		Message msg = new Message();
		msg.what = 103;
		myHandler.sendMessage(msg);
	}

	/**
	 * Launches the installer on the saved file, then ends this app: SDK levels 1 to 7 use
	 * ActivityManager.restartPackage, later levels kill the process and exit the VM.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(_context.getFilesDir(), apkFileName);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");

		_context.startActivity(intent);
		if (Build.VERSION.SDK.equals("1")
				|| Build.VERSION.SDK.equals("2")
				|| Build.VERSION.SDK.equals("3")
				|| Build.VERSION.SDK.equals("4")
				|| Build.VERSION.SDK.equals("5")
				|| Build.VERSION.SDK.equals("6")
				|| Build.VERSION.SDK.equals("7")) {
			ActivityManager am = (ActivityManager) _context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(_context.getPackageName());
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * hide() does not fire the dismiss listener, so a running download continues after this call.
	 */
	public void dismissPbar() {
		if (pBar != null) {
			if (pBar.isShowing()) {
				pBar.hide();
			}
		}
	}
}
