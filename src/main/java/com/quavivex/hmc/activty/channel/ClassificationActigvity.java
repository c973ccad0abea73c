/*
 * Shows a three-level product category tree as an expanding list and opens a product list for a
 * chosen category. On start it asks the server for a category version and compares it with the one
 * kept in shared preferences. It then either downloads the tree, clears the local class table and
 * writes every level on a worker thread, or reads the tree already stored. Steps that finish on a
 * worker thread hand back through myHandler, whose message codes chain them: 20 writes, 21 stores
 * the version and reads level 1, and 0 redraws the top list. Tapping a top row fills mlist1 and
 * mlist2 from the table by fatherId into two nested lists inside that row, and count, otherId,
 * itemList and imgList track which panel is open.
 */
package com.quavivex.hmc.activty.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.CheckVersionBack;
import com.obmemex.android.apic.back.ClassBack;
import com.obmemex.android.apic.back.common.ListVersionCodeBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.db.DBHelper;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.widget.ParentListView;

import dalvik.system.VMRuntime;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ClassificationActigvity extends BaseActivity{
	
	/**
	 * Adapter for the level-1 rows; created once in init and redrawn by message 0.
	 */
	private Adapter_Classficiton adapterClassficiton;

	 /**
	  * Rebuilt by every init_data1 call and bound to the list view passed in; message 2 redraws
	  * the current one.
	  */
	 Adapter_one adapter;
	 /**
	  * Rebuilt by every init_data2 call for the level-3 list; message 1 redraws the current one.
	  */
	 Adapter_two adap;
	/**
	 * Opened in onCreate and used by the query methods on the UI thread and by insertDb's worker
	 * thread.
	 */
	private DBHelper helper;
	/**
	 * Plain Handler made on the UI thread and returned to both API calls through getHandler.
	 */
	private Handler handler=new Handler();
	/**
	 * Level-1 rows, one map each with keys iconUrl, name, id and fatherId; refilled by init_data
	 * and read by the top adapter and the row click logic.
	 */
	ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
	private HashMap<String, Object> map1;
	/**
	 * Children of the row last expanded, shared by init_data1, Adapter_one and the level-2 click
	 * handler; the key item is "1" for the highlighted entry and "0" otherwise.
	 */
	private List<Map<String,Object>>mlist1=new ArrayList<Map<String, Object>>();
	/**
	 * Children of the level-2 entry last picked, shared by init_data2, Adapter_two and the level-3
	 * click handler.
	 */
	private List<Map<String,Object>>mlist2=new ArrayList<Map<String, Object>>();
	ImageLoader_T loader=null;
	/**
	 * Id of the top row most recently tapped.
	 */
	private String oneId="";
	/**
	 * Id of the row whose panel was opened last, or empty once that row is closed by a second tap;
	 * compared with oneId to tell a repeat tap from a tap on another row.
	 */
	private String otherId="";
	/**
	 * 1 after the click handler opens a panel, 0 after it closes one.
	 */
	private int count=0;
	private Context mContext;
	/**
	 * Outer list; the nested lists set its touch flag to 1 on press and 0 on release.
	 */
	private ParentListView mListview;
	/**
	 * Half the screen height in pixels, used as the fixed height of each row's panel; on a
	 * 1920-pixel screen each panel is 960 pixels tall.
	 */
	float hight;
	/*
	 * GC机制
	 */
	private static final  int CWJ_HEAP_SIZE = 20*1024*1024;
	/**
	 * Applied in onCreate, together with CWJ_HEAP_SIZE of 20 MB, through the Dalvik VMRuntime.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activty_classifamain);
		mContext=this;
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		helper=new DBHelper(this);
		// The helper has to be open before init_data, init_data1, init_data2 or insertDb run.
		helper.open();
		loader=new ImageLoader_T(this);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // heightPixels is an int, so the division drops an odd pixel before the value becomes a
        // float.
        hight=metric.heightPixels/2;
		// Binds the top adapter to the still empty list, so data messages only need to redraw it.
		init();
		// The dialog stays up until message 0 or message 10 cancels it.
		showProgressDialog("", "请稍候...");
		// Without a network no request is made and the list stays empty.
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			version();
		}else{
			cancelProgressDialog();
			Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
		}
		
	}
	void init(){
		// The right top-menu button leaves through IntentUtil.exitMianActivity.
		ImageView btn_topmenu_right=(ImageView) findViewById(R.id.btn_topmenu_right);
		btn_topmenu_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.exitMianActivity(ClassificationActigvity.this);
			}
		});
		mListview=(ParentListView) findViewById(R.id.class_listivew_id);
		mListview.setSmoothScrollbarEnabled(true);
		// Any touch on the outer list resets the touch flag to 0; returning false lets the list
		// handle the event as usual.
		mListview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				mListview.setIsTouch(0);
				return false;
			}
		});
		
		adapterClassficiton=new Adapter_Classficiton(this);
		mListview.setAdapter(adapterClassficiton);
	}
	
	
 
	/**
	 * 将添加的数据添加到数据库
	 */
	private void insertDb(){
		
          // An empty or missing tree has no rows to write; message 21 still shows it.
          if(null==backlist||0==backlist.size()){
        	  myHandler.sendEmptyMessage(21);
          }
          if(null!=backlist){
        	  if(0!=backlist.size()){
        		// Inserts run off the UI thread: each top entry, then each of its level-2 children
        		// followed by that child's level-3 children, with level stored as the strings "1"
        		// to "3".
        		new Thread(){
                  	public void run() {
                  		for (int i = 0; i < backlist.size(); i++) {
                  			ContentValues values=new ContentValues();
            				values.put("iconUrl",backlist.get(i).getIconUrl());
            				values.put("name",backlist.get(i).getName());
            				values.put("id",backlist.get(i).getId());
            				values.put("fatherId",backlist.get(i).getFatherId());
            				values.put("level","1");
            				helper.insertClases(values);
            				// getChildList is used without a null check, so each level-1 and
            				// level-2 entry from the server is expected to carry a list, empty
            				// when it has no children.
            				List<ClassBack> twoClass=backlist.get(i).getChildList();
            				for (int j = 0; j < twoClass.size(); j++) {
            					ContentValues values1=new ContentValues();
            					values1.put("iconUrl",twoClass.get(j).getIconUrl());
                				values1.put("name",twoClass.get(j).getName());
                				values1.put("id",twoClass.get(j).getId());
                				values1.put("fatherId",twoClass.get(j).getFatherId());
                				values1.put("level","2");
                				helper.insertClases(values1);
                				
                				List<ClassBack> threeClass=twoClass.get(j).getChildList();
                				for (int k = 0; k < threeClass.size(); k++) {
                					ContentValues values2=new ContentValues();
                					values2.put("iconUrl",threeClass.get(k).getIconUrl());
                                    values2.put("name",threeClass.get(k).getName());
                                    values2.put("id",threeClass.get(k).getId());
                                    values2.put("fatherId",threeClass.get(k).getFatherId());
                                    values2.put("level","3");
                                    helper.insertClases(values2);
								}
    						}
            					// This check sits inside the outer loop after the child inserts,
            					// so message 21 goes out only once every level-1, 2 and 3 row has
            					// been written on this thread.
            					if(i==backlist.size()-1){
            						myHandler.sendEmptyMessage(21);
            					}
                          }
                      }
        	    }.start();
        	  }
          }
		
	}
	private void init_data(){
		 // Only level-1 rows are read here; deeper levels are loaded by fatherId when a row is
		 // opened.
		 Cursor c=helper.queryClass("level = ?","1");
		 // On an empty cursor moveToFirst leaves it after the last row, so the loop does not run
		 // and list ends empty.
		 c.moveToFirst();
		 list.clear();
		 while (!c.isAfterLast()) {
			 // map1 is a field but gets a fresh map on each pass, so every row keeps its own
			 // values.
			 map1=new HashMap<String, Object>();
			 String iconUrl=c.getString(c.getColumnIndex("iconUrl"));
			 String name=c.getString(c.getColumnIndex("name"));
			 String fatherId=c.getString(c.getColumnIndex("fatherId"));
			 String id=c.getString(c.getColumnIndex("id"));
			 map1.put("iconUrl", iconUrl);
			 map1.put("name",  name);
			 map1.put("id", id);
			 map1.put("fatherId",fatherId);
			 list.add(map1);
			 c.moveToNext();
		}
		 c.close();
		 // The top list is refreshed, and the progress dialog closed, for any number of level-1
		 // rows.
		 Message msg=new Message();
		 msg.what=0;
		 myHandler.sendMessage(msg); 
		}
	private void init_data1(String id,ListView mListvew1){
		 // Loads the direct children of the given id; the level column is not checked, since
		 // fatherId alone places a row one level down.
		 Cursor c=helper.queryClass("fatherId=?",id);
		 c.moveToFirst();
		 mlist1.clear();
		 while (!c.isAfterLast()) {
			 HashMap<String, Object>map1=new HashMap<String, Object>();
			 String iconUrl=c.getString(c.getColumnIndex("iconUrl"));
			 String name=c.getString(c.getColumnIndex("name"));
			 String fatherId=c.getString(c.getColumnIndex("fatherId"));
			 String id1=c.getString(c.getColumnIndex("id"));
			 map1.put("iconUrl", iconUrl);
			 map1.put("name",  name);
			 map1.put("id", id1);
			 map1.put("fatherId",fatherId);
			 // The first child gets item "1", so the first level-2 entry shows highlighted,
			 // matching the click handler, which loads that entry's children.
			 if (mlist1.size()==0) {
				    map1.put("item","1");
				}else {
				    map1.put("item","0");
				}
			 mlist1.add(map1);
			 c.moveToNext();
		}
		 c.close();
		// A new adapter each time keeps the list view shown tied to the row being opened.
		adapter=new Adapter_one();
		mListvew1.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	private void init_data2(String id,ListView mListvew2){
		 Cursor c=helper.queryClass("fatherId=?",id);
		 c.moveToFirst();
		 mlist2.clear();
		 while (!c.isAfterLast()) {
			 HashMap<String, Object>map2=new HashMap<String, Object>();
			 String iconUrl=c.getString(c.getColumnIndex("iconUrl"));
			 String name=c.getString(c.getColumnIndex("name"));
			 String fatherId=c.getString(c.getColumnIndex("fatherId"));
			 String id1=c.getString(c.getColumnIndex("id"));
			 map2.put("iconUrl", iconUrl);
			 map2.put("name",  name);
			 map2.put("id", id1);
			 map2.put("fatherId",fatherId);
			 // Both branches store "0", so no level-3 entry is highlighted after a load.
			 if (mlist2.size()==0) {
				 map2.put("item","0");
			 }else {
				    map2.put("item","0");
				}
			 mlist2.add(map2);
			 c.moveToNext();
		}
		 c.close();
		adap=new Adapter_two();
		mListvew2.setAdapter(adap);
		adap.notifyDataSetChanged();
	}

	/**
	 * Asks for the server version info with argument 2; on HTTP 200 it chooses between downloading
	 * and reading the local table, otherwise message 10 is sent.
	 */
	private void version(){
		new Thread(){
			public void run() {
				ApiUtil.c.system.version(2, new ApiCallBack<CheckVersionBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<CheckVersionBack> response) {
						ApiBackStatus  apiBackStatus = response.getStatus();
						if(apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK){
							SharedPreferences sp=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
							CheckVersionBack back=response.getBack();
							int serverVersion=back.getCategoryVersion();
							int savedVersion=sp.getInt("categoryClassInt", 0);
							// A missing key reads as 0. Any other server number reloads the whole
							// tree, and the new version is stored once the tree is written (message
							// 21), so a download that fails or is cut short is made again at the
							// next start. An equal number reads the tree from the local table instead.
							if(savedVersion!=serverVersion){
								categoryVersion=serverVersion;
								category();
							}else{
								init_data();
							}
							
						}else{
							// An empty obj makes message 10 close the dialog without a toast.
							Message msg=new Message();
							msg.what=10;
							msg.obj="";
							myHandler.sendMessage(msg);
						}
					}
				});
				
			};
		}.start();
		
	}
	List<ClassBack> backlist;
	/** The server's category version, stored when its tree has been written. */
	private int categoryVersion;
	//类别列表 GET
	private void category(){
		// Downloads the full tree; on failure the stored version stays as it was, so the next
		// start asks again.
		new Thread(){
			public void run() {
				
				ApiUtil.c.system.category(new ApiCallBack< ListVersionCodeBack<ClassBack> >() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<ListVersionCodeBack<ClassBack>> response) {
						 ApiBackStatus  status = response.getStatus();
						 if(status.getHttpCode() == HttpURLConnection.HTTP_OK){
							 // On success the old class rows are deleted before message 20 writes
							 // the new ones, so the two sets are not mixed in the table.
							 helper.delClass();
							 backlist=response.getBack().getList();
							  myHandler.sendEmptyMessage(20);
						  }else{
							  Message msg=new Message();
							   msg.what=10;
							   // The server's message text is toasted by message 10 when it is not
							   // empty.
							   msg.obj=status.getMessage();
							   myHandler.sendMessage(msg);
						  }
					}
					
				});
				
			};
		}.start();
		
	}
	/**
	 * 一级类别适配器
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	class Adapter_Classficiton extends BaseAdapter {
	       
		    private LayoutInflater mInflater;
		    
			public Adapter_Classficiton(Context context){
				this.mInflater = LayoutInflater.from(context);
			}
		   
			@Override
			public int getCount() {
				return list == null ? 0 :list.size();
			}
			@Override
			public Object getItem(int position) {
				// Each call also asks the top list to redraw.
				notifyDataSetChanged();
				return list == null ? null :list.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// holder is final because the listeners below capture it; since row views are
				// recycled, every bind replaces the listeners for the current position.
				final ViewHolder holder;
				if(convertView==null){
					convertView=mInflater.inflate(R.layout.layout_classifitem, null);
					holder=new ViewHolder();
					holder.mListvew1=(ListView) convertView.findViewById(R.id.goodsclassy_child_listview1);
					holder.mListvew2=(ListView) convertView.findViewById(R.id.goodsclassy_child_listview2);
					holder.image_icon=(ImageView) convertView.findViewById(R.id.class_left_id);
					holder.textview_name=(TextView) convertView.findViewById(R.id.class_center_id);
					holder.img_stats=(ImageView) convertView.findViewById(R.id.img_stats);
					holder.linearClass=(LinearLayout) convertView.findViewById(R.id.linear_class_two);
					holder.mylayout=(RelativeLayout) convertView.findViewById(R.id.mylayout);
					// The panel height is set once, when the row is inflated.
					holder.linearClass.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)hight));
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder) convertView.getTag();
				}
				holder.textview_name.setTextColor(getResources().getColor(R.color.t1));
				holder.textview_name.setText(list.get(position).get("name").toString());
				holder.id=list.get(position).get("id").toString();
				holder.name=list.get(position).get("name").toString();
				// The icon address is the serviceUrl resource followed by the row's iconUrl; the
				// placeholder is set first so a recycled row does not keep an old icon while the
				// loader works.
				String path=getString(R.string.serviceUrl)+list.get(position).get("iconUrl").toString();
				if (null!=path&&!"".equals(path)) {
					holder.image_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
					loader.DisplayImage(path,holder.image_icon);
				}else {
					holder.image_icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				}
				
				// A recycled row always starts collapsed.
				holder.linearClass.setVisibility(View.GONE);
				// Picking a level-2 entry loads its level-3 children into the second nested list,
				// or opens the product list for it when it has none.
				holder.mListvew1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String id=mlist1.get(arg2).get("id").toString();
						init_data2(id,holder.mListvew2);
						if (mlist2.size()==0) {
							Intent intent=new Intent(ClassificationActigvity.this,ProductlistActivity.class);
							String name=mlist1.get(arg2).get("name").toString();
							intent.putExtra("title", name);
							// Long.valueOf needs the id to be a decimal number, otherwise it
							// throws NumberFormatException.
							intent.putExtra("typeId", Long.valueOf(id));
							intent.putExtra("type", Type.CLASS);
							startActivity(intent);
						}
						// All entries are reset to "0" and then the picked one set to "1", so
						// exactly one level-2 entry is highlighted before message 2 redraws
						// Adapter_one.
						for (int i = 0; i < mlist1.size(); i++) {
							mlist1.get(i).remove("item");
							mlist1.get(i).put("item","0");
						  }
						mlist1.get(arg2).remove("item");
						mlist1.get(arg2).put("item","1");
						Message me=new Message();
						me.what=2;
						myHandler.sendMessage(me);
					}
					
				});
				 // The outer list's flag is 1 from press to release inside this nested list;
				 // returning false leaves the events to the nested list.
				 holder.mListvew1.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						int action=arg1.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							mListview.setIsTouch(1);
							break;
						case MotionEvent.ACTION_UP:
							mListview.setIsTouch(0);
							break;

						default:
							break;
						}
						return false;
					}
				});
				/**
				 * 三级菜单点击事件
				 */
				 holder.mListvew2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Every level-3 pick opens the product list, then moves the highlight
							// to that entry and redraws Adapter_two through message 1.
							Intent intent=new Intent(ClassificationActigvity.this,ProductlistActivity.class);
							
							String name=mlist2.get(arg2).get("name").toString();
							String id=mlist2.get(arg2).get("id").toString();
							
							intent.putExtra("title", name);
							intent.putExtra("typeId", Long.valueOf(id));
							intent.putExtra("type", Type.CLASS);
							startActivity(intent);
							for (int i = 0; i < mlist2.size(); i++) {
								mlist2.get(i).remove("item");
								mlist2.get(i).put("item","0");
							  }
							mlist2.get(arg2).remove("item");
							mlist2.get(arg2).put("item","1");
							Message me=new Message();
							me.what=1;
							myHandler.sendMessage(me);
						}
					});
				 // Same press and release flag handling as the level-2 list.
				 holder.mListvew2.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						int action=arg1.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							mListview.setIsTouch(1);
							break;
						case MotionEvent.ACTION_UP:
							mListview.setIsTouch(0);
							break;

						default:
							break;
						}
						return false;
					}
				});
				 /**
				  * 监听滑出listview区域将列表y关掉
				  * */
				 convertView.setOnTouchListener(new View.OnTouchListener() {
					 
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						int action=arg1.getAction();
						switch (action) {
						// Only the last row reacts: it hides the tracked panels and resets their
						// arrows, while count and otherId stay as they were, so the next tap is
						// handled as if a panel were still open.
						case MotionEvent.ACTION_CANCEL:
							if (position==list.size()-1) {
								// The loop removes index i and then moves on; with one tracked
								// panel it runs once and leaves both lists empty.
								for (int i = 0; i < itemList.size(); i++) {
									itemList.get(i).setVisibility(View.GONE);
									itemList.remove(i);
									imgList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_2));
									imgList.remove(i);
								}
							}
							
							break;

						default:
							break;
						}
						return false;
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row's id and name are read from the tapped view's tag.
						ViewHolder holder=(ViewHolder) v.getTag();
						oneId=holder.id;
						// The tracked panel is closed first, so isShown below sees this row's
						// panel as hidden when it was the one open.
						for (int i = 0; i < itemList.size(); i++) {
							itemList.get(i).setVisibility(View.GONE);
							itemList.remove(i);
							imgList.get(i).setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_2));
							imgList.remove(i);
						}

						// Example: with row A open (count 1, otherId A), tapping A hides its panel
						// above, isShow is false, count is 1 and oneId equals otherId, so the
						// second branch closes it; tapping B instead takes the third branch and
						// opens B.
						boolean isShow=holder.linearClass.isShown();
						if (!isShow) {
							// count below 1 means no panel was open.
							if (count<1) {
								init_data1(oneId,holder.mListvew1);
								// A top category with no children goes straight to the product
								// list and no panel opens.
								if (mlist1.size()==0) {
									Intent intent=new Intent(ClassificationActigvity.this,ProductlistActivity.class);
									intent.putExtra("title", holder.name);
									intent.putExtra("typeId", Long.valueOf(holder.id));
									intent.putExtra("type", Type.CLASS);
									startActivity(intent);
								}else{
									// The panel starts with the first level-2 entry's children,
									// matching the highlight init_data1 gives it.
									String id=mlist1.get(0).get("id").toString();
									init_data2(id,holder.mListvew2);
									holder.linearClass.setVisibility(View.VISIBLE);
									holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.img_row3));
									// Opening the last row also sets the outer list's scroll
									// offset to 520 pixels.
									if (list.get(list.size()-1).get("id").equals(oneId)) {
										mListview.setScrollY(520);
									}
									// Tracking the panel and its arrow lets the next tap close
									// them.
									itemList.add(holder.linearClass);
									imgList.add(holder.img_stats);
									otherId=oneId;
									count=1;
								}
							}else if (oneId.equals(otherId)) {
								holder.linearClass.setVisibility(View.GONE);
								holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_2));
								itemList.remove(holder.linearClass);
								imgList.remove(holder.img_stats);
								otherId="";
								count=0;
							}else{
								// Another row was open: same steps as the first branch, except
								// that the arrow image is left unchanged.
								init_data1(oneId,holder.mListvew1);
								if (mlist1.size()==0) {
									Intent intent=new Intent(ClassificationActigvity.this,ProductlistActivity.class);
									intent.putExtra("title", holder.name);
									intent.putExtra("typeId", Long.valueOf(holder.id));
									intent.putExtra("type", Type.CLASS);
									startActivity(intent);	
								}else{
									String id=mlist1.get(0).get("id").toString();
									init_data2(id,holder.mListvew2);
									holder.linearClass.setVisibility(View.VISIBLE);
									if (list.get(list.size()-1).get("id").equals(oneId)) {
										mListview.setScrollY(520);
									}
									itemList.add(holder.linearClass);
									imgList.add(holder.img_stats);
									otherId=oneId;
									count=1;
								}
							}
							// Sent in all three branches, even when the product list opened, to
							// scroll the tapped row up.
							Message msg=new Message();
							msg.what=101;
							msg.obj=String.valueOf(position);
							myHandler.sendMessage(msg);
						}else{
							// Runs when this panel is still showing after the tracked ones were
							// hidden; it closes it and clears count but keeps otherId.
							holder.linearClass.setVisibility(View.GONE);
							holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_2));
							itemList.remove(holder.linearClass);
							imgList.remove(holder.img_stats);
							count=0;
						}
						
					}
				});
			return convertView;
		}
		
	}
	
	
	/**
	 * 二级菜单
	 */
	class Adapter_one extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mlist1.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders2 holder;
		if(convertView==null){
			convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_classfitheer, null);
			holder=new ViewHolders2();
			holder.textview_name=(TextView) convertView.findViewById(R.id.class_therr);
			holder.linlayout=(LinearLayout) convertView.findViewById(R.id.there_id);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolders2) convertView.getTag();
		}
		// The item flag picks the color, gray for "0" and the blue_color resource for "1", and the
		// name is set in both cases.
		if (mlist1.get(position).get("item").equals("0")) {
			holder.textview_name.setTextColor(android.graphics.Color.GRAY);
			holder.textview_name.setText(mlist1.get(position).get("name").toString());
		}else if (mlist1.get(position).get("item").equals("1")) {
			holder.textview_name.setTextColor(mContext.getResources().getColor(R.color.blue_color));
			holder.textview_name.setText(mlist1.get(position).get("name").toString());
		}
		return convertView;
	  }
	}
	
	/**
	 * 三级菜单
	 */
	class Adapter_two extends BaseAdapter{

		@Override
		public int getCount() {
			return mlist2.size();
		}
		@Override
		public Object getItem(int position) {
			return mlist2.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("ResourceAsColor") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			ViewHolders1 holder1;
			
		  if(convertView==null){
			convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_classfifour, null);
			holder1=new ViewHolders1();
			holder1.textview_name=(TextView) convertView.findViewById(R.id.class_thfour);
			convertView.setTag(holder1);
		   }else{
			holder1=(ViewHolders1) convertView.getTag();
		  }
		  // Same flag-to-color rule as the level-2 list.
		  if (mlist2.get(position).get("item").equals("0")) {
				holder1.textview_name.setTextColor(android.graphics.Color.GRAY);
			    holder1.textview_name.setText(mlist2.get(position).get("name").toString());
			}else if (mlist2.get(position).get("item").equals("1")) {
				holder1.textview_name.setTextColor(mContext.getResources().getColor(R.color.blue_color));
				holder1.textview_name.setText(mlist2.get(position).get("name").toString());
			}
		  return convertView;
		}
	}
	/**
	 * Stored as each top row's tag; id and name let the click handler open the product list for
	 * that row.
	 */
	private final class ViewHolder{
		public String id;
		public String name;
		public RelativeLayout mylayout;
		public ImageView image_icon;
		public TextView textview_name;
		public LinearLayout linearClass;
		public ListView mListvew1;
		public ListView mListvew2;
		public ImageView img_stats;
	}
	
	final class ViewHolders1{
		public TextView textview_name;
	}
	final class ViewHolders2{
		public TextView textview_name;
		public LinearLayout linlayout;
	}
	/**
	 * Message codes: 0 shows the top list, 1 and 2 redraw the third- and second-level lists, 20
	 * stores the download, 21 keeps its version and reloads it, 101 scrolls to a row, and 10
	 * reports an error.
	 */
	Handler myHandler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			// Ends the loading chain by closing the dialog and redrawing the top rows from list.
			case 0:
				cancelProgressDialog();
				adapterClassficiton.notifyDataSetChanged();
				break;
			case 1:
				adap.notifyDataSetChanged();
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			case 20:
				insertDb();
				break;
			case 21:
				SharedPreferences.Editor editor=getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit();
				editor.putInt("categoryClassInt", categoryVersion);
				editor.commit();
				init_data();
				break;
			// Positions at or past the last index are first jumped to with setSelection; every
			// position then scrolls smoothly to the top edge over 100 ms.
			case 101:
				String mSelectStr = (String) msg.obj;
				int position = Integer.parseInt(mSelectStr);
				if(position >= list.size() - 1){
					mListview.setSelection(position);
				}
				mListview.smoothScrollToPositionFromTop(position, 0, 100);
				
				break;
			case 10:
				cancelProgressDialog();
				// An empty text, as sent by a failed version check, closes the dialog with no
				// toast.
				String str=(String) msg.obj;
				if (!"".equals(str)) {
					Toast.makeText(ClassificationActigvity.this, str, Toast.LENGTH_SHORT).show();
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
	 * Panels opened by the click handler, paired by index with their arrow images in imgList; each
	 * tap clears them before adding the newly opened one.
	 */
	private List<LinearLayout>itemList=new ArrayList<LinearLayout>();
	private List<ImageView>imgList=new ArrayList<ImageView>();
	 
}
