package com.quavivex.hmc.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reading a screen as a user does: what its views show. */
public class Views {

	/** The first shown text view under {@code root} that reads {@code text}, or null. */
	public static View find(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** What the text view {@code id} of each row of a list shows, row by row. */
	public static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}
}
