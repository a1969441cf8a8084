/*
 * Feeds a spinner of country dial codes from a sorted map of country IDs to codes. The constructor
 * copies the map's keys and values into two parallel lists. getView (the collapsed selection) and
 * getDropDownView (each row) read those lists by position, while getCount and isEmpty read the map
 * itself. Both views use the primary dark color and the regular Open Sans face, and each call
 * inflates a fresh layout.
 */
package net.valmeria.mterm.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeMap;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;

public class CountryCodeDropdownAdapter implements SpinnerAdapter
{
	private TreeMap<String, String> dialCodeMap;

	private Context context;

	/**
	 * Both lists come from the same TreeMap, whose keySet and values iterate in ascending key
	 * order, so index i of countryIds and index i of dialCodes belong to the same entry.
	 */
	private ArrayList<String> countryIds;
	private ArrayList<String> dialCodes;

	public CountryCodeDropdownAdapter(Context context, TreeMap<String, String> dialCodeMap)
	{
		this.dialCodeMap = dialCodeMap;
		this.context = context;

		countryIds = new ArrayList<>(dialCodeMap.keySet());
		dialCodes = new ArrayList<>(dialCodeMap.values());

	}


	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout parentVIew = (LinearLayout) View.inflate(context, R.layout.country_code_dropdown_view, null);
		TextView tvCountryId = (TextView) parentVIew.findViewById(R.id.tvSpinnerCountryId);
		TextView tvCountryCode = (TextView) parentVIew.findViewById(R.id.tvSpinnerCountryCode);

		tvCountryId.setText(countryIds.get(position));
		// Codes shorter than three characters get one extra leading space: "49" becomes " +49"
		// while "420" becomes "+420".
		tvCountryCode.setText((dialCodes.get(position).length() < 3 ? " +" : "+") + dialCodes.get(position));

		int color = ColorProvider.getPrimaryDarkColor(context);

		tvCountryId.setTextColor(color);
		tvCountryId.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

		tvCountryCode.setTextColor(color);
		tvCountryCode.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

		return parentVIew;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
	}

	@Override
	public int getCount()
	{
		return dialCodeMap.size();
	}

	@Override
	public Object getItem(int position)
	{
		// The item is the dial code at this position, in the map's sorted key order.
		return dialCodes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the ID; since it is not tied to a particular entry, hasStableIds
		// reports false.
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout parentView = (LinearLayout) View.inflate(context, R.layout.country_code_dropdown_selected_view, null);

		int color = ColorProvider.getPrimaryDarkColor(context);

		TextView tvCountryId = (TextView) parentView.findViewById(R.id.tvSpinnerCountryId);
		TextView tvCountryCode = (TextView) parentView.findViewById(R.id.tvSpinnerCountryCode);

		tvCountryId.setText(countryIds.get(position));
		// The selected view prefixes "+" with no padding, unlike the drop-down rows.
		tvCountryCode.setText("+" + dialCodes.get(position));

		tvCountryId.setTextColor(color);
		tvCountryId.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

		tvCountryCode.setTextColor(color);
		tvCountryCode.setTypeface(ResourceManager.getInstance(context).getOpenSansRegular());

		TextView dropDownSymbol = (TextView) parentView.findViewById(R.id.tvDropDownSymbol);
		dropDownSymbol.setTypeface(ResourceManager.getInstance(context).getIconFontValmeria());
		// The text is drawn with the icon font set just above, so what appears is that font's
		// glyph for this character.
		dropDownSymbol.setText("{");
		dropDownSymbol.setTextColor(color);

		// With zero or one entries there is nothing to choose, so the symbol is hidden; INVISIBLE
		// rather than GONE keeps its space in the layout.
		if (dialCodeMap.size() <= 1) dropDownSymbol.setVisibility(View.INVISIBLE);

		return parentView;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean isEmpty()
	{
		return dialCodeMap.isEmpty();
	}

}
