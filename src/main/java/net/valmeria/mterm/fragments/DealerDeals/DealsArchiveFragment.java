/*
 * Shows the dealer's archived deals in a grid with pull-to-refresh, reloading them through
 * MTermManager each time the fragment starts or the user pulls down. loadDeals blocks overlapping
 * requests with the loading flag and clears the host's toggle history. When the request finishes,
 * it stores the list through setDeals and redraws through showDeals, which chooses between the
 * grid, an empty-state message and a connectivity error. Tapping a deal that has never been picked
 * opens CreateShoppingPointDealsActivity to edit it and finishes the current activity.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.content.Intent;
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
import net.valmeria.mterm.activities.CreateShoppingPointDealsActivity;
import net.valmeria.mterm.activities.ShowAllDealsActivity;
import net.valmeria.mterm.adapters.DealerDealToCreateDealSummary;
import net.valmeria.mterm.adapters.DealsAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.MarginDecoration;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;
import net.valmeria.mterm.provider.dataobjects.GetAllDealsResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.GridLayoutManager;

public class DealsArchiveFragment extends BaseFragment implements DealsAdapter.OnItemClickListener, IAllDeals, IDealTabs {

    /**
     * The most recently loaded list; it is null before any load has completed, and showDeals
     * treats null differently from an empty list.
     */
    private ArrayList<DealerDeal> deals;

    private TextView emptyView;
    private RecyclerView dealsRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True while a getAllDeals request is running; both callbacks set it back to false so that
     * later loads can start.
     */
    private boolean loading = false;

    public static DealsArchiveFragment newInstance() {
        DealsArchiveFragment mFragment = new DealsArchiveFragment();

        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so emptyView already exists when loadDeals hides it;
        // the list is reloaded on every start.
        this.loadDeals();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deals_list_pulltorefresh, container, false);

        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        int numberOfColumns = getActivity().getResources().getInteger(R.integer.dealsColumnCount);

        emptyView = (TextView) v.findViewById(R.id.tvEmpty);
        dealsRecyclerView = (RecyclerView) v.findViewById(R.id.rvDoffers);
        dealsRecyclerView.setHasFixedSize(true);
        dealsRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        dealsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
        // An empty adapter is attached straight away; showDeals replaces it with a new adapter
        // once data arrives.
        dealsRecyclerView.setAdapter(new DealsAdapter(new ArrayList<DealerDeal>(), getActivity(), this));

        emptyView.setText(ResourceManager.getInstance(getActivity()).getString(R.string.CONTENT_NO_DEALS));
        emptyView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.buttonColorCBSolutions);

        setupRefreshListener();

        return v;
    }

    private void setupRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadDeals();
                    }
                }
        );
    }

    private void showDeals() {
        // A null list falls through to the connectivity error text, not the "no deals"
        // empty state.
        if(this.deals != null) {
            // Builds a fresh adapter on each redraw and flags it as archive before attaching it.
            final DealsAdapter adapter = new DealsAdapter(this.deals, getActivity(), this);
            adapter.setArchive(true);
            dealsRecyclerView.setAdapter(adapter);

            // An empty list shows the empty state instead of the grid.
            if(adapter.getItemCount() > 0) {
                // Fades the progress indicator out and the grid in.
                YoYo.with(Techniques.FadeOut).playOn(getView().findViewById(R.id.progress));
                dealsRecyclerView.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(dealsRecyclerView);
            }
            else {
                showEmptyState();
            }
        }
        else if(getView() != null && getActivity() != null) {
            YoYo.with(Techniques.FadeOut).playOn(getView().findViewById(R.id.progress));
            if(getActivity() != null) {
                emptyView.setText(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CONNECTIVITY));
            }
            emptyView.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(emptyView);
        }
    }

    /**
     * Only stores the reference; nothing changes on screen until showDeals runs.
     */
    public void setDeals(ArrayList<DealerDeal> list) {
        this.deals = list;
    }

    public void loadDeals(){

        // A pull or a start while a request is still running is ignored, because only the
        // callbacks clear the loading flag.
        if(!loading) {
            loading = true;
            // Hides any earlier empty or error text while the new request runs.
            emptyView.setVisibility(View.GONE);

            // Toggle history in the host activity is cleared before each reload.
            clearToggleHistory();

            MTermManager.getInstance(getContext()).getAllDeals(new DataManager.IDataManagerListener() {
                @Override
                public void onRequestSucceeded(BaseResponse baseResponse) {
                    GetAllDealsResponse response = (GetAllDealsResponse) baseResponse;
                    setDeals(response.getAllDeals());

                    // The data is stored even when the fragment is hidden or detached, but it is
                    // drawn only while the fragment is added and visible.
                    if (isAdded() && isVisible()) {
                        showDeals();
                    }

                    loading = false;

                    // Stops the refresh spinner whether or not the list was drawn.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onRequestFailed(BaseResponse baseResponse) {
                    loading = false;

                    if (ConfigSettings.MOCK_ALL_DEALS) {
                        Helper.mockAllDeals(deals);
                    }

                    // A no-deals result becomes an empty list, so the empty state appears instead
                    // of the connectivity error; any other failure keeps the earlier list, or null
                    // if there was none.
                    if (baseResponse.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_NO_DEALS_FOUND) {
                        setDeals(new ArrayList<DealerDeal>());
                    }

                    if (isAdded() && isVisible()) {
                        showDeals();
                        // BaseFragment's own failure handling runs only while this fragment is
                        // added and visible.
                        DealsArchiveFragment.super.onRequestFailed(baseResponse);
                    }

                    swipeRefreshLayout.setRefreshing(false);
                }
            }, false);
        }
    }


    private void showEmptyState() {
        if(getActivity() != null && getView() != null) {
            ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
            UserManager userManager = UserManager.getInstance(getActivity());
            AuthenticatedDealerSummary dealer = userManager.getDealer();

            // The message depends on whether the dealer has ever created a deal; if not, a
            // formatted text containing the create-deal link string is shown.
            if (dealer.isHasCreatedDeals()) {
                emptyView.setText(resourceManager.getString(R.string.CONTENT_NO_DEALS));
            } else {
                emptyView.setText(resourceManager.getFormattedString(
                        R.string.EMPTY_DEALS_NONECREATED, resourceManager.getString(R.string.LINK_CREATE_DEAL)));
            }

            YoYo.with(Techniques.FadeOut).playOn(getView().findViewById(R.id.progress));
            emptyView.setVisibility(View.VISIBLE);
            // Hides the grid so that only the empty-state text stays on screen.
            dealsRecyclerView.setVisibility(View.GONE);
            YoYo.with(Techniques.FadeIn).playOn(emptyView);
        }
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // A fixed screen name reported to analytics through BaseFragment.
        return "DealsArchiveFragment";
    }


    @Override
    public void onClick(DealerDeal thisDeal) {
        // Only a deal that has never been picked can be reopened for editing; taps on any other
        // deal do nothing.
        if(thisDeal.getCountPickedDeals() == 0) {
            // The deal is checked against the toggle history first, then the edit screen starts
            // and this activity closes.
            compareDealInHistory(thisDeal);
            openCreateDealScreen(thisDeal);

            getActivity().finish();
        }
    }

    private void compareDealInHistory(DealerDeal thisDeal) {
        if (getActivity() instanceof  ShowAllDealsActivity) {
            ShowAllDealsActivity activity = (ShowAllDealsActivity) getActivity();
            activity.compareDealWithToggleHistory(thisDeal);
        }
    }

    private void openCreateDealScreen(DealerDeal dealToBeModified) {

        Intent intent = new Intent(getContext(), CreateShoppingPointDealsActivity.class);
        Log.d("ShowAllDealsActivity","finally serializing DealFor update with flag IsActive: " + dealToBeModified.isActive());
        // The deal is converted into a CreateDealSummary for the edit screen, and updateDeal marks
        // the launch as an update rather than a new deal.
        intent.putExtra("dealData", new DealerDealToCreateDealSummary().getCreateDealSummaryForDealerDeal(dealToBeModified));
        intent.putExtra("updateDeal", true);

        // updateActiveDeal follows isVisibleAsActive, not the isActive value written to the log
        // above.
        if(dealToBeModified.isVisibleAsActive()) {
            intent.putExtra("updateActiveDeal", true);
        }
        else {
            intent.putExtra("updateActiveDeal", false);
        }
        startActivity(intent);
    }

    private void clearToggleHistory() {
        // Only a ShowAllDealsActivity host keeps toggle history; with any other host this call
        // does nothing.
        if (getActivity() instanceof  ShowAllDealsActivity) {
            ShowAllDealsActivity activity = (ShowAllDealsActivity) getActivity();
            activity.deleteToggleHistory();
        }
    }
}
