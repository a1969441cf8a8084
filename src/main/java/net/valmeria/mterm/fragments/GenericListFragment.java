/*
 * Shows a dialog listing the titles of a set of IListable elements and reports the tapped one to a
 * listener. The element list and the listener are static fields, so every instance shares them:
 * each newInstance call replaces the list and each setElementPickedListener call replaces the
 * listener. Only the title resource id travels in the fragment arguments.
 */
package net.valmeria.mterm.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.IListable;

public class GenericListFragment extends DialogFragment {

    static ArrayList<IListable> elements;

    public interface ElementPickedListener {
        void onElementPicked(IListable selectedElement);
    }

    static ElementPickedListener listener;

    public GenericListFragment() {
    }

    public static GenericListFragment newInstance(int titleResource, ArrayList<IListable> elements) {

        GenericListFragment fragment = new GenericListFragment();
        GenericListFragment.elements = elements;

        Bundle args = new Bundle();

        args.putInt("titleResource", titleResource);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getItemTitles(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (elements != null) {
                    // which is the index of the tapped title, and it matches elements because
                    // getItemTitles built the titles from this list in order;
                    // setElementPickedListener must have been called before a tap.
                    listener.onElementPicked(elements.get(which));
                }
            }
        });
        int titleResource = getArguments().getInt("titleResource");
        builder.setTitle(ResourceManager.getInstance(getContext()).getString(titleResource));
        return builder.create();
    }

    public void setElementPickedListener(ElementPickedListener listener) {
        GenericListFragment.listener = listener;
    }

    /**
     * A null list gives an empty array, so the dialog opens with a title and no items.
     */
    private String[] getItemTitles() {
        if (elements == null) {
            return new String[0];
        }
        String[] titles = new String[elements.size()];

        for (int i = 0; i < elements.size(); i++) {
            titles[i] = elements.get(i).getTitle();
        }
        return titles;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
