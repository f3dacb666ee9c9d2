/*
 * Supplies drawer menu rows from parallel arrays of labels and icon resource ids, where an empty
 * label draws a separator line instead of text and icon. The row whose position equals the
 * activity's activePos gets the selected colour, which is read from resources once in the
 * constructor. Other rows are transparent.
 */
package apps.redpi.appuninstallerpro;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DrawerListAdapter extends BaseAdapter {

	int selectedColor;
	String[] items;
	/**
	 * Icon resource ids indexed by the same position as items; entries at separator positions are
	 * never read.
	 */
	int[] itemsLogo;
	MainActivity mActivity;

	public DrawerListAdapter(MainActivity activity, String[] strings,
			int[] images) {
		mActivity = activity;
		items = strings;
		itemsLogo = images;
		selectedColor = activity.getResources().getColor(R.color.selected);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup viewGroup) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mActivity.getLayoutInflater()
					.inflate(R.layout.drawer_list_item, null);
			holder.text = v.findViewById(R.id.drawerText);
			holder.image = v.findViewById(R.id.drawerImage);
			holder.hr = v.findViewById(R.id.hrLine);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// An empty item is shown as a separator line
		if (TextUtils.isEmpty(items[position])) {
			holder.text.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			holder.hr.setVisibility(View.VISIBLE);
		} else {
			holder.image.setBackgroundResource(itemsLogo[position]);
			holder.text.setText(items[position]);
			holder.text.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.VISIBLE);
			holder.hr.setVisibility(View.GONE);
			// activePos is read on each bind. Both branches set the background because a recycled
			// row would otherwise keep an old highlight.
			if (position == mActivity.activePos) {
				v.setBackgroundColor(selectedColor);
			} else
				v.setBackgroundColor(Color.TRANSPARENT);
		}
		return v;
	}

	private class ViewHolder {
		private ImageView image;
		private View hr;
		private TextView text;
	}
}
