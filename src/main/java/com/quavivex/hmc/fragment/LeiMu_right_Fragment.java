/*
 * A category filter panel: it loads filter types for a category from the server, lists each type
 * with its current choice, and collects the user's picks into two parallel lists. A background
 * thread runs the request, and its callback posts to a Handler, which builds the rows, stores them
 * on the application object and refreshes the adapter. Tapping a row opens Activity_Shaixuan for a
 * result, which adds to or replaces the picks. The reset button clears the picks and reloads; the
 * confirm button closes the panel and, after a delay, hands the picks to the listener manager as
 * semicolon-joined strings.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.FilterTypeResponse;
import com.obmemex.android.apic.model.FilterCode;
import com.obmemex.android.apic.model.FilterInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.Activity_LeiMu;
import com.quavivex.hmc.activty.search.Activity_Shaixuan;
import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.listener.LeftListener;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.ListViewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * adapter is static, so every instance of this fragment shares one adapter: a newer instance's
 * replaces the older one's. filtersList is each instance's own.
 */
@SuppressLint("ValidFragment")
public class LeiMu_right_Fragment extends BaseFragment implements View.OnClickListener, LeftListener {

	private Context context;
	ListViewForScrollView sx_listview;
	RelativeLayout mid_layout, right_layout;
	LoadingDialog dialog = null;
	/**
	 * Rows shown by the adapter: replaced whole by each successful load, and re-read from the
	 * application object after each picker result.
	 */
	List<MyFilterInfo> filtersList;
	/**
	 * Set by the request callback before it posts message 0, so the Handler reads the response
	 * that just arrived.
	 */
	FilterTypeResponse back;
	private View view;
	static MyAdapter adapter;
	/**
	 * Category id, sent with every request and passed to the picker.
	 */
	long id = 0;
	String query;
	long tabId;
	String filterCode;
	View v_line;
	/**
	 * Parallel with filtertype_list: index i of each list is one pick, and both are joined in this
	 * order on confirm.
	 */
	List<String> filterCode_list = new ArrayList<String>();
	List<String> filtertype_list = new ArrayList<String>();

