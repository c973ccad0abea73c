/*
 * Shows search results as rows with an image and a title, read from maps with "pic" and "title"
 * keys. getView reuses recycled rows through the PViewHolder stored in each row's tag and sets
 * both values again for every position.
 */
package com.quavivex.hmc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.hmc.R;

import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter{
	private Handler handler;
	private LayoutInflater mInflater;
	private List<Map<String,Object>> mlist;
	
	private Context context;
	
	private RelativeLayout searchlist_item_relativelayout;
	
	private PViewHolder viewHolder;
	
	private String Pic;
	
	private String Title;
	
	private String Bg;
	
	public SearchListAdapter(Context context,List<Map<String,Object>> mlist){
		this.mInflater=LayoutInflater.from(context);
		this.mlist=mlist;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, and not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			viewHolder=new PViewHolder();
			convertView = mInflater.inflate(R.layout.searchlist_item, null);
			// Assigned only when a row is inflated, so it refers to the newest row made, not
			// necessarily the one being bound.
			searchlist_item_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.searchlist_item_relativelayout);
			viewHolder.pic=(ImageView) convertView
					.findViewById(R.id.search_list_imageview);
			viewHolder.title=(TextView) convertView
					.findViewById(R.id.search_list_textview);
			convertView.setTag(viewHolder);   
			
		}else{
			viewHolder=(PViewHolder) convertView.getTag();
			
		}
		Pic=mlist.get(position).get("pic").toString();
		Title=mlist.get(position).get("title").toString();
		viewHolder.title.setText(Title);
		// "pic" must hold a drawable resource id as decimal text; non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		viewHolder.pic.setBackgroundResource(Integer.valueOf(Pic));
		return convertView;
	}

	
	public final class PViewHolder {
        public ImageView pic;
        public TextView title;
        
}

}
