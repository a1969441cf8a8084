/*
 * Supplies place suggestions to an autocomplete text field from the Google Places autocomplete
 * API. As the user types, the Filter's performFiltering calls queryPredictions with the typed
 * text, which blocks until the API answers and copies the results out of the returned buffer.
 * publishResults then stores those predictions in the adapter's list, and getView renders each one
 * as a bold primary line over a plain secondary line. The API client, bounds and filter passed in,
 * or changed later through the setters, are read on every query.
 */
package net.valmeria.mterm.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Log;

/**
 * Adapter for AutoComplete-Places
 */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

	/**
	 * These span styles are shared by all instances and passed to the prediction's text getters to
	 * mark the matched parts of each line.
	 */
	private static final CharacterStyle plainStyle = new StyleSpan(Typeface.NORMAL);
	private static final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
	/**
	 * Null until the first successful query; getCount treats that as empty.
	 */
	private ArrayList<AutocompletePrediction> predictions;
	private GoogleApiClient apiClient;
	private LatLngBounds bounds;
	private AutocompleteFilter placeFilter;
	private CharacterStyle typefaceStyle = null;
	
	public PlaceAutocompleteAdapter(Context context, GoogleApiClient apiClient, LatLngBounds bounds, AutocompleteFilter filter) {
		// The parent adapter inflates auto_complete_cell and writes toString() into tvTitleText,
		// which getView then replaces.
		super(context, R.layout.auto_complete_cell, R.id.tvTitleText);
		this.apiClient = apiClient;
		this.bounds = bounds;
		this.placeFilter = filter;
	}
	
	public void setmPlaceFilter(AutocompleteFilter mPlaceFilter) {
		this.placeFilter = mPlaceFilter;
	}
	
	public void setTypeFace(Typeface font) {
		// Only the font's style (bold, italic) is kept, not the typeface itself.
		this.typefaceStyle = new StyleSpan(font.getStyle());
	}
	
	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}
	
	@Override
	public int getCount() {
		return predictions == null ? 0 : predictions.size();
	}

	@Override
	public AutocompletePrediction getItem(int position) {
		// Assumes at least one query has succeeded, since predictions is null before that.
		return predictions.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = super.getView(position, convertView, parent);
		AutocompletePrediction object = getItem(position);
		
		TextView tvTitle = (TextView)row.findViewById(R.id.tvTitleText);
		TextView tvSubtitle = (TextView)row.findViewById(R.id.tvSubtitleText);
		
		// getColor(int) on Resources is the older form without a theme argument.
		tvTitle.setTextColor(getContext().getResources().getColor(R.color.crm_rebranding_delimiter_dark_grey));
		tvSubtitle.setTextColor(getContext().getResources().getColor(R.color.crm_rebranding_delimiter_dark_grey));
		
		tvTitle.setText(object.getPrimaryText(boldStyle));
		tvSubtitle.setText(object.getSecondaryText(plainStyle));
		
		return row;
	}
	
	@Override
	public Filter getFilter() {
		// A new Filter is created on each call, and every instance writes into the same
		// predictions field.
		Filter filter = new Filter() {
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<AutocompletePrediction> filterData = new ArrayList<AutocompletePrediction>();
				if (constraint != null) {
					filterData = queryPredictions(constraint);
				}
				
				results.values = filterData;
				if (filterData != null) {
					results.count = filterData.size();
				} else {
					results.count = 0;
				}
				
				return results;
			}
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Empty or failed results keep the previous predictions but mark the data invalid,
				// so the dropdown can close instead of showing stale rows.
				if ((results != null) && (results.count > 0)) {
					predictions = (ArrayList<AutocompletePrediction>)results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				// Gives the full prediction text, so choosing a suggestion fills the field with
				// the complete place text instead of the object's toString().
				if (resultValue instanceof AutocompletePrediction) {
					return ((AutocompletePrediction) resultValue).getFullText(null);
				} else {
					return super.convertResultToString(resultValue);
				}
			}
		};
		
		return filter;
	}
	
	/**
	 * Returns null when the client is not connected or the API reports a failure, and returns the
	 * frozen predictions otherwise. The await can block for up to 60 seconds.
	 */
	private ArrayList<AutocompletePrediction> queryPredictions(CharSequence constraint) {
		ArrayList<AutocompletePrediction> filterData = null;
		if (apiClient.isConnected()) {
			Log.i("PlaceAutocompleteAdapter", "Starting autocomplete query for: " + constraint);
			PendingResult<AutocompletePredictionBuffer> results = Places.GeoDataApi.getAutocompletePredictions(apiClient, constraint.toString(), bounds, placeFilter);
			AutocompletePredictionBuffer buffer = results.await(60, TimeUnit.SECONDS);
			Status status = buffer.getStatus();
			if (!status.isSuccess()) {
				Log.d("PlaceAutocompleteAdapter", "Error contacting API: " + status.toString());
				Log.e("PlaceAutocompleteAdapter", "Error getting autocomplete prediction API call: " + status.toString());
				// The buffer is released on failure as well, so it is not left open.
				buffer.release();
				return null;
			}
			
			Log.i("PlaceAutocompleteAdapter", "Query completed. Received " + buffer.getCount() + " predictions.");
			// Copies each prediction into an ArrayList and closes the buffer, so the items stay
			// usable after the buffer is gone.
			filterData = DataBufferUtils.freezeAndClose(buffer);
		} else {
			Log.e("PlaceAutocompleteAdapter", "Google API client is not connected for autocomplete" + " query.");
		}
		
		return filterData;
	}
}
