/*
 * Binds a list of id/name maps to option rows and turns a tap on a row into a saved choice plus a
 * message. getView inflates a new row on every call and writes the name. It colors the text blue
 * when the row's id matches the id stored under OOclassId in the softinfo preferences, and gray
 * otherwise. A tap first commits the row's id to that preference, then sends a message with what 3
 * carrying the id to the handler. Rows change color only when they are bound again after the save.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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

public class Adapters extends BaseAdapter{
	
	/**
	 * Replaced by the constructor's list, so the adapter shows the caller's own list and any
	 * change to it appears when rows are bound again.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private SharedPreferences sp;

	private Activity activity = null;
	
	private Handler handler;
	
	public Adapters(Activity activity, Handler handler, ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		// This adapter keeps its choice under "OOclassId", a different key
		// from OptionsAdapter's "OclassId", so the two lists track separate selections.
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
		// A new holder and row are made on every call and convertView is never reused, so nothing
		// from an earlier row carries over.
		ViewHolderss holder = new ViewHolderss();
		convertView = LayoutInflater.from(activity).inflate(R.layout.options_item, null);
		holder.textView = (TextView) convertView.findViewById(R.id.item_text);
		holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
		holder.lin = (FrameLayout) convertView.findViewById(R.id.lin_id);

		convertView.setTag(holder);
		// Each map needs "name" and "id" keys; if either is missing, toString throws
		// NullPointerException.
		holder.textView.setText(list.get(position).get("name").toString());

		String id = sp.getString("OOclassId", "");
		//若选定项的id等于选定频道的 id
		if (id.equals(list.get(position).get("id").toString())) {
			// 改变字体颜色
			ColorStateList csl = activity.getBaseContext().getResources().getColorStateList(R.color.blue_color);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			// Both branches hide the image, so text color alone marks the chosen row.
			holder.imageView.setVisibility(View.GONE);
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
					Message msg = new Message();
					Bundle data = new Bundle();
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("OOclassId", list.get(position).get("id"));
					// commit writes synchronously, so the new id is stored before the handler
					// receives the message.
					ed.commit();
					// 保存点击的分类id
					data.putString("id", list.get(position).get("id"));
					msg.setData(data);
					msg.what = 3;
					handler.sendMessage(msg);				
			}
		}); 
		
		return convertView;
	}
}
