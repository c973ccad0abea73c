/*
 * A filter side panel for a product list that fetches filter types from the server, shows one row
 * per type with its current choice, and collects the user's picks. updateMsg stores the category,
 * query and type, then update calls the API on a worker thread and posts the outcome to handler.
 * The handler rebuilds the rows on the UI thread, saves them in the application object and
 * refreshes the adapter. Tapping a row opens a picker whose result is added to two parallel choice
 * lists, and the confirm button joins those lists into strings sent to the listener manager.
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
import com.quavivex.hmc.activty.search.Activity_Shaixuan;
import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.ProductlistActivity;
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
 * The constructor takes a Context, so lint's check that fragments have a no-argument constructor
 * is silenced here.
 */
@SuppressLint("ValidFragment")
public class Newright_Fragment extends BaseFragment   implements View.OnClickListener ,LeftListener{
	 private Context context;
	 ListViewForScrollView sx_listview;              //筛选列表
	 RelativeLayout mid_layout,right_layout;
	 private View view;
	 View v_line;
	 /**
	  * This panel's rows, which its adapter reads. Handler messages and picker results replace it.
	  */
	 List<MyFilterInfo> filtersList,beifen;
	 /**
	  * typeId, type and query come from updateMsg and are passed both to the API call and to the
	  * picker as extras.
	  */
	 long typeId = 0,tabId;
	 String type,query,filterCode;
	 static MyAdapter adapter;
	 
	 /**
	  * Kept in step with filtertype_list: the code at index i belongs to the type at the same
	  * index, and every add or remove touches both lists.
	  */
	 List<String> filterCode_list=new ArrayList<String>();
	 List<String> filtertype_list=new ArrayList<String>();
	 
