/*
 * Binds id/name maps to option rows, marks the row whose id is stored under OclassId in the
 * softinfo preferences, and reports taps to a handler. getView reuses recycled rows through the
 * ViewHolder kept in each row's tag. The stored row gets white text and a visible image, and every
 * other row gets gray text and no image. A tap saves the row's id and sends a message with what 1
 * carrying the id, name and position. A separate index set through setSelectItem gives one row a
 * white background, independent of the stored id.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.hmc.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OptionsAdapter extends BaseAdapter{

	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private SharedPreferences sp;

	private Activity activity = null;
	
	/**
	 * Row that gets a white background; -1 matches no position, so every row stays transparent
	 * until setSelectItem is called.
	 */
	private int selectItem = -1; 
	
	private Handler handler;
	
	public OptionsAdapter(Activity activity, Handler handler, ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		sp = activity.getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.options_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.item_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			holder.lin = (FrameLayout) convertView.findViewById(R.id.lin_id);

			convertView.setTag(holder);
		}else {
			// A recycled row keeps its old text, color, image visibility and background, so each
			// of these is set again below for every position.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position).get("name").toString());

		String id = sp.getString("OclassId", "");
		//若选定项的id等于选定频道的 id
		if (id.equals(list.get(position).get("id").toString())) {
			// 改变字体颜色
			ColorStateList csl = activity.getBaseContext().getResources().getColorStateList(R.color.white);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			holder.imageView.setVisibility(View.VISIBLE);
		}else {
			// 改变字体颜色
			ColorStateList csl = activity.getBaseContext().getResources().getColorStateList(R.color.gray);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			holder.imageView.setVisibility(View.GONE);
		}
		holder.lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no handler a tap does nothing, and the id is not saved either.
				if (handler != null) {
					Message msg = new Message();
					Bundle data = new Bundle();
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("OclassId", list.get(position).get("id"));
					ed.commit();
					// 保存点击的分类id
					data.putString("id", list.get(position).get("id"));
					data.putString("name", list.get(position).get("name"));
					// The position goes under the key "int"; for example, a tap on the third row
					// sends 2.
					data.putInt("int", position);
					msg.setData(data);
					msg.what = 1;
					handler.sendMessage(msg);
				}
				
			}
		}); 
		//如果当前的行号等于点击的时候的行号就改变颜色
		if(position == selectItem){ 
			convertView.setBackgroundColor(Color.WHITE); 
		}else{ 
			convertView.setBackgroundColor(Color.TRANSPARENT); 
		}  
		
		return convertView;
	}
	
	/**
	 * Takes effect only when rows are bound again; for example, setSelectItem(2) followed by a
	 * redraw paints row 2 white.
	 */
	public void setSelectItem(int selectItem) { 
        this.selectItem = selectItem; 
    } 
}
