/*
 * Shows the dealer's deals in a pull-to-refresh grid, loads them from MTermManager each time the
 * fragment starts and on every swipe, and switches a deal between active and inactive when it is
 * clicked. loadDeals lets only one request run at a time through the loading flag. Its callbacks
 * store the list with setDeals and call showDeals only while the fragment is added and visible;
 * showDeals then installs a new DealsAdapter or shows the empty or connectivity message. A click
 * sends a toggle request; on success the matching deal is flipped, passed to a
 * ShowAllDealsActivity host, and its cell redrawn by refreshItem.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.ShowAllDealsActivity;
import net.valmeria.mterm.adapters.DealsAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.MarginDecoration;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;
import net.valmeria.mterm.provider.dataobjects.GetAllDealsResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.GridLayoutManager;

public class ActiveDealsFragment extends BaseFragment implements DealsAdapter.OnItemClickListener, IAllDeals, IDealTabs {

    //UI Elements
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set when a deal request starts and reset in both callbacks; while it is true, calls from
     * onStart or a swipe do nothing.
     */
    private boolean loading = false;

    // Data
    private ArrayList<DealerDeal> deals;

    public static ActiveDealsFragment newInstance() {
        return new ActiveDealsFragment();
    }

    public ActiveDealsFragment() {
        // Required empty public constructor
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "ActiveDealsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deals_list_pulltorefresh, container, false);
        // The column count is read from an integer resource, so it can differ between device
        // configurations.
        int columnCount = getActivity().getResources().getInteger(R.integer.dealsColumnCount);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvDoffers);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        recyclerView.setLayoutManager(new net.valmeria.mterm.view.GridLayoutManager(getActivity(), columnCount));
        // Starts with an empty adapter so the grid has one before any deals arrive; showDeals
        // later replaces it.
        recyclerView.setAdapter(new DealsAdapter(new ArrayList<DealerDeal>(), getActivity(), this));
        emptyView.setText(ResourceManager.getInstance(getActivity()).getString(R.string.CONTENT_NO_DEALS));
        emptyView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.buttonColorCBSolutions);

        initRefresh();

        return view;
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDeals();
            }
        });
    }

    /**
     * Builds a fresh DealsAdapter over the current list instead of updating the old one. There are
     * three outcomes: a non-empty list fades out the progress view and fades in the grid, an empty
     * list goes to showEmptyState, and null shows the connectivity error text.
     */
    private void showDeals() {
        if (deals != null) {
            DealsAdapter dealsAdapter = new DealsAdapter(deals, getActivity(), this);
            recyclerView.setAdapter(dealsAdapter);
            if (dealsAdapter.getItemCount() > 0) {
                YoYo.with(Techniques.FadeOut).playOn(getView().findViewById(R.id.progress));
                recyclerView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(recyclerView);
            } else {
                showEmptyState();
            }
        } else {
            YoYo.with(Techniques.FadeOut).playOn(getView().findViewById(R.id.progress));
            //Connectivity error occured.
            if (getActivity() != null) {
                emptyView.setText(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CONNECTIVITY));
            }
            emptyView.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(emptyView);
        }
    }


    /**
     * Requests a toggle for the clicked deal's ID. On success it walks deals and flips every entry
     * whose ID matches ignoring case, setting it to the opposite of the clicked object's current
     * state. Failures go to the fragment's own onRequestFailed.
     */
    @Override
    public void onClick(DealerDeal dealerDeal) {
        MTermManager.getInstance(getContext()).toggleDealActiveness(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse responseData) {
                // Incremented for every entry, matched or not, so it equals the index in deals,
                // which is also the adapter position because showDeals built the adapter from this
                // list.
                int i = 0;
                for (DealerDeal deal : deals) {
                    if (deal.getDealID().equalsIgnoreCase(dealerDeal.getDealID())) {
                        deal.setActive(!dealerDeal.isActive());
                        publishToggled(deal);
                        refreshItem(deal, i);
                    }
                    i++;
                }
            }

            @Override
            public void onRequestFailed(BaseResponse responseData) {
                ActiveDealsFragment.this.onRequestFailed(responseData);
            }
        }, dealerDeal.getDealID());
    }

    private void publishToggled(DealerDeal deal) {
        if (getActivity() instanceof ShowAllDealsActivity) {
            ((ShowAllDealsActivity) getActivity()).setToggledDeal(deal);
        }
    }

    /**
     * On phones the whole grid is redrawn. On tablets only the cell at position i is updated
     * through the adapter's updateButton and stopProgress. Returns early when detached, because
     * the isTablet resource cannot be read without an activity.
     */
    private void refreshItem(DealerDeal deal, int i) {
        if (getActivity() == null) {
            return;
        }
        if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            try {
                // findViewByPosition maps the adapter position i to its view, which is null
                // when that item is scrolled out of view.
                View view = recyclerView.getLayoutManager().findViewByPosition(i);
                ((DealsAdapter) recyclerView.getAdapter()).updateButton(view, deal.isActive());
                ((DealsAdapter) recyclerView.getAdapter()).stopProgress(view);
            } catch (Exception ex) {
                // If updating the single cell throws, the whole grid is redrawn so the new state
                // still appears.
                ex.printStackTrace();
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadDeals() {
        if (!loading) {
            loading = true;
            emptyView.setVisibility(View.GONE);
            clearToggleHistory();
            MTermManager.getInstance(getContext()).getAllDeals(new DataManager.IDataManagerListener() {
                @Override
                public void onRequestSucceeded(BaseResponse responseData) {
                    GetAllDealsResponse response = (GetAllDealsResponse) responseData;
                    // The list is stored even when the fragment is hidden, but it is drawn only
                    // while the fragment is added and visible.
                    setDeals(response.getAllDeals());
                    if (isAdded() && isVisible()) {
                        showDeals();
                    }
                    // The flag and the spinner are reset whatever the visibility, so the next
                    // start or swipe can load again.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onRequestFailed(BaseResponse responseData) {
                    if (ConfigSettings.MOCK_ALL_DEALS) {
                        Helper.mockAllDeals(deals);
                    }
                    // A no-deals result becomes an empty list, so showDeals shows the empty state
                    // rather than the connectivity message; other failures do not reassign deals
                    // here.
                    if (responseData.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_NO_DEALS_FOUND) {
                        deals = new ArrayList<>();
                    }

                    if (isAdded() && isVisible()) {
                        showDeals();
                        // The base failure handling runs only while the fragment is visible, after
                        // the error or empty view has been drawn.
                        ActiveDealsFragment.this.onRequestFailed(responseData);
                    }
                    loading = false;
                    refreshLayout.setRefreshing(false);
                }
            }, true);
        }
    }

    @Override
    public void setDeals(ArrayList<DealerDeal> dealList) {
        this.deals = dealList;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen reloads the deals.
        loadDeals();
    }

    /**
     * Picks the message from the dealer's isHasCreatedDeals flag: "no active deals" if deals were
     * created, otherwise a formatted text that embeds the create-deal link string. It also hides
     * the grid.
     */
    private void showEmptyState() {
        if (getActivity() == null || getView() == null)
            return;
        ResourceManager manager = ResourceManager.getInstance(getActivity());
        boolean hasActiveDeals = UserManager.getInstance(getActivity()).getDealer().isHasCreatedDeals();
        if (hasActiveDeals){
            emptyView.setText(manager.getString(R.string.CONTENT_NO_ACTIVE_DEALS));
        } else {
            emptyView.setText(manager.getFormattedString(R.string.EMPTY_DEALS_NONECREATED, manager.getString(R.string.LINK_CREATE_DEAL)));
        }
        YoYo.with(Techniques.FadeOut).playOn(getView().findViewById(R.id.progress));
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        YoYo.with(Techniques.FadeIn).playOn(emptyView);
    }

    private void clearToggleHistory() {
        if (getActivity() instanceof ShowAllDealsActivity) {
            ((ShowAllDealsActivity) getActivity()).deleteToggleHistory();
        }
    }
}
