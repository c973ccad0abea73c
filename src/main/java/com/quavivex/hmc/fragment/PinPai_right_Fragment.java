/*
 * Side panel that loads the brand filter groups from the server, lists them, and collects the
 * user's filter choices. update() calls the API on a new thread, and its callback posts message 0
 * or 1 to the handler. Message 0 turns the response into MyFilterInfo rows, stores them in
 * KApplication and refreshes the list. Tapping a row opens Activity_Shaixuan for a result, and
 * each returned code and type is kept in two paired lists. The right button closes the host
 * activity, and half a second later it passes both lists, joined with ";", to the listener
 * manager's select.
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
import com.quavivex.hmc.activty.search.Activity_PinPai;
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
 * The lint check is suppressed because the fragment gets its context and id through a constructor
 * with arguments.
 */
@SuppressLint("ValidFragment")
public class PinPai_right_Fragment extends BaseFragment implements View.OnClickListener, LeftListener {

	/**
	 * Shows one row per filter group in filtersList.
	 */
	ListViewForScrollView sx_listview;
	RelativeLayout mid_layout, right_layout;
	static MyAdapter adapter;
	private View view;
	LoadingDialog dialog = null;
	/**
	 * Category id sent with each request and passed on to the filter screen.
	 */
	long id = 0l;
	View v_line;
	/**
	 * Written by the API callback before message 0 is sent, and read by the handler when that
	 * message arrives.
	 */
	FilterTypeResponse back;
	/**
	 * The rows being shown. While it is null the list is empty and row taps are ignored.
	 */
	List<MyFilterInfo> filtersList;
	String query;
	String filterCode;
	long tabId;
	private Context context;
	
	/**
	 * Paired with filtertype_list: index i of one belongs with index i of the other. Both lists
	 * are joined with ";" when the user confirms.
	 */
	List<String> filterCode_list = new ArrayList<String>();
	List<String> filtertype_list = new ArrayList<String>();

	public PinPai_right_Fragment(Context context,long id) {
		super();
		this.context = context;
		this.id = id;
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		// Clears the application-wide filter list, which onActivityResult later reads back into
		// filtersList.
		KApplication.getInstance().setFiltersList(null);// 清空数据
	}

	@Override
	public void updateMsg(long id, List<MyFilterInfo> list) {

	}

	@Override
	public void updateMsg(long id, long tabId, String query, String type) {

	}

	@Override
	public void updateMsg(long id, long tabId, String query) {
		// Stores the new search context and drops earlier choices, because they belonged to the
		// old query, then reloads the groups.
		this.query = query;
		this.id = id;
		this.tabId = tabId;
		filtertype_list.clear();
		filterCode_list.clear();
		update();
	}

	@Override
	public void updateMsg(String type, long typeId, String query) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_leimu_right_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Puts this panel on the listener manager's list, so the updateMsg calls reach it.
		getApp().getListenerManager().addLeftListener(this);
		sx_listview = (ListViewForScrollView) view.findViewById(R.id.sx_listview);

		mid_layout = (RelativeLayout) view.findViewById(R.id.mid_layout);
		mid_layout.setOnClickListener(this);
		v_line = view.findViewById(R.id.v_line);
		v_line.setVisibility(View.GONE);

		right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
		right_layout.setOnClickListener(this);

