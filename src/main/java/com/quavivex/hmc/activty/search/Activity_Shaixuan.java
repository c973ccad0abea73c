/*
 * Lets the user pick one code for one filter type, hands the choice back to the calling screen as
 * an activity result, and closes. The codes come from the shared filter list kept in KApplication,
 * taken at the entry given by the "index" extra. Outside search ("isType" false), the chosen entry
 * is rewritten in place. In search, the pick first goes to categoryFilterList on a worker thread,
 * and the handler then rebuilds the whole shared list from the reply before returning. In both
 * cases, returnData builds the result from fields filled along the way.
 */
package com.quavivex.hmc.activty.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmemex.android.apic.back.FilterTypeResponse;
import com.obmemex.android.apic.model.FilterCode;
import com.obmemex.android.apic.model.FilterInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.ListViewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 筛选
 */
public class Activity_Shaixuan extends BaseActivity implements View.OnClickListener {

	TextView tv_title;
	ListViewForScrollView sx_listview;
	ImageView showLeft;
	MyAdapter adapter;
	/**
	 * Codes for the filter type being edited, shown by MyAdapter; this is the codelist object held
	 * in the shared entry at index.
	 */
	List<MyFilterCode> filterList;
	String filterCode = "";
	String filterType = "";
	String title;
	/**
	 * The shared list as read at start; in the non-search path one entry is replaced and the list
	 * is stored back.
	 */
	List<MyFilterInfo> kapp_list;
	MyFilterInfo filterinfo;
	/**
	 * Filled while rows are drawn with the id of a row whose stats is not 0, so it holds the
	 * previously selected code.
	 */
	String remove_filterCode = "";
	String remove_filtertype = "";
	/**
	 * Position of the filter type inside the shared list, from the "index" extra, default 0.
	 */
	int index;
	MyFilterInfo info;
	/**
	 * Row picked in search mode, set in the network callback before message 0 is sent, so the
	 * handler reads the value for this reply.
	 */
	int cc_position;

	// 接收传过来的“是否是在搜索的界面进行筛选”
	boolean isType = false;
	//搜索类型
	String type = "";
	//分区id
	long id;
	//关键字
	String query;
	//tab拼接id
	long tabId;
	
