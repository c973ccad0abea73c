/*
 * ListView adapter over a list of string maps: each row shows the map's "name" in gray with the
 * icon hidden, and taps go back to the owning screen through the Handler rather than a listener
 * interface.
 */
package com.quavivex.hmc.activty.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.hmc.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 三级分类: a tapped row posts message 4 with its "id" and "name".
 */
public class OptionsAdapterthere extends BaseAdapter {
	// 填充数据的list
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	// 上下文
	private Activity activity = null;
	private Handler handler;

	public OptionsAdapterthere(Activity activity, Handler handler,
			ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id, so ids shift whenever the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoldert holder;
		// Rows are recycled: only a new row inflates options_item and looks up its views, while a
		// reused row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHoldert();
			convertView = LayoutInflater.from(activity).inflate(R.layout.options_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.item_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoldert) convertView.getTag();
		}
		holder.textView.setText(list.get(position).get("name"));
		// Color and visibility are set on every bind, so a recycled row never keeps another row's
		// state.
		holder.textView.setTextColor(activity.getResources().getColor(R.color.gray));
		holder.imageView.setVisibility(View.GONE);

		// The row itself takes the tap: options_item's lin_id is not the LinearLayout ViewHoldert
		// keeps.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the list at tap time using the position captured at bind time; setting the
				// listener on each bind replaces the previous one on a recycled row.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("id", list.get(position).get("id"));
				data.putString("name", list.get(position).get("name"));
				msg.setData(data);
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
