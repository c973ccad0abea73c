/*
 * Fills option rows from a list of name/id maps and marks the row whose name matches the value
 * saved under "OjlId" in the "softinfo" preferences. A click saves that row's name under the same
 * key, then sends message 6 with the row's id and name to the caller's handler. The adapter uses
 * the same row layout as OptionsAdapter_cx but keeps its own key and message code.
 */
package com.quavivex.hmc.activty.channel;

import android.app.Activity;
import android.content.Context;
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

public class OptionsAdapter_jl extends BaseAdapter {
	// 填充数据的list
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	// 上下文
	private Activity activity = null;
	private Handler handler;
	private SharedPreferences sp;

	public OptionsAdapter_jl(Activity activity, Handler handler,
			ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		// The selection is read from this store on each bind, not cached in the adapter.
		sp = activity.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder_jl holder;
		// A new row gets a holder with its child views; a reused row takes the holder back from
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder_jl();
			convertView = LayoutInflater.from(activity).inflate(R.layout.options_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.item_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			holder.lin = (FrameLayout) convertView.findViewById(R.id.lin_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_jl) convertView.getTag();
		}

		// A map without a "name" entry makes toString throw a NullPointerException.
		holder.textView.setText(list.get(position).get("name").toString());

		// 高亮当前选中的项
		String name = sp.getString("OjlId", "");
		// Each branch resets both the text colour and the marker, because a reused view may carry
		// the opposite state.
		if (name.equals(list.get(position).get("name").toString())) {
			ColorStateList csl = activity.getBaseContext().getResources()
					.getColorStateList(R.color.white);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			ColorStateList csl = activity.getBaseContext().getResources()
					.getColorStateList(R.color.gray);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			holder.imageView.setVisibility(View.GONE);
		}

		// The listener is rebound on every call, so a reused view reports its current position and
		// not a stale one.
		holder.lin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Message msg = new Message();
				Bundle data = new Bundle();

				SharedPreferences.Editor ed = sp.edit();
				ed.putString("OjlId", list.get(position).get("name"));
				// The name is committed before the message is sent, so a redraw triggered by the
				// handler already sees the new value.
				ed.commit();

				data.putString("id", list.get(position).get("id"));
				data.putString("name", list.get(position).get("name"));
				
				msg.setData(data);

				msg.what = 6;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
