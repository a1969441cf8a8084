/*
 * Shows a list dialog of regions and passes the tapped one to a listener. newInstance packs the
 * title id and the region list into the arguments. onCreateDialog reads the list back, labels each
 * row with its region's title, and the click handler maps the tapped row back to its region.
 */
package net.valmeria.mterm.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import net.valmeria.mterm.manager.businessobjects.Region;

public class RegionFragment extends DialogFragment {

	/**
	 * Context and listener are static, so every instance shares them. Each dialog keeps its own
	 * region list in its arguments.
	 */
	static Context context;
	private ArrayList<Region> regions;

	public static RegionFragment newInstance(Context ctxt, int titleResource, ArrayList<Region> elems) {
		RegionFragment fragment = new RegionFragment();
		context = ctxt;
		Bundle bundle = new Bundle();
		bundle.putInt("title", titleResource);
		bundle.putSerializable("regions", elems);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The list is read here rather than kept from newInstance, so a dialog recreated from its
		// arguments still has it.
		regions = (ArrayList<Region>) getArguments().getSerializable("regions");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setItems(getRegionTitles(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the row index, and it matches the list order used by
						// getRegionTitles.
						regionPickedListener.onRegionPicked(regions.get(which));

					}
				});

		builder.setTitle("$W\u00c3\u00a4hlen Sie eine Region!");

		return builder.create();
	}

	public interface RegionPickedListener {
		public void onRegionPicked(Region r);
	}

	static RegionPickedListener regionPickedListener;

	public void setRegionPickedListener(RegionPickedListener l) {
		regionPickedListener = l;
	}
	
	/**
	 * Row i of the dialog shows the title of regions.get(i); an empty list gives a dialog with no
	 * rows.
	 */
	private String[] getRegionTitles() {
		String[] elements = new String[regions.size()];
		for(int i = 0; i < regions.size(); i++) {
			elements[i] = regions.get(i).getTitle();
		}
		
		return elements;
	}
}