		// Created before any data arrives. getCount returns 0 until filtersList is set.
		adapter = new MyAdapter(context);
		sx_listview.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		sx_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (filtersList == null) {
					return;
				}
				Intent intent = new Intent(context, Activity_Shaixuan.class);
				intent.putExtra("id", PinPai_right_Fragment.this.id);
				intent.putExtra("typeName", filtersList.get(position).getTypeName());
				intent.putExtra("type", Type.SEBRAND);
				intent.putExtra("query", query);
				intent.putExtra("tabId", tabId);
				intent.putExtra("index", position);
				intent.putExtra("typeId",filtersList.get(position).getTypeId());
				// Row 0 uses request code 1, which replaces all earlier choices. Every other row
				// uses code 0, which adds to them.
				if (position == 0) {
					intent.putExtra("isType", true);
					startActivityForResult(intent, 1);
				} else {
					intent.putExtra("isType", false);
					startActivityForResult(intent, 0);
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
		// 处理筛选
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 0:
				if(data!=null){
					String remove_filterCode = data.getStringExtra("remove_filterCode");
					String remove_filtertype = data.getStringExtra("remove_filtertype");
					// An empty remove_filterCode means there is no earlier choice to replace.
					// Otherwise the old code and type are removed, at the type's index, so that the
					// two lists stay paired index by index.
					int at = filtertype_list.indexOf(remove_filtertype);
					if(!"".equals(remove_filterCode) && at >= 0){
						filterCode_list.remove(at);
						filtertype_list.remove(at);
					}
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
				}
				// Reloads the list held by the application object, so the rows show its current
				// names.
				filtersList = KApplication.getInstance().getFiltersList();
				adapter.notifyDataSetInvalidated();
				break;
			// Choosing from the first row drops every earlier pair. For example, codes [a,b] and
			// types [t1,t2] become [r] and [t0] after a result r of type t0.
			case 1:
				if(data!=null){
					filterCode_list.clear();
					filtertype_list.clear();
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
				}
				filtersList = KApplication.getInstance().getFiltersList();
				adapter.notifyDataSetInvalidated();
				break;

			default:
				break;
			}

		}

	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 comes from an HTTP 200 response and message 1 from any other status.
			switch (msg.what) {
			case 0:// 成功
				cancelDialog();
				List<FilterInfo> flist = back.getFilters();
				// The divider line shows only when the server returns more than one group.
				if(flist!=null&&flist.size()>1){
					v_line.setVisibility(View.VISIBLE);
				}else{
					v_line.setVisibility(View.GONE);
				}
				filtersList = new ArrayList<MyFilterInfo>();
				// Each group starts as "全部" with id "0", and its first code is marked selected.
				// For example, codes A, B, C get stats 1, 0, 0.
				for (int i = 0; flist != null && i < flist.size(); i++) {
					MyFilterInfo info = new MyFilterInfo();
					info.setTypeId(flist.get(i).getTypeId());
					info.setTypeName(flist.get(i).getTypeName());
					info.setName("全部");
					info.setId("0");

					List<FilterCode> list = flist.get(i).getList();
					List<MyFilterCode> codelist = new ArrayList<MyFilterCode>();
					for (int j = 0; list != null && j < list.size(); j++) {
						MyFilterCode code = new MyFilterCode();
						code.setCodeId(list.get(j).getCodeId());
						code.setCodeName(list.get(j).getCodeName());
						if (j == 0) {
							code.setStats(1);
						} else {
							code.setStats(0);
						}
						codelist.add(code);
					}
					info.setCodelist(codelist);
					filtersList.add(info);
				}
				// Saved in the application object, where onActivityResult reads it back.
				KApplication.getInstance().setFiltersList(filtersList);
				adapter.notifyDataSetInvalidated();
				break;
			case 1:// 失败
				cancelDialog();
				try {
					String str = (String) msg.obj;
					// The toast is skipped when the fragment is detached or the message is empty.
					if (getActivity() == null || "".equals(str)) {
					} else {
						ToastUtil.show(context, str);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mid_layout:
			// Taps that come too soon after the previous one are ignored.
			if (CommonUtils.isFastDoubleClick()) {// 快速点击不响应
				return;
			}
			try {
				// This button resets the panel: it drops all choices, shows the dialog and reloads
				// the groups, or shows a network error instead.
				filterCode_list.clear();
				filtertype_list.clear();
				cancelDialog();
				showDialog();
				if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				} else {
					update();
				}

			} catch (Exception e) {
				cancelDialog();
				e.printStackTrace();
			}
			break;
		case R.id.right_layout:
			((Activity_PinPai)getActivity()).onBackPressed();
			right_layout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Runs 500 ms after closing. For example, types [t1,t2] and codes [c1,c2] are
					// sent as "t1;t2" and "c1;c2".
					getApp().getListenerManager().select(getFilterType(filtertype_list), getfilterCode(filterCode_list));
				}
			}, 500);
		

			
			break;

		default:
			break;
		}

	}

	private void update() {
		// The API call is made off the calling thread, and results come back only through handler
		// messages.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.categoryFilterList(Type.SEBRAND, id, query, tabId, filterCode,
						new ApiCallBack<FilterTypeResponse>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<FilterTypeResponse> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									// back is set before the message is sent, so case 0 of the
									// handler finds the new response.
									PinPai_right_Fragment.this.back = response.getBack();
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {// 返回失败的标识
									Message msg = new Message();
									msg.what = 1;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();

	}

	private class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;
		MyHoledr holder;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 while nothing has loaded, so the list draws no rows.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the view tag, so each view is looked up only
			// once.
			if (convertView == null) {
				holder = new MyHoledr();
				convertView = inflater.inflate(R.layout.item_right_saixuan, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (MyHoledr) convertView.getTag();
			}
			// The type shows the group's name, and the name shows the current choice, which starts
			// as "全部".
			holder.tv_type.setText(filtersList.get(position).getTypeName());
			holder.tv_name.setText(filtersList.get(position).getName());

			return convertView;
		}

		private class MyHoledr {
			TextView tv_name, tv_type;
		}

	}

	private String getfilterCode(List<String> list) {
		// Returns "" for a null or empty list. Otherwise the items are joined with ";" and no
		// trailing separator, so [a,b,c] gives "a;b;c".
		String result = "";
		if (list == null || list.size() == 0) {
			return result;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				buf.append(list.get(i));
			} else {
				buf.append(list.get(i) + ";");
			}
		}

		result = buf.toString();
		return result;
	}
	
	/**
	 * 获取筛选项id
	 */
	private String getFilterType(List<String> list){
		// Uses the same joining rule as getfilterCode, so the type string lines up with the code
		// string item by item.
		String result="";
		if(list==null||list.size()==0){
			return result;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				buf.append(list.get(i));
			} else {
				buf.append(list.get(i) + ";");
			}
		}
		result =buf.toString();
		return result;
	}


	/** 弹出框 */
	public void showDialog() {
		// Any exception from showing the dialog is ignored.
		try {
			if (dialog != null) {
				dialog.show();
			}

		} catch (Exception e) {
		}
	}

	/** 取消弹出框 */
	public void cancelDialog() {
		// Any exception from dismissing the dialog is ignored, so calling this when nothing is
		// shown does no harm.
		try {
			if (dialog != null) {
				dialog.dismiss();

			}
		} catch (Exception e) {
		}
	}

}