	/**
	 * Clears the application's shared rows, so a result read before this panel's first load finds
	 * null rather than an earlier panel's rows.
	 */
	public LeiMu_right_Fragment(Context context,long id) {
		this.context = context;
		this.id=id;
		
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		KApplication.getInstance().setFiltersList(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_leimu_right_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registers for LeftListener updates; onDestroy removes it.
		getApp().getListenerManager().addLeftListener(this);
		sx_listview = (ListViewForScrollView) view.findViewById(R.id.sx_listview);
		v_line = view.findViewById(R.id.v_line);
		v_line.setVisibility(View.GONE);

		mid_layout = (RelativeLayout) view.findViewById(R.id.mid_layout);
		mid_layout.setOnClickListener(this);
		right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
		right_layout.setOnClickListener(this);

		// The adapter reads this instance's filtersList each time the list asks it for rows.
		adapter = new MyAdapter(context);
		sx_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		sx_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {

				// Taps are ignored until a load has filled filtersList.
				if (filtersList!=null) {
					Intent intent = new Intent(context, Activity_Shaixuan.class);
					intent.putExtra("id", id);
					intent.putExtra("typeName", filtersList.get(position).getTypeName());
					intent.putExtra("query", query);
					intent.putExtra("tabId", tabId);
					intent.putExtra("type", Type.SECATEGORY);
					intent.putExtra("index", position);
					intent.putExtra("typeId", filtersList.get(position).getTypeId());
					// the first row selects the category type itself
					if (position == 0) {
						intent.putExtra("isType", true);
						// Request code 1 makes the result replace every pick; request code 0 adds
						// to them.
						startActivityForResult(intent, 1);
					} else {
						intent.putExtra("isType", false);
						startActivityForResult(intent, 0);
					}
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered in onActivityCreated: a panel that is gone no longer answers updates.
		if (getApp() != null) {
			getApp().getListenerManager().removeLeftListener(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the selections unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// Case 0 example: with types [A,B] and codes [a1,b1], a result whose remove_filtertype
			// is B and whose result is b2 finds index 1, removes that entry and appends, giving
			// [A,B] and [a1,b2]. If remove_filterCode is "", nothing is removed and the new pair
			// is only appended.
			switch (requestCode) {
			case 0:
				if (data != null) {
					String remove_filterCode = data.getStringExtra("remove_filterCode");
					String remove_filtertype = data.getStringExtra("remove_filtertype");

					// Drops the earlier choice for this filter type before adding the new one, so
					// each type keeps one entry. Both go at the type's index, as the lists are
					// parallel.
					int at = filtertype_list.indexOf(remove_filtertype);
					if (!"".equals(remove_filterCode) && at >= 0) {
						filterCode_list.remove(at);
						filtertype_list.remove(at);
					}

					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);

				}
				// Re-reads the rows from the application object, where the load stored them, so
				// the list shows what that shared list now holds.
				filtersList = KApplication.getInstance().getFiltersList();
				LeiMu_right_Fragment.adapter.notifyDataSetChanged();

				break;
			// The type row starts the picks over, leaving a single type and code pair.
			case 1:
				if (data != null) {
					filterCode_list.clear();
					filtertype_list.clear();
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);

				}

				filtersList = KApplication.getInstance().getFiltersList();
				LeiMu_right_Fragment.adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mid_layout:

			// Ignores rapid repeat taps so they cannot start several loads. The dialog is
			// dismissed before it is shown so it does not stack, and the picks are cleared before
			// reloading.
			if (!CommonUtils.isFastDoubleClick()) {
				cancelDialog();
				showDialog();
				filterCode_list.clear();
				filtertype_list.clear();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {

					update();
				} else {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				}

			}

			break;
		case R.id.right_layout:


			((Activity_LeiMu) getActivity()).onBackPressed();
			// The panel closes first; 500 ms later the picks go to the listener manager. For
			// example, types [A,B] with codes [x,y] are sent as "A;B" and "x;y".
			right_layout.postDelayed(new Runnable() {
				@Override
				public void run() {
					getApp().getListenerManager().select( 
						getFilterType(filtertype_list), getfilterCode(filterCode_list));
				}
			}, 500);

			break;

		default:
			break;
		}
	}

	/**
	 * Created with the default Looper of the thread that builds the fragment. Message 0 means a
	 * successful load, and message 1 carries error text.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				cancelDialog();
				List<FilterInfo> flist = back.getFilters();
				filtersList = new ArrayList<MyFilterInfo>();
				// The divider shows only when there is more than one filter type.
				if (flist != null && flist.size()>1) {
					v_line.setVisibility(View.VISIBLE);
				} else {
					v_line.setVisibility(View.GONE);
				}

				for (int i = 0; flist != null && i < flist.size(); i++) {

					MyFilterInfo info = new MyFilterInfo();
					info.setTypeId(flist.get(i).getTypeId());
					info.setTypeName(flist.get(i).getTypeName());
					// Each row starts with a default name and id "0". Its first code is marked
					// with stats 1 and the others with 0, so codes [c0,c1,c2] get 1,0,0.
					info.setName("全部");
					info.setId("0");
					List<FilterCode> list = flist.get(i).getList();
					List<MyFilterCode> codelist = new ArrayList<MyFilterCode>();
					for (int j = 0; list != null && j < list.size(); j++) {
						MyFilterCode in = new MyFilterCode();
						in.setCodeId(list.get(j).getCodeId());
						in.setCodeName(list.get(j).getCodeName());
						if (j == 0) {
							in.setStats(1);
						} else {
							in.setStats(0);
						}
						codelist.add(in);
					}
					info.setCodelist(codelist);
					filtersList.add(info);
				}
				// Published to the application object, from which onActivityResult re-reads it.
				KApplication.getInstance().setFiltersList(filtersList);

				adapter.notifyDataSetChanged();

				break;
			case 1:
				cancelDialog();
				try {
					String str = (String) msg.obj;
					if (getActivity() != null) {
						// An empty error message shows no toast, and nothing shows once the
						// fragment is detached.
						if (!"".equals(str)) {
							ToastUtil.show(getActivity(), str);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * Runs the request off the main thread. Its callback hands the result to the Handler through
	 * messages, so every view change happens in handleMessage.
	 */
	private void update() {
		new Thread() {
			public void run() {

				ApiUtil.c.theme.categoryFilterList(Type.SECATEGORY, id, query, tabId,filterCode,
						new ApiCallBack<FilterTypeResponse>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<FilterTypeResponse> response) {
								// Only HTTP 200 counts as success; any other code sends the status
								// message as an error.
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									back = response.getBack();
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);

								}
							}
						});
			}

		}.start();
	}

	public void showDialog() {
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Joins the types with ";" between them and no trailing one: [A] gives "A", and an empty or
	 * null list gives "".
	 */
	private String getFilterType(List<String> list) {
		String str = "";
		if (list == null || list.size() == 0) {
			return str;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				buf.append(list.get(i));
			} else {
				buf.append(list.get(i) + ";");
			}

		}

		str = buf.toString();

		return str;
	}

	/**
	 * Same join as getFilterType, so the codes line up position by position with the types.
	 */
	private String getfilterCode(List<String> list) {
		String str = "";
		if (list == null || list.size() == 0) {
			return str;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				buf.append(list.get(i));
			} else {
				buf.append(list.get(i) + ";");
			}

		}

		str = buf.toString();
		return str;
	}

	@Override
	public void updateMsg(long id, long tabId, String query) {
		this.tabId = tabId;
		this.id = id;
		this.query = query;
		filtertype_list.clear();
		filterCode_list.clear();

		try {
			// The reload runs only while the fragment is attached. Without a network, the dialog
			// is dismissed and a toast is shown.
			if(getActivity()!=null) {
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					update();
				} else {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				}
			}
		} catch (Exception e) {
			// Dismisses the dialog on any failure so the spinner does not stay up.
			cancelDialog();
			e.printStackTrace();
		}

	}

	/**
	 * This panel does not act on this LeiMu listener update or on the two updateMsg variants after
	 * the adapter.
	 */
	@Override
	public void updateMsg(long id, List<MyFilterInfo> list) {

	}

	/**
	 * Reads the outer filtersList on each call, so reassigning the field and then notifying shows
	 * the new rows. A null list shows as empty.
	 */
	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		MyHoledr holder;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return filtersList == null ? 0 : filtersList.size();
		}

		@Override
		public Object getItem(int position) {
			return filtersList == null ? null : filtersList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the holder kept in the view's tag. Each row shows the type
		 * name above its current chosen name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new MyHoledr();
				convertView = inflater.inflate(R.layout.item_right_saixuan, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (MyHoledr) convertView.getTag();
			}

			holder.tv_type.setText(filtersList.get(position).getTypeName());
			holder.tv_name.setText(filtersList.get(position).getName());

			return convertView;
		}

		private class MyHoledr {
			TextView tv_type;
			TextView tv_name;
		}

	}

	@Override
	public void updateMsg(String type, long typeId, String query) {
	}

	@Override
	public void updateMsg(long id, long tabId, String query, String type) {
		
	}
}