	 LoadingDialog dialog = null;
	 /**
	  * Makes the loading dialog once and clears the application-wide filter rows, so no rows
	  * remain from an earlier panel until a fetch finishes.
	  */
	 public Newright_Fragment(Context context){
		this.context =context;
		if (dialog == null) {
            dialog = new LoadingDialog(context, "请稍候...");
        }
		KApplication.getInstance().setFiltersList(null);
	 }
	 
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.layout_leimu_right_fragment, null);
		 return view;
	}
	 
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        getApp().getListenerManager().addLeftListener(this);
        sx_listview=(ListViewForScrollView)view.findViewById(R.id.sx_listview);
        v_line = view.findViewById(R.id.v_line);
        v_line.setVisibility(View.GONE);
        mid_layout = (RelativeLayout) view.findViewById(R.id.mid_layout);
        mid_layout.setOnClickListener(this);
        right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
        right_layout.setOnClickListener(this);

        // Created here and not in the constructor because it needs the list view found just above.
        adapter=new MyAdapter(context);
        sx_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        sx_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View itemView,int position, long rowId) {
			Intent intent=new Intent(context, Activity_Shaixuan.class);
			intent.putExtra("id", typeId);
			intent.putExtra("typeName", filtersList.get(position).getTypeName());
			intent.putExtra("query", query);
			intent.putExtra("tabId", tabId);
			intent.putExtra("index", position);
			intent.putExtra("type", type);
			intent.putExtra("typeId", filtersList.get(position).getTypeId());
			// The first row is the type row: it uses request code 1, which replaces every earlier
			// choice, while other rows use code 0, which adds to them.
			if(position==0){
				intent.putExtra("isType", true);
				startActivityForResult(intent, 1);
			}else{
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
		// Cancelled or failed pickers leave the choices and the rows as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					//是否要删除的筛选类型code
					String remove_filterCode =  data.getStringExtra("remove_filterCode");
					String remove_filtertype =  data.getStringExtra("remove_filtertype");
					// A non-empty remove_filterCode means this row had an earlier choice, so that
					// pair (at the type's index) is dropped before the new one is added.
					int at = filtertype_list.indexOf(remove_filtertype);
					if(!"".equals(remove_filterCode) && at >= 0){
						filterCode_list.remove(at);
						filtertype_list.remove(at);
					}
					// The new pair always goes at the end, so the joined strings list the choices
					// in the order they were last made.
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
				}
				// The rows are read again from the application object, not from the result intent.
				filtersList = KApplication.getInstance().getFiltersList();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (data != null) {
					// Choosing in the type row drops all earlier choices, leaving just the one
					// type and code pair.
					filterCode_list.clear();
					filtertype_list.clear();
					String filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
					String result = data.getStringExtra("result");
					filterCode_list.add(result);
				}
				filtersList = KApplication.getInstance().getFiltersList();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	 
	 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mid_layout:
				if (!CommonUtils.isFastDoubleClick()) {
					// Reset: all choices are dropped and the rows are fetched again from the
					// server.
					filterCode_list.clear();
					filtertype_list.clear();
					// Dismissing first means a dialog still showing from an earlier tap is closed
					// before it is shown again.
					cancelDialog();
			   		showDialog();
			   		if(NetWorkUtil.isNetworkAvailable(getActivity())){
			   			update();
			   		}else{
			   			cancelDialog();
			   			ToastUtil.show(context, R.string.network_error);
			   		}
				}
				break;
			case R.id.right_layout:
				if (!CommonUtils.isFastDoubleClick()) {
					((ProductlistActivity)getActivity()).onBackPressed();
					// The lists are joined when the runnable runs, 500 ms after the back press,
					// not at the time of the tap.
					right_layout.postDelayed(new Runnable() {
						@Override
						public void run() {
							getApp().getListenerManager().select(getFilterType(filtertype_list),getfilterCode(filterCode_list));
						}
					}, 500);
				}
				break;
			default:
				break;
			}
		}
		
	 @Override
	 public void updateMsg(long id, long tabId, String query, String type) {
	   }
	 
	 /**
	  * Called through the listener manager after onActivityCreated registers this fragment; the
	  * other updateMsg overloads do nothing.
	  */
	 @Override
	public void updateMsg(String type, long typeId,String query) {
		 this.type = type;
		 this.query = query;
		 this.typeId=typeId;
		 try {
			// Skipped while the fragment is detached, since the toast and the fetch need a live
			// activity.
			if(getActivity()!=null){
				if(NetWorkUtil.isNetworkAvailable(context)){
					   update();
				}else{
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
	 public void updateMsg(long id, List<MyFilterInfo> list) {
	   }
	 
	 
	   @Override
		public void updateMsg(long id, long tabId, String query) {
	   } 
	 
	 /**
	  * Created on the thread that builds the fragment, so its messages from the worker thread are
	  * handled there. What 0 means the fetch succeeded and the result is in back; what 1 carries
	  * the server's error text.
	  */
	 Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					  cancelDialog();
					  List<FilterInfo> flist= back.getFilters();
					  // The divider is set from the list as it stands before the rebuild below.
					  if(filtersList!=null&&filtersList.size()>1){
						v_line.setVisibility(View.VISIBLE);
				 	  }else{
					    v_line.setVisibility(View.GONE);
				 	  }
					  // Each server filter type becomes one row whose shown name starts as "全部"
					  // with id "0"; its codes are copied with the first one marked by stats 1 and
					  // the rest by 0.
					  filtersList= new ArrayList<MyFilterInfo>();
					  MyFilterInfo info;
					  for(int i =0 ;flist!=null&&i<flist.size();i++){
						  info=new MyFilterInfo();
						  info.setTypeId(flist.get(i).getTypeId());
						  info.setTypeName(flist.get(i).getTypeName());
						  info.setName("全部");
						  info.setId("0");
						  List<FilterCode>list=flist.get(i).getList();
						  List<MyFilterCode> codelist= new ArrayList<MyFilterCode>();
						  MyFilterCode in;
						  for(int j=0;list!=null&&j<list.size();j++){
							  in=new MyFilterCode();
							  in.setCodeId(list.get(j).getCodeId());
							  in.setCodeName(list.get(j).getCodeName());
							  if(j==0){
								  in.setStats(1);
							  }else{
							  	  in.setStats(0);
							  }
							  codelist.add(in);
						  }
						  info.setCodelist(codelist);
						  filtersList.add(info);
					  } 
					  
					  // Stored in the application object so that onActivityResult can read the
					  // rows back after a picker returns.
					  KApplication.getInstance().setFiltersList(filtersList);
					  beifen=filtersList;
					  adapter.notifyDataSetChanged();
					  break;
				case 1:
					  cancelDialog();
					try {
						String str = (String) msg.obj;
						if(getActivity()!=null){
							// An empty error text shows no toast.
							if (!"".equals(str)){
							    ToastUtil.show(getActivity(), str);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				return false;
			}
		});
	 

   FilterTypeResponse back;
	 /**
	  * The API call runs on a new thread; the callback only sets back and sends a message, leaving
	  * all view work to the handler.
	  */
	 private void update() {
			new Thread() {
				@Override
				public void run() {
					ApiUtil.c.theme.categoryFilterList(type, typeId, query, tabId, filterCode, 
							new ApiCallBack<FilterTypeResponse>() {
						@Override
						public Handler getHandler() {
							return null;
						}

						@Override
						public void callback(ApiBack<FilterTypeResponse> response) {
							// Only HTTP 200 counts as success; any other status sends its message
							// text to the handler as what 1.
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
	 
	   /**
	    * Errors from showing the dialog, for example when its window is gone, are swallowed.
	    */
	   public void showDialog() {
	        try {
	            if (dialog != null) {
	                dialog.show();
	            }
	        } catch (Exception e) {

	        }
	}

	/**
	 * Errors from dismissing are swallowed as well, so callers may call this whether or not the
	 * dialog is showing.
	 */
	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}

	}
	   
	 /**
	  * Joins with ";" and no trailing separator: ["3","7","12"] gives "3;7;12", one item gives
	  * just that item, and a null or empty list gives "".
	  */
	 private String getfilterCode(List<String> list){
			String str="";
			if(list==null||list.size()==0){
				return str;
			}else{
				StringBuffer buf=new StringBuffer();
				for(int i=0;i<list.size();i++){
					if(i==list.size()-1){
						buf.append(list.get(i));
					}else{
						buf.append(list.get(i)+";");
					}
				}
				 str =buf.toString();
				return str;
			}
	}
	 /**
	  * Same format as getfilterCode, so the two joined strings line up item by item.
	  */
	 private String getFilterType(List<String> list){
			String str="";
			if(list==null||list.size()==0){
				return str;
			}else{
				StringBuffer buf=new StringBuffer();
				for(int i=0;i<list.size();i++){
					if(i==list.size()-1){
						buf.append(list.get(i));
					}else{
						buf.append(list.get(i)+";");
					}
				}
				 str =buf.toString();
				return str;
			}
		}
        //筛选列表适配器
		private class MyAdapter extends BaseAdapter {
			LayoutInflater inflater;
			MyHoledr holder;

			public MyAdapter(Context context) {
				inflater = LayoutInflater.from(context);
			}
			@Override
			public int getCount() {
				// A null list, as before the first fetch, shows an empty panel.
				return filtersList==null?0:filtersList.size();
			}
			@Override
			public Object getItem(int position) {
				return filtersList==null?null:filtersList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			/**
			 * Row views are reused through the holder saved as the view's tag, so the two
			 * TextViews are looked up only once per inflated row.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					holder=new MyHoledr();
					convertView = inflater.inflate(R.layout.item_right_saixuan, null);
					holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
					holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
					convertView.setTag(holder);
				}else{
					holder = (MyHoledr) convertView.getTag();
				}
				// Reads the fragment's list directly, so getCount and getView must see the same
				// list.
				holder.tv_type.setText(filtersList.get(position).getTypeName());
				holder.tv_name.setText(filtersList.get(position).getName());
				return convertView;
			}
			private class MyHoledr {
				TextView tv_type,tv_name;
			}
		}

}
