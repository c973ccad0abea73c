package com.quavivex.hmc.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obmemex.android.apic.back.PushThemeBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.activty.base.BaseSlidingActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.fragment.MidFragment;
import com.quavivex.hmc.fragment.Newright_Fragment;
import com.quavivex.hmc.utils.ApiUtil;

import java.net.HttpURLConnection;

/**
 * 商品列表: MidFragment lists the goods of (type, typeId), Newright_Fragment filters them. The
 * starters name them in three ways:
 * {title, type, typeId}; {name, keyword = type, classId} (BrandActivity) and {id, name, keyword}
 * (FavoriteShopListActivity, a store-branch theme); and {pid} (a pushed theme, see Notifier).
 */
public class ProductlistActivity extends BaseSlidingActivity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("pid")) {
			pushDetail(getSharedPreferences("softinfo", MODE_PRIVATE).getString("device", ""),
					intent.getStringExtra("pid"));
		} else if (intent.hasExtra("classId")) {
			show(intent.getStringExtra("name"), intent.getStringExtra("keyword"), intent.getLongExtra("classId", 0));
		} else if (intent.hasExtra("keyword")) {
			show(intent.getStringExtra("name"), Type.THEME, intent.getLongExtra("id", 0));
		} else {
			show(intent.getStringExtra("title"), intent.getStringExtra("type"), intent.getLongExtra("typeId", 0));
		}
	}

	private void show(String title, String type, long typeId) {
		setFragments(new MidFragment(title, type, typeId, this), new Newright_Fragment(this));
	}

	/**
	 * pid is the push message id: like Activity_HaiBao, ask for its theme, then list the theme.
	 */
	private void pushDetail(final String device, final String pid) {
		showProgressDialog("", "请稍候...");
		ApiUtil.c.pushSys.pushDetailTheme(device, pid, new ApiCallBack<PushThemeBack>() {

			@Override
			public Handler getHandler() {
				return handler;
			}

			@Override
			public void callback(ApiBack<PushThemeBack> response) {
				cancelProgressDialog();
				if (isFinishing()) {
					return;
				}
				if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
					PushThemeBack back = response.getBack();
					show(back.getTitle(), Type.THEME, back.getId());
				} else {
					finish();
				}
			}
		});
	}
}
