/*
 * Shows the user's push messages as a pull-to-refresh list whose rows swipe left to reveal a
 * delete button. Each message API call sends the device string read from preferences. Its callback
 * either updates the count badge and the shared list mlist directly, or posts a code to hander,
 * which dismisses dialogs, refreshes the adapter and stops the list's indicators. A first-page
 * load replaces mlist with up to 15 items, while load-more appends pages that start at the current
 * list size. Tapping a row marks it read and opens a detail screen; a confirmed delete reloads the
 * first page.
 */
package com.quavivex.hmc.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.MessageBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.person.MessageCenterDetail;
import com.quavivex.hmc.activty.person.WXMessage;
import com.quavivex.hmc.fragment.LoadingDialog;
import com.quavivex.hmc.tools.PrettyDateFormat;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.widget.MyDialog;
import com.quavivex.hmc.widget.XListView;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCenterActivty extends Activity implements XListView.IXListViewListener {

	/**
	 * Created in onCreate on the main thread and returned from every ApiCallBack.getHandler();
	 * also used to post the row scroll animations.
	 */
	private Handler handler;
	private Activity activity;

	/**
	 * Screen width in pixels; a quarter of it is the swipe distance a slow gesture must cover in
	 * the touch listener.
	 */
	int width;
	/**
	 * Read from the "softinfo" preferences, defaulting to empty; passed as the first argument of
	 * every message API call.
	 */
	private String device;
	private Dialog delDialog;
	/**
	 * Also read from "softinfo"; when the key is absent it is 0, so avatar sizes become 0x0 in the
	 * image URL.
	 */
	private float density;

	/**
	 * Backing data for MessageCenterAdapter; replaced by a first-page load, appended to by
	 * load-more, and indexed by row position for delete and detail clicks.
	 */
	private List<WXMessage> mlist;
	private XListView mListView;
	private RelativeLayout rl_null;
	private LoadingDialog dialog;
	private MessageCenterAdapter adapter;
	private DisplayImageOptions options;
	private TextView message_coin;

	/**
	 * Holds back.getTotal() from the latest list response and is shown in message_coin as "(n)".
	 */
	private int noReadTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainss);

		// The loading dialog stays up until hander, the empty-page branch or the error branch of
		// the list callback dismisses it.
		dialog = new LoadingDialog(this, "数据加载中...");
		dialog.show();

		handler = new Handler();
		activity = this;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		density = sp.getFloat("density", 0);
		device = sp.getString("device", "");

		mlist = new ArrayList<WXMessage>();

		init();
	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so a first launch with a network sends two first-page
		// requests, one from init and one from here.
		onRefresh();
		super.onResume();
	}

	/**
	 * 初始化视图
	 */

	private void init() {

		message_coin = (TextView) findViewById(R.id.message_coin);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.exitMianActivity(activity);
			}
		});

		mListView = (XListView) findViewById(R.id.mListView);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		// Enables the footer load-more; the XListView calls back onRefresh and onLoadMore on this
		// activity.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		// Without a network only the toast appears, and the loading dialog shown in onCreate stays
		// up until a later request answers.
		if (NetWorkUtil.isNetworkAvailable(this)) {
			getPushMsgList(0, 15);
		} else {
			Toast.makeText(this, R.string._CHECKNETWORK ,Toast.LENGTH_SHORT).show();
		}

		// The adapter is created after the request is sent; it reads mlist directly, so it shows
		// whatever the callbacks have put there.
		adapter = new MessageCenterAdapter(this);
		mListView.setAdapter(adapter);
	}

	/**
	 * 推送消息已读
	 */
	private void changePushMsgStatus(int mid) {
		// Fire-and-forget read receipt: the result is only printed, and the list is not updated
		// locally, so the unread dot changes on the next reload.
		ApiUtil.c.more.readMessage(device, mid, new ApiCallBack<StatusBack>() {

			@Override
			public Handler getHandler() {
				return handler;
			}

			@Override
			public void callback(ApiBack<StatusBack> response) {
				ApiBackStatus apiBackStatus = response.getStatus();
				if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) {
					StatusBack back = response.getBack();
					if (back.getStatus() == 1) {
						System.out.println("changePushMsgStatus : ok");
					}
				}
			}
		});
	}

	/**
	 * 删除
	 */
	private void deletePushMsg(int mid) {
		// The server id is converted back from the String stored in WXMessage, which came from
		// String.valueOf, so Integer.valueOf round-trips it.
		ApiUtil.c.more.deleteMessage(device, mid,
				new ApiCallBack<StatusBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						
						ApiBackStatus apiBackStatus = response.getStatus();
						// Only an HTTP 200 answer posts to hander: status 1 posts code 1 (success)
						// and any other status posts code 3. For other HTTP codes nothing is
						// posted, and the confirm dialog stays open.
						if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) {
							StatusBack back = response.getBack();
							if (back.getStatus() == 1) {
								Message m = new Message();
								m.what = 1;
								hander.sendMessage(m);
							} else {
								Message m = new Message();
								m.what = 3;
								hander.sendMessage(m);
							}
						}

					}
				});
	}

	/**
	 * 获取推送消息列表
	 */
	private void getPushMsgList(int start, int limit) {
		// Loads a page starting at start; callers pass 0 and 15, so this always rebuilds the list
		// from the first item.
		ApiUtil.c.more.listMessage(device, start, limit,
				new ApiCallBack<ListBack<MessageBack>>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<ListBack<MessageBack>> response) {
						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) { // 成功的返回

							// Clearing before refilling makes a refresh replace the rows rather
							// than duplicate them.
							mlist.clear();

							ListBack<MessageBack> back = response.getBack();
							// When the total is 0, the badge is hidden instead of showing "(0)".
							noReadTotal = back.getTotal();

							if (noReadTotal == 0) {
								message_coin.setVisibility(View.GONE);
							} else {
								message_coin.setText("(" + noReadTotal + ")");
								message_coin.setVisibility(View.VISIBLE);
							}

							List<MessageBack> list = back.getList();

							// An empty page skips hander and swaps the list for the rl_null
							// placeholder directly; a later non-empty load (code 0) swaps them
							// back.
							if (list.size() > 0) {

								for (int i = 0; i < list.size(); i++) {
									WXMessage item = new WXMessage();
									item.setTitle(list.get(i).getTitle());
									PrettyDateFormat format = new PrettyDateFormat("##","yyyy-MM-dd");
									item.setTime(format.format(list.get(i).getCreateTime()));
									item.setContent(list.get(i).getContent());
									item.setId(String.valueOf(list.get(i).getId()));
									item.setName(list.get(i).getSenderName());
									
									item.setRecipienName(list.get(i).getSenderName());
									item.setUrl(list.get(i).getSenderImage());
									item.setStatus(list.get(i).getReadStatus());

									mlist.add(item);
								}

								Message m = new Message();
								m.what = 0;
								hander.sendMessage(m);

							} else {
								dialog.dismiss();
								mListView.setVisibility(View.GONE);
								rl_null.setVisibility(View.VISIBLE);
							}
						} else { // 非200错误码
							// Shows the status message in a tip dialog that closes itself after
							// one second; mlist and the adapter are left untouched.
							dialog.dismiss();
							showdilogTishi(response.getStatus().getMessage());
						}
					}

				});

	}

	/**
	 * 加载更多推送消息
	 */
	private void getPushMsgListMore(int start, int limit) {
		// Same request as getPushMsgList, but it keeps existing rows. onLoadMore passes
		// mlist.size() as start, so after one page of 15 the next request starts at 15.
		ApiUtil.c.more.listMessage(device, start, limit,
				new ApiCallBack<ListBack<MessageBack>>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<ListBack<MessageBack>> response) {
						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) { // 成功的返回

							ListBack<MessageBack> back = response.getBack();
							List<MessageBack> list = back.getList();
							noReadTotal = back.getTotal();

							if (noReadTotal == 0) {
								message_coin.setVisibility(View.GONE);
							} else {
								message_coin.setText("(" + noReadTotal + ")");
								message_coin.setVisibility(View.VISIBLE);
							}

							// Items are appended in server order; an empty page appends nothing
							// but still posts code 0, which stops the load-more indicator.
							for (int i = 0; i < list.size(); i++) {
								WXMessage item = new WXMessage();
								item.setTitle(list.get(i).getTitle());
								PrettyDateFormat format = new PrettyDateFormat("##","yyyy-MM-dd");
								item.setTime(format.format(list.get(i).getCreateTime()));
								item.setContent(list.get(i).getContent());
								item.setId(String.valueOf(list.get(i).getId()));
								item.setName(list.get(i).getSenderName());
								
								item.setRecipienName(list.get(i).getSenderName());
								item.setUrl(list.get(i).getSenderImage());
								item.setStatus(list.get(i).getReadStatus());

								mlist.add(item);
							}

							Message m = new Message();
							m.what = 0;
							hander.sendMessage(m);

						} else { // 非200错误码

							// Code 2 only shows a network toast, so the load-more footer is not
							// stopped by onLoad in this branch.
							Message m = new Message();
							m.what = 2;
							hander.sendMessage(m);
						}
					}

				});

	}

	/**
	 * 删除提醒对话框
	 */
	private void showDelPridilog(final int position) {
		// Both buttons get empty labels; their text, if any, comes from MyDialog's createDel
		// layout.
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder
				.setNegativeButton(
						"",
						new DialogInterface.OnClickListener() { // 取消按钮的监听器
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						})
				.setPositiveButton("", new DialogInterface.OnClickListener() { // 确定按钮的监听器
					public void onClick(DialogInterface dialog, int which) {

						// position is the row index captured when getView bound the delete button;
						// it is used to look up the id in mlist at click time.
						if (NetWorkUtil.isNetworkAvailable(MessageCenterActivty.this)) {
							deletePushMsg(Integer.valueOf(mlist.get(position).getId()));
						}else{
							Toast.makeText(MessageCenterActivty.this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
						}
					}
				});
		delDialog = customBuilder.createDel();
		delDialog.show();

	}

	/**
	 * Runs on the main thread (created with the activity) and receives result codes from the API
	 * callbacks: 0 list loaded, 1 delete succeeded, 2 load-more failed, 3 delete failed.
	 */
	private Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 正常情况，加载ListView的数据
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				// the list again, once told of its rows, should an empty page have hidden it
				mListView.setVisibility(View.VISIBLE);
				rl_null.setVisibility(View.GONE);

				onLoad();
				break;
			case 1:// 删除成功
				dialog.dismiss();
				delDialog.dismiss();
				// Setting a fresh adapter makes the list rebuild its row views, discarding the
				// recycled rows whose scroll views may still be swiped open.
				adapter = new MessageCenterAdapter(MessageCenterActivty.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// Reloads the first page so the deleted message disappears; its callback later
				// posts code 0 and stops the refresh indicator.
				onRefresh();

				showdilogTishi("移出成功");

				break;

			case 2:// 加载更多失败

				dialog.dismiss();

				Toast.makeText(MessageCenterActivty.this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT)
						.show();
				break;

			// The confirm dialog is not dismissed here, only the loading dialog; onLoad resets any
			// refresh or load-more indicator.
			case 3:// 删除失败
				dialog.dismiss();
				adapter.notifyDataSetChanged();

				onLoad();

				Toast.makeText(MessageCenterActivty.this, "无法删除", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 对AdapterView进行填充 Adapter填充
	 */

	class MessageCenterAdapter extends BaseAdapter {

		/**
		 * Used only to inflate row layouts and to build the detail Intent.
		 */
		private Context mContext;

		public MessageCenterAdapter(Context mcontext) {
			// Writes the outer options field: fallback avatar on empty URI or failure, memory and
			// disc caching, and corners rounded by 5.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.base_image)
					.showImageOnFail(R.drawable.base_image)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(5)).build();

			mContext = mcontext;
		}

		public int getCount() {

			return mlist.size();
		}

		public Object getItem(int position) {

			return mlist.get(position);
		}

		/**
		 * The row position is returned as the id, not the message id.
		 */
		public long getItemId(int positon) {

			return positon;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder vierHolder = null;

			// Inflation with a null parent means the row's root layout params from XML are not
			// applied by the inflater.
			if (convertView == null) {
				vierHolder = new ViewHolder();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_items, null);

				vierHolder.blue_cion = (ImageView) convertView
						.findViewById(R.id.blue_cion);

				vierHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_icon);
				vierHolder.scrollView_message = (HorizontalScrollView) convertView.findViewById(R.id.scrollView_message);
				vierHolder.rl_headall = (RelativeLayout) convertView.findViewById(R.id.rl_headall);

				vierHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);

				vierHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vierHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
				vierHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(vierHolder);

			} else {
				vierHolder = (ViewHolder) convertView.getTag();
				final ViewHolder holder = vierHolder;

				// A recycled row may still be scrolled open from its previous item, so it is
				// scrolled back to x = 0 after the current layout pass.
				handler.post(new Runnable() {
					@Override
					public void run() {
						holder.scrollView_message.smoothScrollTo(0,
								holder.scrollView_message.getScrollY());
					}
				});
			}

			final WXMessage fp = mlist.get(position);

			vierHolder.tv_title.setText(fp.getTitle());
			vierHolder.tv_msg.setText(fp.getName());
			vierHolder.tv_time.setText(fp.getTime());

			// Read status 0 means unread and shows the blue dot; every other value hides it.
			if (fp.getStatus() == 0) {// 未读
				vierHolder.blue_cion.setVisibility(View.VISIBLE);
			}else{
				vierHolder.blue_cion.setVisibility(View.GONE);
			}

			// Avatar size is 55 density-scaled pixels; for density 3.0 the requested URL ends
			// "_165x165.jpg".
			int widght = (int) (density * 55);
			int height = (int) (density * 55);

			// 设置图片参数
			KApplication
					.getInstance()
					.imageLoader()
					.displayImage(
							fp.getUrl() + "_" + widght + "x" + height + ".jpg",
							vierHolder.iv_head, options);

			// A new listener is set on each bind so the click uses this bind's position.
			vierHolder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDelPridilog(position);
				}
			});

			final ViewHolder holder = vierHolder;
			// Swipe handling: on release the row is either snapped open to the right end (show) or
			// closed to x = 0 (display), depending on direction, distance and speed.
			vierHolder.scrollView_message
					.setOnTouchListener(new View.OnTouchListener() {
						// Set on the first ACTION_MOVE of a gesture and cleared on ACTION_UP; null
						// means no move has been seen yet.
						private Float startX = null;

						private long startTime;

						private void display() {
							handler.post(new Runnable() {

								@Override
								public void run() {
									holder.scrollView_message.smoothScrollTo(0,
											holder.scrollView_message.getScrollY());
								}

							});
						}

						// Two posts run in order: first every row recorded in tempMap is closed
						// and the map cleared, then this row is scrolled fully open and recorded,
						// so only one row stays open.
						private void show() {

							handler.post(new Runnable() {

								@Override
								public void run() {
									Iterator<Map.Entry<String, HorizontalScrollView>> iter = tempMap
											.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<String, HorizontalScrollView> entry = iter.next();
										HorizontalScrollView temp = entry.getValue();
										temp.smoothScrollTo(0,
												holder.scrollView_message.getScrollY());
									}
									tempMap.clear();
								}
							});

							handler.post(new Runnable() {
								@Override
								public void run() {
									holder.scrollView_message.smoothScrollTo(
											holder.scrollView_message.getWidth(),
											holder.scrollView_message.getScrollY());
									tempMap.put(fp.getId(),
											holder.scrollView_message);
								}

							});
						}

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							// Only the first MOVE records the start point and time; later moves
							// leave them alone.
							case MotionEvent.ACTION_MOVE:
								if (startX == null) {
									startX = event.getX();
									startTime = new Date().getTime();
								}
								break;
							// Without a prior MOVE, startX counts as 0, and startTime keeps its
							// old value.
							case MotionEvent.ACTION_UP:
								float dx = event.getX()
										- (startX == null ? 0 : startX);
								startX = null;
								long dTime = new Date().getTime() - startTime;
								// Integer division: width 1080 gives 270. A gesture under 1000 ms
								// lowers the threshold to 1 pixel, so any quick swipe counts.
								float checkDx = width / 4;
								if (dTime < 1000) {
									checkDx = 1;
								}
								// Swiping right by at least the threshold closes the row; a
								// shorter right movement opens it. Swiping left by at least the
								// threshold opens it; a shorter left movement closes it. Example:
								// from x 600 to 500 in 300 ms gives dx −100 ≥ 1, so show().
								if (dx >= 0) {
									if (dx >= checkDx) {
										display();
									} else {
										show();
									}
								} else {
									if (Math.abs(dx) >= checkDx) {
										show();
									} else {
										display();
									}
								}
								break;
							}
							// Returning false leaves the HorizontalScrollView to handle the touch
							// as well; the posted smoothScrollTo calls then settle its final
							// position.
							return false;
						}
					});

			
			vierHolder.rl_headall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The read receipt is sent and the detail screen is opened at once, without
					// waiting for the server's answer.
					changePushMsgStatus( Integer.valueOf(mlist.get(position).getId()));

					Intent intent = new Intent(mContext,MessageCenterDetail.class);
					intent.putExtra("name", mlist.get(position).getName());
					intent.putExtra("headImage", mlist.get(position).getUrl());
					intent.putExtra("content", mlist.get(position).getContent());// 内容
					intent.putExtra("apartTime", mlist.get(position).getTime());// 时间
					startActivity(intent);
					
					
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the open row's scroll view, keyed by message id; show() empties it and adds the newly
	 * opened row.
	 */
	HashMap<String, HorizontalScrollView> tempMap = new HashMap<String, HorizontalScrollView>();

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {

		private ImageView blue_cion,iv_head;
		private HorizontalScrollView scrollView_message;
		private RelativeLayout rl_headall;
		private	ImageView iv_del;// 删除按钮
		private TextView tv_title,tv_msg,tv_time;// 文字；标题，内容，时间
	}
	

	@Override
	public void onRefresh() {

		// Called by the list's pull-to-refresh, by onResume and after a successful delete; always
		// reloads from offset 0.
		if (NetWorkUtil.isNetworkAvailable(MessageCenterActivty.this)) {
			getPushMsgList(0, 15);
		}else{
			Toast.makeText(MessageCenterActivty.this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ends both pull indicators and stamps the refresh time; "hh" is the 12-hour clock field, with
	 * no AM/PM marker in the pattern.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   hh:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
	}

	@Override
	public void onLoadMore() {
		
		if (NetWorkUtil.isNetworkAvailable(MessageCenterActivty.this)) {
			// Uses the current row count as the offset, so rows already shown are not requested
			// again.
			getPushMsgListMore(mlist.size(), 15);
		}else{
			Toast.makeText(MessageCenterActivty.this, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a button-less tip dialog that a new Handler on the calling thread dismisses 1000 ms
	 * later.
	 */
	private void showdilogTishi(String message) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setTitle("Custom title").setMessage(message);

		final Dialog tipDialog = customBuilder.createDlalog_NoButton();
		tipDialog.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				tipDialog.dismiss();
			}
		}, 1000);
	}

}
