/*
 * Renders a list of SegmentSummary objects as two-line cells, showing the segment name in the
 * regular font over its discount percentages in the light font. The normal view and the drop-down
 * view are built by the same method.
 */
package net.valmeria.mterm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;

public final class SegmentAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getItem, so it must not be null.
	 */
	private final List<SegmentSummary> segments; 
	private final LayoutInflater inflater;
	
	public SegmentAdapter(Activity context, List<SegmentSummary> entries) {
		segments = entries;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return segments.size();
	}
	
	@Override
	public SegmentSummary getItem(int pos) {
		return segments.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int pos, View unused, ViewGroup root) {
		return createView(pos, root);
	}
	
	/**
	 * The drop-down rows look identical to the collapsed view because both call createView.
	 */
	@Override
	public View getDropDownView(int pos, View unused, ViewGroup root) {
		return createView(pos, root);
	}
	
	private View createView(int pos, ViewGroup root) {
		SegmentSummary item = getItem(pos);
		
		View cell = inflater.inflate(R.layout.listitem_cashback2, root, false);
		// The instance is fetched from the cell's context on each call rather than stored in a
		// field.
		ResourceManager resourceManager = ResourceManager.getInstance(cell.getContext());
		
		TextView tvTitle = (TextView)cell.findViewById(R.id.tvTitleSegmentSpinner);
		tvTitle.setText(item.getSegmentName());
		tvTitle.setTypeface(resourceManager.getOpenSansRegular());
		
		TextView tvSubtitle = (TextView)cell.findViewById(R.id.tvLabelSegmentSpinner);
		tvSubtitle.setText(item.getDiscountPercentages());
		tvSubtitle.setTypeface(resourceManager.getOpenSansLight());
		
		return cell;
	}
}
