package net.valmeria.mterm.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.valmeria.mterm.manager.ResourceManager;

/**
 * Spinner adapter for the deal types. The positions are the deal type values, so the items keep
 * the order they are given in.
 */
public class DealTypesAdapter extends ArrayAdapter<String> {

    public DealTypesAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return style(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return style(super.getDropDownView(position, convertView, parent));
    }

    private View style(View view) {
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(ResourceManager.getInstance(getContext()).getOpenSansRegular());
        return view;
    }
}
