/*
 * Runs the personal settings screen, where each row is a RelativeLayout and onClick routes taps by
 * view id to open other screens, clear the image cache, check for an update, rate the app or share
 * it. onCreate sums the cache directory with getDirSize and shows the size in megabytes. Clearing
 * the cache reuses that figure, then deleteFile removes the directory and posts to handler. The
 * update check compares the server's version code with the installed one and hands the URL to
 * DownFile. A second download path runs downApp, then downloadHandler, then downLoadApkFile, then
 * update, which launches the installer.
 */
package com.quavivex.hmc.activty.person;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.client.MessageCenterActivty;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.tools.DownFile;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class PersonActivity extends BaseActivity implements View.OnClickListener {

	private boolean islogin;
	private ImageView iv_collection_line;
	RelativeLayout rl_msg, rl_apps, rl_clear, rl_about, rl_checkUpdate,
			rl_introduce, rl_advis, rl_comment, rl_sharetofriends;
	private RelativeLayout rl_loginout;
	private int count = 0;
	private TextView tv_clear, message_count;
	private double sizes;
	// Holds sizes formatted to two decimals, or "" if the cache directory did not exist in
	// onCreate; the clear row sets it to "0" so a second clear reports 0M.
	private String size = "";
	// Both start true and are set false when their action starts; the update flag comes back when
	// a result arrives or the network is missing, and onResume restores both.
	private boolean is_updateClick = true, is_commentClick = true;
	// Cache directory from StorageUtils, measured in onCreate and emptied by the clear row.
	private File file;

	DownFile downFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_person);

		// init must run after setContentView, since it finds the rows by id in that layout.
		init();
		
		downFile = new DownFile(this);

		file = StorageUtils.getCacheDirectory(this);
		try {
			if (file.exists()) {
				sizes = getDirSize(file);
					// Example: one 1,048,576-byte file and one 524,288-byte file give sizes 1.5,
					// so size is "1.50" and the label reads 1.50M.
					size = String.format("%.2f", sizes);
					if (size.equals(0.00)) {
						tv_clear.setText("");
					} else {
						tv_clear.setText(size + "M");
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Recursively sums file lengths in megabytes. A regular file adds length/1024/1024 as a
	// double, so a 3,145,728-byte file adds 3.0. A directory adds the sum of its children, and a
	// missing path prints a message and adds 0.0.
	public static double getDirSize(File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				double size = 0;
				for (File f : children) {
					size += getDirSize(f);
				}
				return size;
			} else {
				return (double) file.length() / 1024 / 1024;
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
			return 0.0;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 消息中心
		case R.id.rl_msg:
			Intent intent = new Intent(this, MessageCenterActivty.class);
			startActivity(intent);
			break;

		// 清理缓存
		case R.id.rl_clear:
			// The loader clears its own cache first; deleteFile below then removes the cache
			// directory and its contents.
			ImageLoader_T loader = new ImageLoader_T(this);
			loader.clearCache();
			// An empty size means the directory was absent at start, so 0M is reported and the
			// break skips deleteFile; a nonzero size is reported once and then reset to "0".
			if ("".equals(size)) {
				showdilogTishi("成功清除缓存0M");
				break;
			} else {
				if (!"0".equals(size)) {
					showdilogTishi("成功清除缓存" + size + "M");
					size = "0";
				} else {
					showdilogTishi("成功清除缓存0M");
				}

			}
			// Each entry that deleteFile removes posts what=1 to handler, which empties tv_clear.
			deleteFile(file);
			break;
		// 检查更新
		case R.id.rl_checkUpdate:
			// The progress dialog opens on every tap, but only a tap with is_updateClick true
			// starts a check; with no network the flag is restored and the dialog closed at once.
			showProgressDialog("", "请稍候...");
			if (is_updateClick) {
				is_updateClick = false;
				if (NetWorkUtil.isNetworkAvailable(this)) {
					dynamicMessageUpdateApp();
				} else {
					is_updateClick = true;
					Toast.makeText(this, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
					cancelProgressDialog();
				}
			}

			break;
		// 使用说明
		case R.id.rl_introduce:
			Intent introduceIntent = new Intent(this,
					InstructionForUseActivity.class);
			startActivity(introduceIntent);
			break;
		// 意见反馈
		case R.id.rl_advis:
			Intent adviseIntent = new Intent(this, AdviseActivity.class);
			startActivity(adviseIntent);
			break;
		// 关于
		case R.id.rl_about:
			Intent aboutHuImiaoIntent = new Intent(this, AboutHmActivity.class);
			startActivity(aboutHuImiaoIntent);
			break;
		// 应用推荐
		case R.id.rl_apps:
			Intent appsIntent = new Intent(this, AppAdviseActivity.class);
			startActivity(appsIntent);
			break;
		// 评论
		case R.id.rl_comment:
			// Stops repeated taps from opening the store page several times; onResume turns it
			// back on when the user returns.
			if (is_commentClick) {
				is_commentClick = false;
				Intent commentIntent = new Intent(Intent.ACTION_VIEW);
				commentIntent.setData(Uri.parse("market://details?id=com.quavivex.hmc"));
				startActivity(commentIntent);
			}
			break;
		// 分享给朋友
		case R.id.rl_sharetofriends:
			// The share SDK is initialized just before each share sheet is built.
			ShareSDK.initSDK(this);
			showOnekeyshare();
			break;

		}
	}

	// 删除文件夹和文件夹里面的文件
	public void deleteFile(File file) {
		// Works depth-first: a directory's children go before the directory, since File.delete
		// fails on a non-empty directory. Every call, recursive ones too, sends handler what=1 if
		// the path existed and what=2 if not.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
			Message m = new Message();
			m.what = 1;
			handler.sendMessage(m);
		} else {
			Message m = new Message();
			m.what = 2;
			handler.sendMessage(m);
		}
	}

	// Created with the activity, so it handles messages on the thread that created it; only what=1
	// has an effect, clearing the cache-size label. getHandler also returns it for the version
	// request.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				tv_clear.setText("");
			}
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 10:
				break;
			default:
				break;
			}
		};
	};

	// Looks up the rows and labels, then registers this activity as the one click listener for
	// nine rows, so each row tap reaches the switch in onClick.
	private void init() {
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		rl_apps = (RelativeLayout) findViewById(R.id.rl_apps);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_checkUpdate = (RelativeLayout) findViewById(R.id.rl_checkUpdate);
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		rl_advis = (RelativeLayout) findViewById(R.id.rl_advis);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_sharetofriends = (RelativeLayout) findViewById(R.id.rl_sharetofriends);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		message_count = (TextView) findViewById(R.id.message_count);
		iv_collection_line = (ImageView) findViewById(R.id.iv_collection_line);
		rl_msg.setOnClickListener(this);
		rl_apps.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_checkUpdate.setOnClickListener(this);
		rl_advis.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		rl_introduce.setOnClickListener(this);
		rl_sharetofriends.setOnClickListener(this);

		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					showPromptDialog("成功清空");
					tv_clear.setText("");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							cancelPromptDialog();
						}
					}, 1000);
				}
			};
		};
	}

	// 检测app版本更新
	private void dynamicMessageUpdateApp() {
		// The callback compares the server version code with getVersionCode(). Example: installed
		// 5 and server 6 opens the DownFile dialog with the returned URL, while server 5 or lower
		// shows the up-to-date message. Any HTTP status other than 200 shows the failure message.
		// Every branch restores is_updateClick and closes the progress dialog.
		ApiUtil.c.system.version(2,
				new ApiCallBack<com.obmemex.android.apic.back.CheckVersionBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(
							ApiBack<com.obmemex.android.apic.back.CheckVersionBack> response) {
						ApiBackStatus status = response.getStatus();
						if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
							com.obmemex.android.apic.back.CheckVersionBack checkVersionBack = response
									.getBack();
							// Stored on the activity so that downLoadApkFile can read it later
							// through downloadHandler.
							httpUrl = checkVersionBack.getVersionUrl();
							if(getVersionCode() < checkVersionBack.getVersionCode()){
								is_updateClick = true;
								cancelProgressDialog();
								downFile.showDialog(httpUrl);
							}else{
								is_updateClick = true;
								cancelProgressDialog();
								showdilogTishi1("当前是最新版本");
							}
							
						} else {
							cancelProgressDialog();
							is_updateClick = true;
							showdilogTishi1("检查版本失败");
						}
					}

				});
	}
	
	// Returns the installed versionCode, or 0 if the package lookup fails, so any positive server
	// version then counts as newer.
	private int getVersionCode(){
		int version = 0;
		PackageManager pm = this.getPackageManager();  
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		return version;
	}

	// Builds the update confirm dialog: cancel closes it and re-enables the check, and confirm
	// with a network starts downApp, re-enables the check and closes the dialog.
	private void showUpdateApp() {
		com.quavivex.hmc.widget.MyDialog.Builder customBuilder = new com.quavivex.hmc.widget.MyDialog.Builder(
				PersonActivity.this);
		customBuilder
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								is_updateClick = true;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 开启下载
								if (NetWorkUtil
										.isNetworkAvailable(PersonActivity.this)) {
									downApp();
									is_updateClick = true;
									dialog.dismiss();
								} else {
									downloadHandler.sendEmptyMessage(10);
								}
							}
						});
		Dialog updateDialog = customBuilder.createUpdateApp();
		updateDialog.show();
	}

	// Sends a message with arg1 0, which downloadHandler treats as the start of the download.
	private void downApp() {
		Message mes = downloadHandler.obtainMessage();
		mes.arg1 = 0;
		downloadHandler.sendMessage(mes);
	}

	// Switches on arg1, not what. For 0 it shows the download progress dialog and starts
	// downLoadApkFile on httpUrl after one second; for 10 it re-enables the check and shows the
	// no-network toast.
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				showProgressDialog("", "下载中...");
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						downLoadApkFile(httpUrl);
					}
				}, 1000);
				break;
			case 10:
				is_updateClick = true;
				Toast.makeText(PersonActivity.this, R.string._CHECKNETWORK, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private String httpUrl;

	// Re-enables both guarded actions each time the screen returns to the front, for example after
	// the store page is closed.
	@Override
	protected void onResume() {
		super.onResume();
		is_commentClick = true;
		is_updateClick = true;
	}
	
	 // Every share field is a fixed value; none is taken from the screen's state.
	 public void showOnekeyshare() {
	        OnekeyShare  oks  =   new  OnekeyShare();

	        oks.setNotification(R.drawable.ic_launchers,"手信应用");
	        oks.setAddress("12345678901");
	        oks.setTitle("分享内容的标题");
	        // text是分享文本
	        oks.setText("分享的文本内容");
	        // url是分享的链接
	        oks.setUrl("http://sharesdk.cn");
	        // comment是我对这条分享的评论
	        oks.setComment("comment");
	        // site是分享此内容的网站名称
	        oks.setSite("site");
	        // siteUrl是分享此内容的网站地址
	        oks.setSiteUrl("http://www.baidu.com");
	        // latitude是纬度信息
	        oks.setLatitude(23.122620f);
	        // longitude是经度信息
	        oks.setLongitude(113.372340f);
	        // 是否直接分享（true则直接分享）
	        oks.setSilent(false);
	        
	        oks.show(PersonActivity.this);


	 }
	 
	 // Shows a dialog with no buttons that dismisses itself after 1000 ms; the cache-clear results
	 // use it.
	 private void showdilogTishi(String message) {
		 com.quavivex.hmc.widget.MyDialog.Builder customBuilder = new com.quavivex.hmc.widget.MyDialog.Builder(
					PersonActivity.this);
			customBuilder.setTitle("Custom title").setMessage(message)
					;
			
			final Dialog dialog = customBuilder.createDlalog_NoButton();
			dialog.show();
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();					

				}
			}, 1000);
			
	}
	 
	 // Shows a one-button dialog that stays until the user confirms; the update-check results use
	 // it.
	 private void showdilogTishi1(String message) {
		 com.quavivex.hmc.widget.MyDialog.Builder customBuilder = new com.quavivex.hmc.widget.MyDialog.Builder(
					PersonActivity.this);
			customBuilder.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			final Dialog dialog = customBuilder.createOneButton_DiaLog(message);
				dialog.show();							
	}

	 // The package is kept in the app's own files, which only the app may write; the installer
	 // reads it there.
	 @SuppressLint("WorldReadableFiles")
	public File downLoadApkFile(final String httpUrl) {
		// The file is named daily.apk. The method returns the File at once while a background
		// thread downloads into it, so a return does not mean the download has finished.
		File tmpFile = getFilesDir();
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(tmpFile, "daily.apk");
		new Thread() {

			@Override
			public void run() {
				URL url;
				try {
					url = new URL(httpUrl);
					// 创建连接
					try {
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						InputStream is = conn.getInputStream();
						FileOutputStream fos = openFileOutput(file.getName(), MODE_WORLD_READABLE);
						// Copies the response in 256-byte chunks until read returns 0 or less;
						// nothing is written unless the response code is below 400.
						byte[] buf = new byte[256];
						conn.connect();
						double count = 0;
						if (conn.getResponseCode() < 400) {
							while (count <= 100 && is != null) {
								int numRead = is.read(buf);
								if (numRead <= 0) {
									break;
								} else {
									fos.write(buf, 0, numRead);
								}
							}
						} else {
							Toast.makeText(PersonActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
						}

						conn.disconnect();
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
						// Once the streams are closed, update closes the progress dialog and
						// starts the installer for the file.
						if (file != null) {
							update(file);
						}
					} catch (IOException e) {
						e.printStackTrace();
						cancelProgressDialog();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					cancelProgressDialog();
				}

			}
		}.start();
		return file;

	}

	// Opens the system package installer on the file with the package-archive MIME type, after
	// closing the download progress dialog.
	void update(File file) {
		// 安装应用
		cancelProgressDialog();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// 直接启动安装文件界面
		startActivity(intent);
	}

}
