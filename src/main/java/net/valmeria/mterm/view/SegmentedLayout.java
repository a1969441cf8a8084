/*
 * Turns its children into segments where only one is selected at a time. Clickable children added
 * through addView get this layout as their click listener, and a click selects that view and
 * clears the selected flag on every other view in the tree. A change can be vetoed by
 * beforeSegmentSelectionChanged and is reported afterwards through onSegmentSelectionChanged.
 * Clicking a segment that is already selected goes to the reselection listener instead.
 * selectedSegment holds the last view that was selected, for the index and view getters.
 */
package net.valmeria.mterm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SegmentedLayout extends LinearLayout implements View.OnClickListener {
	
	OnSegmentSelectionChangeListener		selectionListener	= null;
    OnSegmentReselectionListener			reselectionListener	= null;
	private View selectedSegment = null;
	
	public SegmentedLayout(Context context) {
		super(context);
		init();
	}
	
	public SegmentedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
	}

	/**
	 * Unlike the other overloads, this one sets the listener on the child whatever its
	 * clickability and does not look inside it. A child with no layout params gets width 0 and
	 * weight 1, so such children share the width equally.
	 */
	@Override
	public void addView(View child) {

		child.setOnClickListener(SegmentedLayout.this);
		
		if ( child != null && child.getLayoutParams() == null ) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			
			super.addView(child, params);
		}
		else {
			super.addView(child);
		}
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		attachClickListener(child);
		
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, int index) {
		attachClickListener(child);
		
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		attachClickListener(child);
		
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		attachClickListener(child);
		
		super.addView(child, params);
	}
	
	/**
	 * Sets this layout as the listener only on clickable views, then recurses into any ViewGroup,
	 * so clickable views nested inside a segment can also select.
	 */
	private void attachClickListener(View v) {
		if ( v.isClickable() ) {
			v.setOnClickListener(SegmentedLayout.this);
		}
		
		if ( v instanceof ViewGroup ) {
			setOnClickListenerForChildViews((ViewGroup)v);
		}
	}
	
	private void setOnClickListenerForChildViews(ViewGroup v) {
		for ( int i = 0; i < v.getChildCount(); i++ ) {
			attachClickListener(v.getChildAt(i));
		}
	}

	public interface OnSegmentSelectionChangeListener {
		public boolean								beforeSegmentSelectionChanged(View view);
		public void									onSegmentSelectionChanged(View view);
	}
	
	public interface OnSegmentReselectionListener {
		public void onSegmentReselected();
	}
	
	
	@Override
	public void onClick(View v) {
		setSelectedSegment(v);
	}
	
	public OnSegmentSelectionChangeListener getSegmentSelectionChangeListener() {
		return selectionListener;
	}
	
	public void setOnSegmentSelectionChangeListener(OnSegmentSelectionChangeListener listener) {
		selectionListener = listener;
	}

	public void setSelectedSegment(View v) {
		setSelectedSegment(v, true);
	}
	
	/**
	 * A view that is already selected triggers only the reselection listener, even when
	 * invokeListener is false. Otherwise the change goes ahead when there is no listener, when
	 * listeners are turned off, or when beforeSegmentSelectionChanged returns true; a false return
	 * leaves the selection as it was.
	 */
	public void setSelectedSegment(View v, boolean invokeListener) {
		if ( v.isSelected() ) {
			if ( reselectionListener != null ) {
				reselectionListener.onSegmentReselected();
			}
		}
		else if ( selectionListener == null || !invokeListener || selectionListener.beforeSegmentSelectionChanged(v) ) {
			updateSelection(this, v);
			
			if ( selectionListener != null && invokeListener ) {
				selectionListener.onSegmentSelectionChanged(v);
			}
		}
	}
	
	/**
	 * Goes depth-first over the whole subtree. Only the target, and only if it is clickable, is
	 * marked selected; every other descendant, containers included, is deselected.
	 */
	private void updateSelection(ViewGroup vg, View selected) {
		for ( int i = 0; i < vg.getChildCount(); i++ ) {
			View segment = vg.getChildAt(i);
			if ( segment instanceof ViewGroup ) {
				updateSelection((ViewGroup)segment, selected);
			}
			
			if ( segment.equals(selected) && segment.isClickable() ) {
				segment.setSelected(true);
				selectedSegment = segment;
			}
			else {
				segment.setSelected(false);
			}
		}
	}
	
	public void setSelectedIndex(int index, boolean invokeListener) {
		// Indexes outside the range of direct children are ignored.
		if ( index >= 0 && index < getChildCount() ) {
			setSelectedSegment(getChildAt(index), invokeListener);
		}
	}
	
	public void setSelectedSegment(int id, boolean invokeListener) {
		View v = findViewById(id);
		if ( v != null ) {
			setSelectedSegment(v, invokeListener);
		}
	}

	/**
	 * Selects by tag through updateSelectionByTag without calling either listener, even when the
	 * matching view is already selected.
	 */
	public void setSelectedSegment(Object tag) {
		updateSelectionByTag(this, tag);
	}
	
	private void updateSelectionByTag(ViewGroup vg, Object tag) {
		for ( int i = 0; i < vg.getChildCount(); i++ ) {
			View segment = vg.getChildAt(i);
			if ( segment instanceof ViewGroup ) {
				updateSelectionByTag((ViewGroup)segment, tag);
			}
			
			if ( segment.getTag() != null && segment.getTag().equals(tag) && segment.isClickable() ) {
				segment.setSelected(true);
				selectedSegment = segment;
			}
			else {
				segment.setSelected(false);
			}
		}
	}

	/**
	 * Clears only the direct children; nested views keep their selected flag.
	 */
	public void deselectAllSegments() {
		for ( int i = 0; i < getChildCount(); i++ ) {
			getChildAt(i).setSelected(false);
		}
		
		selectedSegment = null;
	}
	
	/**
	 * indexOfChild looks only at direct children, so a selected view nested inside a segment gives
	 * -1, the same as having no selection.
	 */
	public int getSelectedIndex() {
		if ( selectedSegment != null ) {
			return indexOfChild(selectedSegment);
		}
		return -1;
	}
	
	public View getSelectedSegment() {
		return selectedSegment;
	}
	
	public int getSegmentCount() {
		return getChildCount();
	}

	public void setOnSegmentReselectionListener(OnSegmentReselectionListener listener) {
		reselectionListener = listener;
	}
}
