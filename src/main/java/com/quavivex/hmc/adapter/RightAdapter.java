/*
 * Feeds an expandable list whose groups come from a list of maps and whose children are read from
 * a JSON array string. Each group row shows its map's "name". Children are taken from the
 * classList of the array entry whose classId is "545", so every group lists the same children.
 * getChildrenCount and getChildView reparse the whole string on every call. getChildView refills
 * the shared mlist1 that getChild reads, so getChild reflects the most recent child bind.
 */
package com.quavivex.hmc.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.hmc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * Children parsed by the latest getChildView call, each a map with "classId1" and "name1";
	 * shared by all groups.
	 */
	private List<Map<String, Object>> mlist1 = new ArrayList<Map<String, Object>>();
	private List<View> views = new ArrayList<View>();
	private List<Map<String, Object>> mlist;
	private LayoutInflater mInflater;

	private Context context;

	/**
	 * JSON array text in which each entry needs "classId", and the "545" entry needs a "classList"
	 * array of objects with "classId" and "name".
	 */
	private String inputline;

	private TextView right_parent_textview;

	private ImageView right_parent_imageview;

	public RightAdapter(Context context, List<Map<String, Object>> mlist,
			String inputline) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.mlist = mlist;
		this.inputline = inputline;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlist1.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	private View view;

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		this.view = parent;
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.layout_right_view, null);
			childHolder.right_linearlayout_textview = (TextView) convertView
					.findViewById(R.id.right_linearlayout_textview);
			childHolder.right_linearlayout_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.right_linearlayout_relativelayout);
			childHolder.right_linearlayout_imageview = (ImageView) convertView
					.findViewById(R.id.right_linearlayout_imageview);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		String classId = mlist.get(groupPosition).get("classId").toString();
		JSONArray jr = null;
		try {
			JSONArray ja = new JSONArray(inputline);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jObject = ja.getJSONObject(i);
				String classid = jObject.getString("classId").toString();
				Log.d("", "------------------" + classId + "--------------"
						+ classid);
				if ("545".equals(classid)) {
					jr = jObject.getJSONArray("classList");
					// each bind lists the children once: the last matching entry's, as getChildrenCount counts
					mlist1.clear();
					for (int j = 0; j < jr.length(); j++) {
						
						JSONObject jb = jr.getJSONObject(j);
						Map<String, Object> map = new HashMap<String, Object>();
						String classId1 = jb.getString("classId");
						String name1 = jb.getString("name");
						map.put("classId1", classId1);
						map.put("name1", name1);
						// Entries are appended in classList order, so index childPosition reads
						// its own entry.
						mlist1.add(map);
					}
				}

			}
		} catch (JSONException e) {
			// On a parse error, mlist1 keeps whatever it held at that moment, and the row text
			// below is read from it.
			e.printStackTrace();
		}
		// childPosition stays below getChildrenCount, which counts the same classList, so after
		// the rebuild above the index lies within mlist1.
		childHolder.right_linearlayout_textview.setText(mlist1.get(childPosition).get("name1").toString());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String classId = mlist.get(groupPosition).get("classId").toString();
		JSONArray jry =null;
		try {
			JSONArray ja = new JSONArray(inputline);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jObject = ja.getJSONObject(i);
				String classid = jObject.getString("classId").toString();
				// With several "545" entries the last one wins, matching the list that
				// getChildView builds; for example, classList lengths of 3 and then 5 give 5.
				if ("545".equals(classid)) {
					jry = jObject.getJSONArray("classList");
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when no entry has classId "545", or when the string fails to parse before one is
		// found.
		if (jry == null) {
			return 0;
		}
		Log.d("", "-----------1-------" + jry.length());
		return jry.length();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mlist.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_right_parent, null);
		}
		// These fields are overwritten on each call, so they point at the views of the group row
		// bound most recently.
		right_parent_textview = (TextView) convertView
				.findViewById(R.id.right_parent_textview);
		right_parent_imageview = (ImageView) convertView
				.findViewById(R.id.right_parent_imageview);
		right_parent_textview.setText(mlist.get(groupPosition).get("name")
				.toString());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Caches a child row's views in its tag; getChildView writes only the text view.
	 */
	public class ChildHolder {
		TextView right_linearlayout_textview;
		RelativeLayout right_linearlayout_relativelayout;
		ImageView right_linearlayout_imageview;
	}

}
