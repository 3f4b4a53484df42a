/*
 * Supplies the rows of a navigation drawer ListView from a DrawerItem list that all instances
 * share statically. addItem appends items; getView inflates or reuses a row, caches its child
 * views in a ViewHolder and styles the row by the item's type (icon, dimmed label, overlay or
 * login/logout text). Selection lives in the ListView's checked state: selectItem finds a row by
 * tag and checks it, and getView shows the marker only on the checked row.
 */
package com.misalin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misalin.R;
import com.misalin.MisaLinApplication;
import com.misalin.custom_views.PavedPolygons;
import com.misalin.objects.DrawerItem;
import com.misalin.util.Utils;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {
	/** stores the drawer item list */
	private static ArrayList<DrawerItem> items = new ArrayList<>();

	/** stores the drawer visibility */
	public static boolean drawerVisible = true;

	/** stores this layout inflater */
	private LayoutInflater inflater;

	/** stores this current polygonView */
	PavedPolygons polygonView;

	ListView listView;
	
	private int checkedPosition = 0;
	
	boolean active = true;

	/**
	 * sets the drawer visibility flag.
	 *
	 * @param value - value to set.
	 */
	public static void setDrawerVisible(boolean value) {
		drawerVisible = value;
	}

	/**
	 * constructor.
	 *
	 * @param context - this context.
	 */
	public DrawerListAdapter(Context context) {
		// Because items is static, building a new adapter empties the list that earlier adapters
		// and findIdByTitle also read.
		items.clear();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		polygonView = new PavedPolygons(context);

		// intialize the pavedPolygon
		polygonView = new PavedPolygons(context);
		polygonView.setCanvasRotation(180f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dpToPx(100, context), RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		polygonView.setLayoutParams(params);
	}

	/**
	 * adds an item to the list.
	 *
	 * @param item - item to add.
	 */
	public final void addItem(DrawerItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItem rowItem = (DrawerItem) getItem(position);
		// The ListView is kept so that setSelectedPosition can change its checked state, which it
		// can do only after the first row is bound.
		listView = (ListView) parent;
		int id;
		ViewHolder holder;
		
		int pos = listView.getCheckedItemPosition();

		// With nothing checked, pos becomes -1, so no row shows the selected marker.
		if (listView.getCheckedItemCount() == 0) {
			pos = -1;
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
			holder.label = (TextView) convertView.findViewById(R.id.drawer_label);
			holder.overlay = convertView.findViewById(R.id.drawer_overlay);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			holder.selectedMarker = (RelativeLayout) convertView.findViewById(R.id.selected_marker);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position == pos) {
			holder.selectedMarker.setVisibility(View.VISIBLE);
			if(polygonView.getParent() != null)
				((ViewGroup)polygonView.getParent()).removeView(polygonView);
		} else {
			holder.selectedMarker.setVisibility(View.GONE);
		}
		
		// set the text label
		holder.label.setText(rowItem.title);

		// setup the icon
		holder.icon.setVisibility(View.VISIBLE);
		holder.overlay.setVisibility(View.GONE);
		holder.label.setAlpha(1f);
		convertView.setVisibility(View.VISIBLE);

		
		// an id of 0 means the item shows no icon
		switch (rowItem.type) {
		case 1:
			id = 2130837750;
			break;
		case 2:
			id = 2130837855;
			break;
		case 5:
			id = 2130837749;
			break;
		case 7:
			id = 2130837827;
			break;
		case 12:
			id = 2130837691;
			// The label is chosen from the current login state each time the row is bound, so a
			// rebind after login or logout updates it.
			if (MisaLinApplication.hasUser()) {
				holder.label.setText("Logout");
			} else {
				holder.label.setText("Login");
			}
			break;
		case 11:
			// disabled item: dimmed label
			id = 0;
			holder.label.setAlpha(0.58f);
			break;
		case 13:
			id = 2130837830;
			holder.overlay.setVisibility(View.VISIBLE);
			break;
		default:
			id = 0;
			break;

		}

		if (id != 0) {
			holder.icon.setImageResource(id);
		} else {
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;

	}

    @Override
    public int getViewTypeCount() {
            // Every row uses the same layout, so any recycled view can be reused for any position.
            return 1;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the list index, so it is not stable if items change order.
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// type 11 marks a disabled item
		return items.get(position).type != 11;
	}

	/**
	 * find a drawer item by its title.
	 *
	 * @param string - title to find.
	 * @return position of the item if found, -1 otherwise.
	 */
	public static int findIdByTitle(String string) {
		for (DrawerItem drawerItem : items) {
			// Matching ignores case and surrounding spaces in the title, and the first match wins.
			// The result is the item's own position field, not its index in the list.
			if (string.equalsIgnoreCase(drawerItem.title.trim())) {
				return drawerItem.position;
			}
		}
		return -1;
	}

	public final void selectItem(String tag) {
		// Tags must match exactly, and an unmatched tag selects -1.
		for (DrawerItem drawerItem : items) {
			if (tag.equals(drawerItem.tag)) {
				setSelectedPosition(items.indexOf(drawerItem));
				return;
			}
		}
		setSelectedPosition(-1);
	}

	private void setSelectedPosition(int selectedPosition) {
		checkedPosition = selectedPosition;
		if(listView != null) {
		// Clearing the choices first leaves only the new position checked.
		listView.clearChoices();
		listView.setItemChecked(checkedPosition, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's child views, stored as the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		
		final DrawerListAdapter adapter;
		ImageView icon;
		TextView label;
		View overlay;
		RelativeLayout selectedMarker;
		LinearLayout contentLayout;
		
		public ViewHolder(DrawerListAdapter drawerListAdapter) {
			this.adapter = drawerListAdapter;
		}

	}
}
