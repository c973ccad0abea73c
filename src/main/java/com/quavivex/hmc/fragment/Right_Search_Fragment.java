/*
 * Shows a search filter panel: a list of filter groups loaded from the server, and a record of the
 * values the user picks in each group. update() runs the request on a new thread, and the callback
 * hands the outcome to the main-thread handler. The handler turns the response into MyFilterInfo
 * rows, stores them in KApplication and redraws the list. Tapping a row opens Activity_Shaixuan
 * for a result, and onActivityResult records each pick in two parallel lists. The right button
 * closes the panel and sends both lists as ";"-joined strings to the listener manager.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.FilterTypeResponse;
import com.obmemex.android.apic.model.FilterCode;
import com.obmemex.android.apic.model.FilterInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.Activity_Shaixuan;
import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.Activity_Search_Productlist;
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
 * The annotation silences the lint check that wants fragments built with a no-argument
 * constructor, since this one takes a Context.
 */
@SuppressLint("ValidFragment")
public class Right_Search_Fragment extends BaseFragment implements OnClickListener, LeftListener{
	private Context context;
	private View view;
	RelativeLayout mid_layout, right_layout;
	View v_line;

	/**
	 * Set by updateMsg, then sent both to the filter request and to every picker Intent.
	 */
	long id = 0, tabId;
	String query, filterCode;
	ListViewForScrollView sx_listview;
	/**
	 * Null until the first successful load; the adapter shows no rows while it is null.
	 */
	List<MyFilterInfo> filtersList;// 分类列表信息
	/**
	 * Parallel to filtertype_list: entry i of one belongs to entry i of the other.
	 */
	List<String> filterCode_list = new ArrayList<String>();
	static MyAdapter adapter;
	FilterTypeResponse back;
	//添加筛选关联
	List<String> filtertype_list = new ArrayList<String>();//filterType
    //加载框
	LoadingDialog dialog = null;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Resets the panel: drops every pick and reloads the groups from the server.
		case R.id.mid_layout:
			if(CommonUtils.isFastDoubleClick()) return;
			try {
				filterCode_list.clear();
				filtertype_list.clear();
				// Dismissing first keeps a second tap from stacking a new dialog over an open one.
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					update();
				} else {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				}
			} catch (Exception e) {
				cancelDialog();
				e.printStackTrace();
			}
			break;
		case R.id.right_layout:
			if(CommonUtils.isFastDoubleClick()) return;
			((Activity_Search_Productlist) getActivity()).onBackPressed();
			// The lists are joined when the runnable runs 500 ms later, not at click time; codes
			// ["a","b"] arrive as "a;b".
			right_layout.postDelayed(new Runnable() {
				@Override
				public void run() {
					getApp().getListenerManager().select(
							getFilterType(filtertype_list),
							getfilterCode(filterCode_list));
				}
			}, 500);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_leimu_right_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Paired with the removal in onDestroy, so the manager's updateMsg calls reach this panel
		// only while it exists.
		getApp().getListenerManager().addLeftListener(this);
		sx_listview = (ListViewForScrollView) view.findViewById(R.id.sx_listview);
		
		mid_layout = (RelativeLayout) view.findViewById(R.id.mid_layout);
		mid_layout.setOnClickListener(this);

		v_line = view.findViewById(R.id.v_line);
		v_line.setVisibility(View.GONE);

		right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
		right_layout.setOnClickListener(this);
		
		// Built with the constructor's context, not getActivity().
		adapter = new MyAdapter(context);
		sx_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		sx_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
				Intent intent = new Intent(context, Activity_Shaixuan.class);
				intent.putExtra("id", id);
				// Rows exist only after filtersList is loaded, so it is non-null whenever a row
				// can be tapped.
				intent.putExtra("typeName", filtersList.get(position).getTypeName());
				intent.putExtra("query", query);
				intent.putExtra("tabId", tabId);
				intent.putExtra("type", Type.QUERY);
				intent.putExtra("index", position);
				intent.putExtra("typeId", filtersList.get(position).getTypeId());
				// 第一项为类型筛选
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
		
		// Cancelled picks change nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:// 其他筛选项：替换旧的条件
				if (data != null) {
					String remove_filterCode = data.getStringExtra("remove_filterCode");
					String remove_filtertype = data.getStringExtra("remove_filtertype");
					
					// Every add or remove touches both lists together, so code i pairs with type
					// i. An empty remove code means this group had no earlier pick to replace; an
					// earlier pick goes from both lists at its type's index.
					int at = filtertype_list.indexOf(remove_filtertype);
					// Example: codes [c1,c2], types [t1,t2]; a new pick for t1 gives at 0, leaving
					// [c2],[t2], then [c2,cN],[t2,t1], so a replaced pick moves to the end.
					if (!"".equals(remove_filterCode) && at >= 0){//如果不为空则删除
						filterCode_list.remove(at);
						filtertype_list.remove(at);
					}
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
				}
				// Re-read from KApplication so the rows show whatever that shared list now holds.
				filtersList = KApplication.getInstance().getFiltersList();
				adapter.notifyDataSetChanged();
				break;
			case 1:// 类型筛选：清空已选条件
				if (data != null) {
					// A type pick replaces every earlier pick with this single code and type.
					filterCode_list.clear();
					filtertype_list.clear();
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
				}
				filtersList = KApplication.getInstance().getFiltersList();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled: a new row stores its holder in the tag, and a reused row reads
			// it back.
			if (convertView == null) {
				holder = new MyHoledr();
				convertView = inflater.inflate(R.layout.item_right_saixuan, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else
				holder = (MyHoledr) convertView.getTag();
			// Each row shows the group name and its current value, which starts as "全部" after a
			// load.
			holder.tv_type.setText(filtersList.get(position).getTypeName());
			holder.tv_name.setText(filtersList.get(position).getName());
			return convertView;
		}

		private class MyHoledr {
			TextView tv_name, tv_type;
		}
	}

	@Override
	public void updateMsg(long id, List<MyFilterInfo> list) {
		// Both arguments are ignored; only the rows are redrawn from filtersList.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateMsg(long id, long tabId, String query) {
		// The values are kept even when no activity is attached, so a later reset reuses them.
		this.query = query;
		this.id = id;
		this.tabId = tabId;
		cancelDialog();
		try {
			if (getActivity()!= null) {
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					update();
				} else {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				}
			}
		} catch (Exception e) {
			cancelDialog();
			e.printStackTrace();
		}
	}

	@Override
	public void updateMsg(long id, long tabId, String query, String type) {

	}

	@Override
	public void updateMsg(String type, long typeId, String query) {

	}


	public Right_Search_Fragment(Context context) {
		super();
		this.context = context;
		// Creates the loading dialog that showDialog and cancelDialog operate on.
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		// Clears the shared list so a new panel does not read groups stored by an earlier one.
		KApplication.getInstance().setFiltersList(null);
	}

	/**
	 * Handler(Callback) binds to the looper of the thread that builds the fragment; what 0 means
	 * success and 1 failure.
	 */
	Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelDialog();
				List<FilterInfo> flist = back.getFilters();
				// Checks the list from the previous load, before it is replaced below: v_line
				// shows only when that list had more than one group.
				if (filtersList!=null && filtersList.size() > 1) {
					v_line.setVisibility(View.VISIBLE);
				} else {
					v_line.setVisibility(View.GONE);
				}
				filtersList = new ArrayList<MyFilterInfo>();
				// Each FilterInfo becomes one row named "全部" with id "0"; a group with codes
				// [A,B,C] gets stats 1,0,0, marking the first code.
				for (int i = 0; flist != null && i < flist.size(); i++) {
					MyFilterInfo info = new MyFilterInfo();
					info.setTypeId(flist.get(i).getTypeId());
					info.setTypeName(flist.get(i).getTypeName());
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
				
				// Stored in KApplication, where onActivityResult reads it back after a pick.
				KApplication.getInstance().setFiltersList(filtersList);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				cancelDialog();
				try {
					String str = (String) msg.obj;
					if (getActivity() != null) {
						// An empty server message shows no toast.
						if (!"".equals(str)) {
							ToastUtil.show(getActivity(), str);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});
	/**
	 * 刷新筛选条件列表
	 */
    private void update()
    {

        new Thread()
        {
            public void run()
            {
            	// Runs off the main thread; results reach the UI only through the handler messages
            	// below.
            	ApiUtil.c.theme.categoryFilterList(Type.QUERY, id, query, tabId,
				filterCode, new ApiCallBack<FilterTypeResponse>() {
					
					@Override
					public void callback(ApiBack<FilterTypeResponse> response) {
						// Only HTTP 200 counts as success; the response is saved in back before
						// the message is sent, so the handler can read it.
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							Right_Search_Fragment.this.back = response.getBack();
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
					
					@Override
					public Handler getHandler() {
						return handler;
					}
				});
                
            };
        }.start();
    
        

    }

	/**
	 * Any exception from show or dismiss is swallowed, so a dialog failure never interrupts a
	 * load.
	 */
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
	 * Joins the entries with ";" and no trailing separator: ["x","y","z"] gives "x;y;z"; a null or
	 * empty list gives "".
	 */
	private String getfilterCode(List<String> list) {
		String str = "";
		if (list != null && list.size() != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1)
					buf.append(list.get(i));
				else
					buf.append(list.get(i) + ";");
			}
			str = buf.toString();
		}
		return str;
	}
	
	/**
	 * Uses the same format as getfilterCode, so the i-th type lines up with the i-th code.
	 */
	private String getFilterType(List<String> list) {
		String str = "";
		if (list != null && list.size() != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1)
					buf.append(list.get(i));
				else
					buf.append(list.get(i) + ";");
			}
			str = buf.toString();
		}
		return str;
	}
}
