package net.valmeria.mterm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.DeviceHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

/**
 * Settings category list. Item ids are fixed strings: "1" customer registration settings on
 * tablets with registration enabled, "2" camera settings on certain tablet models, "3" change
 * password, always present.
 */
public class PreferenceListFragment extends ListFragment {

    private ArrayList<ListItem2> items;

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResourceManager rm = ResourceManager.getInstance(getActivity());
        items = new ArrayList<ListItem2>();

        AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();
        if(dealer != null && getResources().getBoolean(R.bool.isTablet) && dealer.isCustomerRegistrationEnabled()) {
            items.add(new ListItem2("1", rm.getString(R.string.LABEL_MRM_SETTINGS)));
        }

        if(getResources().getBoolean(R.bool.isTablet) && (DeviceHelper.isTab4() || DeviceHelper.isTab3())) {
            items.add(new ListItem2("2", rm.getString(R.string.LABEL_CAMERA_SETTINGS)));
        }

        items.add(new ListItem2("3", rm.getString(R.string.LABEL_CHANGE_PASSWORD)));
        // show the preference categories in the list
        setListAdapter(new ArrayAdapter<ListItem2>(
                getActivity(),
                R.layout.listitem_preference_category,
                android.R.id.text1,
                items));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(getResources().getBoolean(R.bool.isTablet))
        {
            setSelection(0);
            setActivatedPosition(0);

            // On tablets the first item is selected at start so the detail pane is never empty;
            // the list always has at least the password item, so index 0 exists.
            mCallbacks.onItemSelected(items.get(0).itemId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        mCallbacks.onItemSelected(items.get(position).itemId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            // Clearing uses the previous position, since INVALID_POSITION itself names no row.
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(String id);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(String id) {
        }
    };

    private class ListItem2 {
        private String itemId;
        private  String label;

        public ListItem2(String itemId, String label) {
            this.itemId = itemId;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
