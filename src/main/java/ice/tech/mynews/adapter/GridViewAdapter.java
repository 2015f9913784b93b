/*
 * Feeds a grid of state tiles from a list of StateContent.StateItem. Each cell shows the item's
 * description and news count, gets a fixed pixel height, and gets one of several background
 * colours chosen by the last digit of its position. Cells are recycled through convertView, so
 * every property that can differ between items is set again on each call. Items are read straight
 * from the list handed to the constructor, so that list must keep every index the grid shows.
 */
package ice.tech.mynews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ice.tech.mynews.R;
import ice.tech.mynews.bo.StateContent;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	FragmentActivity activity;
	List<StateContent.StateItem> oStateItems;

	/**
	 * Sets neither field; getCount and getView read both, so only the two-argument constructor
	 * gives them what they need.
	 */
	public GridViewAdapter(Context c) {
	}

	public GridViewAdapter(FragmentActivity activity,
			List<StateContent.StateItem> oStateItems) {
		this.activity = activity;
		this.oStateItems = oStateItems;
	}

	@Override
	public int getCount() {
		return oStateItems.size();
	}

	@Override
	public Object getItem(int position) {
		return oStateItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View grid;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with a null root, which drops the layout's own root parameters; the AbsListView
		// parameters set further down replace them.
		if (convertView == null) {
			grid = inflater.inflate(R.layout.grid_single, null);
		} else {
			grid = convertView;
		}

		TextView textView = (TextView) grid.findViewById(R.id.grid_text);
		ImageView oImageView = (ImageView) grid.findViewById(R.id.grid_image);

		textView.setText(oStateItems.get(position).sStateDescCn);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity
				.getResources().getDimensionPixelSize(R.dimen.normal_font_size));

		TextView txtStateCount = (TextView) grid
				.findViewById(R.id.state_count);
		txtStateCount.setText(oStateItems.get(position).sCountNews);
		txtStateCount.setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				activity.getResources().getDimensionPixelSize(
						R.dimen.normal_font_size));
		// Items whose category is "a" hide the count. The else branch matters because a recycled
		// cell may still be GONE from an earlier item.
		if (oStateItems.get(position).sCat.equals("a")) {
			txtStateCount.setVisibility(View.GONE);
		} else {
			txtStateCount.setVisibility(View.VISIBLE);
		}

		// Width fills the column and height comes from grid_height in pixels, so every cell is the
		// same height whatever its text.
		grid.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, activity.getResources()
						.getDimensionPixelSize(R.dimen.grid_height)));

		// Background colour is picked by the last digit of the position
		String sPosNum = Integer.toString(position);
		// Positions are never negative, so the last character is always a digit and one branch
		// always runs. For example, position 23 ends in "3" and gets color_light_green. Positions
		// ending in 6 and 7 share a colour, as do those ending in 4 and 9. The first three
		// branches use hex colours, the rest colour resources.
		if (sPosNum.substring(sPosNum.length() - 1).equals("0")) {
			grid.setBackgroundColor(Color.parseColor("#336699"));
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("1")) {
			grid.setBackgroundColor(Color.parseColor("#0099cc"));
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("2")) {
			grid.setBackgroundColor(Color.parseColor("#3bb58d"));
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("3")) {
			grid.setBackgroundResource(R.color.color_light_green);
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("4")) {
			grid.setBackgroundResource(R.color.color_light_purple);
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("5")) {
			grid.setBackgroundResource(R.color.color_dark_blue);
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("6")) {
			grid.setBackgroundResource(R.color.color_light_blue);
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("7")) {
			grid.setBackgroundResource(R.color.color_light_blue);
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("8")) {
			grid.setBackgroundResource(R.color.color_light_grey);
		} else if (sPosNum.substring(sPosNum.length() - 1).equals("9")) {
			grid.setBackgroundResource(R.color.color_light_purple);
		}

		return grid;
	}

}
