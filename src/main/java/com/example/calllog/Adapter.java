/*
 * Backs a list of missed calls. getView reuses or inflates a misscall_item row, then looks up that
 * row's number each time it is bound: the contact photo, cropped by BitmapCropping with 90, fills
 * the image. The contact name fills the text, and the raw number is shown instead when no contact
 * matches.
 */
package com.example.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caverns.den.callerid.R;
import com.utils.BitmapCropping;
import com.zensatia.callerid.PhoneUtils;
import com.zensatia.callerid.TopBannerViewAlert;

import java.util.ArrayList;

/**
 * The missed-call gallery: each item shows the caller's photo and name, or the number when the
 * caller is not a contact.
 */
public class Adapter extends BaseAdapter {
	Context context;
	ArrayList<MissCallLog> list;
	LayoutInflater inflater;

	public Adapter(Context context, ArrayList<MissCallLog> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous caller until both the image and the text are set
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.misscall_item, parent, false);
		}
		String number = list.get(position).getNumber();
		ImageView image = (ImageView) convertView.findViewById(R.id.missCallImage);
		image.setImageBitmap(BitmapCropping.getCroppedBitmap(TopBannerViewAlert.getContactPhoto(context, number), 90));
		String name = PhoneUtils.getCallerName(context, number);
		TextView nameView = (TextView) convertView.findViewById(R.id.missCallName);
		// PhoneUtils.getCallerName returns "Unknown Person" when the lookup finds no contact; the
		// number is shown in its place.
		nameView.setText(name.equalsIgnoreCase("Unknown Person") ? number : name);
		return convertView;
	}
}
