/*
 * Shows one poster image in a zoomable gesture view, with a button that opens either a product
 * list or a commodity detail screen. The poster's id, URL, title and type come either straight
 * from the intent extras or, when a "pid" extra is present, from a background push-theme API call
 * that fills the same fields; both paths end in init(). init() builds a sized JPEG URL and runs
 * DownloadImageTask, which tries the memory cache, then the file cache, then HTTP, and passes the
 * bitmap to the handler mh for display. The bitmap is kept in bit and recycled when the back
 * button is pressed or the activity is destroyed.
 */
package com.quavivex.hmc.client;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.PushThemeBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.polites.android.GestureImageView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.imageloader.FileCache;
import com.quavivex.hmc.imageloader.MemoryCache;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 品牌 分类 专题 单品
 * 
 * 海报展示界面
 * 
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Activity_HaiBao extends BaseActivity {

	private static final int MIN_HEAP_SIZE = 20 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	ArrayList<String> imageList = new ArrayList<String>();
	MemoryCache memoryCache = new MemoryCache();

	ViewPager mPager;
	GestureImageView dmImageView;
	ImageView cla_back;
	public Bitmap[] imgIds = new Bitmap[1];
	private Button where_buy;
	FileCache fileCache;
	private String device, urls, type, name;
	private Long typeId;
	RelativeLayout item_null;
	boolean isShow = true;
	private TextView txt_topmenu_mid;
	private Bitmap bit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the VM to aim for 75% heap use and a heap of at least 20 * 1024 * 1024 = 20,971,520
		// bytes before the poster bitmap is decoded.
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(MIN_HEAP_SIZE);
		super.setContentView(R.layout.activity_haibaos);

		fileCache = new FileCache(this);
		// The stored "device" value (empty if never saved) is passed as the app code to
		// pushDetail.
		SharedPreferences sharedPref = getSharedPreferences("softinfo", MODE_PRIVATE);
		device = sharedPref.getString("device", "");
		final Bundle extras = getIntent().getExtras();
		// Precondition: the intent carries extras; a launch with none makes getExtras return null
		// and this line throws.
		String pid = extras.getString("pid");

		findView();
		// Runs before any loading, so the permissive thread policy is already in place when the
		// network code runs.
		threadPolicy();
		if (pid != null) {
			pushDetail(device, pid);
		} else {

			try {
				// A missing "typeId" extra gives 0, which the buy button then forwards.
				typeId = getIntent().getLongExtra("typeId", 0L);
			} catch (Exception e) {
				typeId = 0L;
			}
			type = getIntent().getStringExtra("type");
			name = getIntent().getStringExtra("name");
			urls = getIntent().getStringExtra("url");
			// An empty name leaves the layout's own title text in place.
			if (!"".equals(name)) {
				txt_topmenu_mid.setText(name);
			}
			init();
		}

	}

	private void findView() {
		item_null = (RelativeLayout) findViewById(R.id.item_null);
		txt_topmenu_mid = (TextView) findViewById(R.id.txt_topmenu_mid);
		dmImageView = (GestureImageView) findViewById(R.id.dmImageView);
		cla_back = (ImageView) findViewById(R.id.cla_back);
		cla_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (bit != null) {
					// the view lets go of it first: it is still drawn while the screen finishes
					dmImageView.setImageDrawable(null);
					bit.recycle();
				}
				finish();
			}
		});
		where_buy = (Button) findViewById(R.id.where_buy);
		where_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type "h" opens the commodity detail screen with typeId sent as "id"; any other
				// type, null included, opens the product list with typeId, type and the name as
				// title.
				if (!"h".equals(type)) {
					Intent detail = new Intent(Activity_HaiBao.this, ProductlistActivity.class);
					detail.putExtra("title", name);
					detail.putExtra("typeId", typeId);
					detail.putExtra("type", type);
					startActivity(detail);
				} else {
					Intent intent = new Intent(Activity_HaiBao.this, CommodityDetailsActivity.class);
					intent.putExtra("id", typeId);
					intent.putExtra("title", name);
					startActivity(intent);

				}
			}
		});
	}

	/**
	 * Allows every operation on the current thread, so StrictMode does not flag disk or network
	 * work there; only applied on Gingerbread or later.
	 */
	private void threadPolicy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) {
			// 回收图片占用的内存
			bit.recycle();
		}
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// isShow is false on the pushDetail path, which has already shown the dialog.
		if (isShow) {
			showProgressDialog("", "请稍候...");
		}
		if (NetWorkUtil.isNetworkAvailable(this)) {
			int widght = 1000;
			int height = 1600;
			// A base URL P becomes "P_1000x1600.jpg", which is also the key for both caches.
			String path = urls + "_" + widght + "x" + height + ".jpg";
			DownloadImageTask download = new DownloadImageTask();
			download.execute(path);

		} else {
			cancelProgressDialog();
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			return loadImageFromNetwork(urls[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// For a null result, message 0 shows the empty placeholder, and the message 1 sent
			// next carries null, which dismisses the dialog and shows the placeholder again.
			if (result == null) {
				mh.sendEmptyMessage(0);
			}
			Message msg = new Message();
			msg.obj = result;
			msg.what = 1;
			mh.sendMessage(msg);
		}
	}

	/**
	 * Built while the activity object is constructed, so it is tied to that thread's looper and
	 * its messages update views there.
	 */
	Handler mh = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				item_null.setVisibility(View.VISIBLE);
				break;
			case 1:
				cancelProgressDialog();
				// Keeps the shown bitmap so the back button and onDestroy can recycle it.
				bit = (Bitmap) msg.obj;
				if (bit != null) {
					dmImageView.setImageBitmap(bit);
					item_null.setVisibility(View.GONE);
				} else {
					cancelProgressDialog();
					item_null.setVisibility(View.VISIBLE);
				}
				cancelProgressDialog();
				break;
			}
			return false;
		}
	});

	/**
	 * Any exception while checking or filling the caches yields null, which the task turns into
	 * the empty placeholder.
	 */
	private Bitmap loadImageFromNetwork(String imageUrl) {
		Bitmap bmp = null;
		try {
			bmp = memoryCache.get(imageUrl);
			if (bmp == null) {
				bmp = getBitmap(imageUrl);
				memoryCache.put(imageUrl, bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	/**
	 * 取得图片
	 */
	private Bitmap getBitmap(String url) {
		// The cache file is tried first; decodeFile returns null when it does not exist yet, and
		// only then is the image downloaded.
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		try {
			Bitmap bitmap = null;
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			// Connecting and each read are limited to 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// The response body is written into the cache file and decoded back from it, so a
			// later call finds it on disk.
			OutputStream os = new FileOutputStream(f);
			CopyStream(is, os);
			os.close();
			try {
				bitmap = decodeFile(f);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// A short download is discarded: with a Content-Length of 50,000 and a 32,768-byte
			// file, the file is deleted and null returned, so the next attempt downloads again.
			try {
				// 下载不完整时删除缓存文件 (a reply sent without a length, -1, is not checked)
				if (f != null && f.length() != 0 && conn.getContentLength() != -1 && conn.getContentLength() != f.length()) {
					f.delete();
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller closes the output stream.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {

		}
	}

	// decodes the image file
	private Bitmap decodeFile(File f) {
		Bitmap bit = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution; running out of memory while decoding
			// gives null.
			options.inSampleSize = 1;
			try {
				bit = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			options.inJustDecodeBounds = false;
			return bit;
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * 根据pid取得专题详情
	 * 
	 * @param appCode
	 * @param pid
	 *            消息id
	 */
	private void pushDetail(final String appCode, final String pid) {
		// The API call runs on a new thread; on HTTP 200 it fills typeId, urls, name and type,
		// turns isShow off and calls init, otherwise it only dismisses the dialog.
		showProgressDialog("", "请稍候...");
		new Thread() {
			public void run() {
				ApiUtil.c.pushSys.pushDetailTheme(appCode, pid, new ApiCallBack<PushThemeBack>() {

					@Override
					public Handler getHandler() {
						return null;
					}

					@Override
					public void callback(ApiBack<PushThemeBack> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							PushThemeBack back = response.getBack();
							typeId = back.getId();
							urls = back.getPosterImage();
							name = back.getTitle();
							txt_topmenu_mid.setText(name);
							type = Type.THEME;
							isShow = false;
							init();
						} else {
							cancelProgressDialog();
						}
					}
				});
			}
		}.start();
	}
}
