/*
 * Shows the page given in the "path" extra in a WebView and turns links with the wandian scheme
 * into app screens or actions. setWeb starts the load and installs both clients and the page
 * settings. MyWebViewClient routes poster, themeList, navigation, storeOnsale, viewback and
 * refresh links, and loads every other URL in the same view. WebWebChromeClient posts load
 * progress as what=10 to handler, which drives pb and hides it at 100. A load error saves the
 * failing URL and shows a bundled asset page, and a refresh link then reloads the saved URL.
 */
package com.quavivex.hmc.activty.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.Activity_HaiBao;
import com.quavivex.hmc.client.ProductlistActivity;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_TuijianforWeb extends BaseActivity {
	String path;
	WebView tuijian_web;
	Context mContext;
	
	ProgressBar pb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijianforweb);
		mContext=this;
		initParam();
		findView();
		setWeb(path);
	}
	private void initParam(){
		path=this.getIntent().getStringExtra("path");
	}
	private void findView(){
		tuijian_web=(WebView)findViewById(R.id.tuijian_web);
		pb=(ProgressBar)findViewById(R.id.pb);
		pb.setMax(100);
	}
	Intent intent;
	String viewback="wandian://viewback";
	String poster="wandian://poster?";
	String themeList="wandian://themeList?";
	String navigation="wandian://navigation?";
	String storeOnsale="wandian://storeOnsale?";
	/**
	 * Empty until a load fails; after that it holds the last failing URL that is not a refresh
	 * link.
	 */
	String refresh_url="";
	boolean isError=false;
	@SuppressLint("SetJavaScriptEnabled")
	private void setWeb(String path) {
		pb.setVisibility(View.VISIBLE);
		tuijian_web.setWebChromeClient(new WebWebChromeClient());
		tuijian_web.loadUrl(path);
		tuijian_web.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = tuijian_web.getSettings();
		// JavaScript is on, and wide viewport with overview mode fits the page to the screen
		// width, with zoom allowed.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true); // 可与缩放条配合
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(true);
		
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}
	/**
	 * web请求拦截
	 * 
	 */
	class MyWebViewClient extends WebViewClient {
			/**
			 * Links are matched by the wandian scheme plus a host prefix. Every URL returns true,
			 * so ordinary links are loaded into this same view. A link whose id parameter is
			 * missing or not numeric opens nothing.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Uri uri=Uri.parse(url);
				// Branches are tested in order, and each one matches a host prefix, so any host
				// beginning with "poster" takes this branch.
				if (uri.getScheme().equals("wandian") && uri.getHost().startsWith("poster")) {//海报图
					String id=uri.getQueryParameter("id");
					String title=uri.getQueryParameter("title");
					String posterImage=uri.getQueryParameter("posterImage");
					
					intent=new Intent(mContext,Activity_HaiBao.class);
					intent.putExtra("name",title);
					intent.putExtra("type", Type.THEME);
					try {
						// An id that is missing or not numeric returns before the screen starts,
						// so the intent is never sent.
						intent.putExtra("typeId", Long.parseLong(id));
					} catch (NumberFormatException e) {
						return true;
					}
					intent.putExtra("url",posterImage);
					startActivity(intent);
					
				}else if (uri.getScheme().equals("wandian") && uri.getHost().startsWith("themeList")) {//主题列表
					String typeId=uri.getQueryParameter("id");
					String title=uri.getQueryParameter("title");
					//跳转主题
					intent = new Intent(mContext,
							ProductlistActivity.class);
					try {
						intent.putExtra("typeId", Long.parseLong(typeId));
					} catch (NumberFormatException e) {
						return true;
					}
					intent.putExtra("type", Type.THEME);
					intent.putExtra("title", title);
					startActivity(intent);
				}else if (uri.getScheme().equals("wandian") && uri.getHost().startsWith("navigation")) {//导航
					// Any parse failure leaves both coordinates at 0. For example, lon "121.5"
					// with lat "abc" parses lon first, then resets it to 0.0, and the route screen
					// still opens with 0,0.
					double lats=0.0,lons=0.0;
					String lon=uri.getQueryParameter("lon");
					String lat=uri.getQueryParameter("lat");
					try {
						lons=Double.parseDouble(lon);
						lats=Double.parseDouble(lat);
					} catch (Exception e) {
						lons=0.0;
					}
						Intent intent = new Intent(mContext,RouteActivity1.class);
						intent.putExtra("tolatitude", lats);
						intent.putExtra("tolongitude",
								lons);
						startActivity(intent);
				}else if (uri.getScheme().equals("wandian") && uri.getHost().startsWith("storeOnsale")) {//店铺信息
					String id=uri.getQueryParameter("id");
					String title=uri.getQueryParameter("title");
					Intent intent=new Intent(Activity_TuijianforWeb.this,Activity_MaiChang.class);
					// Only an empty title is skipped; a missing title parameter is null and is
					// still put into the intent.
					if(!"".equals(title)){
						intent.putExtra("title", title);
					}
					try {
						intent.putExtra("id", Long.parseLong(id));
					} catch (NumberFormatException e) {
						return true;
					}
					startActivity(intent);
				}else if (uri.getScheme().equals("wandian") && uri.getHost().startsWith("viewback")) {//关闭返回
					finish();
				}else if (uri.getScheme().equals("wandian") && uri.getHost().startsWith("refresh")) {//刷新
					// Reloads the page saved by onReceivedError.
					view.loadUrl(refresh_url);
				} else {
					view.loadUrl(url);
				}
                return true;  
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Refresh links are excluded, so refresh_url keeps the address of the real page to
				// retry.
				if(!failingUrl.startsWith("wandian://refresh")){
					refresh_url=failingUrl;
				}
				pb.setVisibility(View.GONE);
				// The failed page is replaced by a page bundled in the app's assets, and the
				// progress bar is hidden first.
				String url="file:///android_asset/jz.html";
				view.loadUrl(url);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
	private class WebWebChromeClient extends WebChromeClient {  
        @Override  
        public void onProgressChanged(WebView view, int newProgress) {  
        	// The progress value is sent as an Integer and cast back in the handler below.
        	Message msg=new Message();
            msg.obj=newProgress;
            msg.what=10;
            handler.sendMessage(msg);
            super.onProgressChanged(view, newProgress);  
        }
    } 
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 10:
				int progress=(Integer)msg.obj;
				pb.setProgress(progress);
				// The bar is hidden only when loading reaches 100.
				if(progress==100){
					pb.setVisibility(View.GONE);
				}
				break;
			}
			
			return false;
		}
	});
}
