/*
 * Feeds a wheel widget one row per date in the given list, each showing the abbreviated weekday
 * and day of month in the wheel_item view, except the first, which always reads "Today" in blue.
 * The row count follows the list's size.
 */
package com.melvinia.fitlab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvinia.fitlabcardiocheck.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Textes wheel adapter
 */
public class WheelTextAdapter extends AbstractWheelTextAdapter {
	ArrayList<Date> textes;
	
    protected WheelTextAdapter(Context context, ArrayList<Date> textes) {
        super(context, R.layout.wheel_item_generic);
        this.textes=textes;
    }

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		TextView weekday = (TextView)view.findViewById(R.id.wheel_item);
		SimpleDateFormat sdf = new SimpleDateFormat("EEE dd");
		weekday.setText(sdf.format(textes.get(index)));
		// Index 0 is labelled "Today" whatever date it holds; the other branch must set its dark
		// colour explicitly because cachedView may be a recycled blue row.
		if(index == 0){
			weekday.setText("Today");
			weekday.setTextColor(0xFF0000F0);
		}
		else{
			weekday.setTextColor(0xFF111111);
		}
		return view;
	}

	@Override
	public int getItemsCount() {
		return textes.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Text is set directly in getItem, so this returns an empty string.
		return "";
	}

}