	/**
	 * Filter type id from the intent; it is returned both as "filtertype" and as
	 * "remove_filtertype".
	 */
	String typeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaixuan);
		// findView must run first: getDate calls adapter.notifyDataSetInvalidated, and the adapter
		// is created in findView.
		findView();
		getDate();
	}

	/**
	 * Reply body stored by the worker-thread callback and read by handler case 0 on the thread
	 * that owns the handler.
	 */
	FilterTypeResponse back;

	/**
	 * What 0 means the filter request succeeded and rebuilds the shared filters; what 1 carries
	 * the failure message in obj.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// Marks the picked row with stats 1 and clears all others directly on filterList
				// objects, then refreshes the list.
				for (int i = 0; i < filterList.size(); i++) {
					if (cc_position == i) {
						filterList.get(cc_position).setStats(1);
					} else {
						filterList.get(i).setStats(0);
					}
				}
				List<FilterInfo> flist = back.getFilters();
				List<MyFilterInfo> backList = new ArrayList<MyFilterInfo>();
				adapter.notifyDataSetChanged();
				
				// First entry of the new shared list is the edited type, with the chosen code as
				// its id and name.
				MyFilterInfo info = new MyFilterInfo();
				info.setId(filterList.get(cc_position).getCodeId());
				info.setName(filterList.get(cc_position).getCodeName());
				info.setCodelist(filterList);
				info.setTypeId(typeId);
				info.setTypeName(title);
				info.setCodelist(setStats(filterList, cc_position));
				backList.add(info);
				
				// Each type in the reply is added after it with id "0" and name "全部" and every
				// code set to stats 0, so the new types start unselected.
				for (int i = 0; i < flist.size(); i++) {
					MyFilterInfo typeInfo = new MyFilterInfo();
					typeInfo.setTypeId(flist.get(i).getTypeId());
					typeInfo.setTypeName(flist.get(i).getTypeName());
					typeInfo.setName("全部");
					typeInfo.setId("0");
					List<MyFilterCode> codelist = new ArrayList<MyFilterCode>();
					List<FilterCode> list = flist.get(i).getList();
					for (int j = 0; j < list.size(); j++) {
						MyFilterCode in = new MyFilterCode();
						in.setCodeId(list.get(j).getCodeId());
						in.setCodeName(list.get(j).getCodeName());
						in.setStats(0);
						codelist.add(in);
					}
					typeInfo.setCodelist(codelist);
					backList.add(typeInfo);
				}

				// Replaces the whole shared list, so the entries from before this search are
				// dropped.
				KApplication.getInstance().setFiltersList(backList);
				returnData();
				break;
			case 1:
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(Activity_Shaixuan.this, str);
				}
				break;
			}

			return false;
		}
	});

	/**
	 * Reads the search parameters and the filter position from the intent, then loads that type's
	 * codes from the shared list.
	 */
	private void getDate() {
		type = getIntent().getStringExtra("type");
		id = getIntent().getLongExtra("id", 0);
		typeId = getIntent().getStringExtra("typeId");
		filterType = typeId;
		query = getIntent().getStringExtra("query");
		tabId = getIntent().getLongExtra("tabId",0);
		try {
			title = getIntent().getStringExtra("typeName");
		} catch (Exception e) {
		}
		if (!"".equals(title)) {
			tv_title.setText(title);
		}

		isType = getIntent().getBooleanExtra("isType", false);
		index = getIntent().getIntExtra("index", 0);
		filterList = new ArrayList<MyFilterCode>();
		kapp_list =KApplication.getInstance().getFiltersList();
		if(KApplication.getInstance().getFiltersList()!=null){
			// If the shared list is null, filterList stays empty and the adapter shows no rows.
			filterList = KApplication.getInstance().getFiltersList().get(index).getCodelist();
		}

		
		// The adapter reads the filterList field on each call, so invalidating makes it rebind to
		// the list just set.
		adapter.notifyDataSetInvalidated();

	}

	private void findView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		sx_listview = (ListViewForScrollView) this
				.findViewById(R.id.sx_listview);
		showLeft = (ImageView) this.findViewById(R.id.showLeft);
		showLeft.setOnClickListener(this);

		adapter = new MyAdapter(this);
		sx_listview.setAdapter(adapter);
		sx_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {

						// Stored before branching because returnData sends it as "result" in both
						// paths.
						filterCode = filterList.get(position).getCodeId();
						if (isType) {
							cancelProgressDialog();
							showProgressDialog("", "请稍候...");
							update(position);
						} else {
							MyFilterInfo info = new MyFilterInfo();
							info.setId(filterList.get(position).getCodeId());
							info.setName(filterList.get(position).getCodeName());
							info.setCodelist(setStats(filterList, position));
							info.setTypeId(typeId);
							info.setTypeName(title);
							kapp_list.set(index, info);
							KApplication.getInstance().setFiltersList(kapp_list);
							returnData();
						}
					}
				});

	}

	/**
	 * Returns new copies of the codes where only the one at position has stats 1, leaving the
	 * input list as it was; for three codes and position 1 the stats are 0, 1, 0.
	 */
	private List<MyFilterCode> setStats(List<MyFilterCode> list, int position) {

		List<MyFilterCode> codelist = new ArrayList<MyFilterCode>();
		for (int j = 0; j < list.size(); j++) {
			MyFilterCode in = new MyFilterCode();
			in.setCodeId(list.get(j).getCodeId());
			in.setCodeName(list.get(j).getCodeName());
			if (position == j) {
				in.setStats(1);
			} else {
				in.setStats(0);
			}

			codelist.add(in);
		}
		return codelist;
	}

	/**
	 * Sends the chosen code, the filter type and the previously selected code back with RESULT_OK,
	 * then finishes the activity.
	 */
	private void returnData() {

		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", filterCode);
		bundle.putString("filtertype", filterType);
		bundle.putString("remove_filterCode", remove_filterCode);
		bundle.putString("remove_filtertype", typeId);
		resultIntent.putExtras(bundle);
		this.setResult(RESULT_OK, resultIntent);
		finish();

	}

	class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of throwing.
			return filterList == null ? 0 : filterList.size();
		}

		@Override
		public Object getItem(int position) {
			return filterList == null ? null : filterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		MyHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_shaixuan, null);
				holder.img_stats = (ImageView) convertView
						.findViewById(R.id.img_stats);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			MyFilterCode info = filterList.get(position);
			holder.tv_name.setText(info.getCodeName());
			holder.img_stats.setTag(info);
			// Stats 0 hides the tick and uses the gray text color; any other value shows the tick
			// with white text.
			if (((MyFilterCode) holder.img_stats.getTag()).getStats() == 0) {
				holder.img_stats.setVisibility(View.INVISIBLE);
				ColorStateList csl = getResources().getColorStateList(
						R.color.gray_textcolor);
				if (csl != null)
					holder.tv_name.setTextColor(csl);
			} else {
				ColorStateList csl = getResources().getColorStateList(
						R.color.white);
				if (csl != null)
					holder.tv_name.setTextColor(csl);
				// Runs only for the selected row, which is how the old selection is known when
				// returnData runs.
				remove_filterCode = info.getCodeId();
				holder.img_stats.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		private class MyHolder {
			TextView tv_name;
			ImageView img_stats;

		}

	}

	/**
	 * Runs the filter request on a new thread with the current search type, zone id, keyword, tab
	 * id and chosen code. getHandler gives the library the activity's handler.
	 */
	private void update(final int position) {
		System.out.println("=======type====" + type);
		System.out.println("=======id====" + id);
		System.out.println("=======query====" + query);
		System.out.println("=======tabId====" + tabId);
		System.out.println("=======filterCode====" + filterCode);
		
		new Thread() {
			public void run() {

				ApiUtil.c.theme.categoryFilterList(type, id, query, tabId, filterCode,
						new ApiCallBack<FilterTypeResponse>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<FilterTypeResponse> response) {
								// Any HTTP status other than 200 takes the failure branch and
								// sends the server's message to the handler.
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									back = response.getBack();
									cc_position = position;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.showLeft:
			finish();
			break;

		}
	}

}
