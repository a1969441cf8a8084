/*
 * Shows the deals a customer can redeem in a grid and hands a tapped deal back to a host callback.
 * onCreateView attaches an empty adapter, and onStart asks MTermManager for the deals of the
 * customer given through setCustomerSummary at the current dealer location. The request listener
 * then swaps in a filled adapter or shows an empty or error message, fading out the progress view
 * in each case. Each listener path first checks that the activity and view still exist, so a reply
 * that arrives after the view is gone changes nothing. A tap wraps the deal and the customer into
 * a redeem summary for the callback.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import net.valmeria.mterm.R;
import net.valmeria.mterm.adapters.DealOrOfferAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.MarginDecoration;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.Deal;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummaryFromDeal;
import net.valmeria.mterm.provider.dataobjects.GetDealsResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.GridLayoutManager;

public class DealsListFragment extends BaseFragment implements DealOrOfferAdapter.OnItemClickListener, ICustomerActionFragment {

    TextView emptyView;
    /**
     * Must be set through setCustomerSummary before onStart, which reads its customer id with no
     * null check.
     */
    CustomerSummary customerSummary;
    /**
     * Kept only in this field and never in the arguments, so an instance not given one through
     * newInstance or setCallback ignores taps; onDestroy clears it.
     */
    VoucherRedeemCallback callback;
    RecyclerView recyclerView;

    interface VoucherRedeemCallback {
        void onVoucherRedeemed(VoucherToRedeemSummary summary);
    }

    public static DealsListFragment newInstance(VoucherRedeemCallback callback) {

        DealsListFragment fragment = new DealsListFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_deals_list, container, false);

        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        int columns = getActivity().getResources().getInteger(R.integer.dealsColumnCount);

        emptyView = (TextView)v.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView)v.findViewById(R.id.rvDoffers);
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with an empty list so the view has an adapter before data arrives;
        // onRequestSucceeded replaces it with a new one.
        recyclerView.setAdapter(new DealOrOfferAdapter(new ArrayList<>(), getActivity(), this));

        // Preset to the none-claimed text; a failed request swaps in the connectivity error, and
        // updateEmptyState may choose the none-created text instead.
        emptyView.setText(ResourceManager.getInstance(getActivity()).getString(R.string.EMPTY_DEALS_NONECLAIMED));
        emptyView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        return v;
    }

    public void setCallback(VoucherRedeemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment fetches the deals again and builds a
        // fresh adapter.
        String dealerLocationId = UserManager.getInstance(getContext()).getDealerLocationID();
        MTermManager.getInstance(getActivity()).getDealsForCustomer(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                if (getActivity() != null && getView() != null) {
                    DealOrOfferAdapter adapter = new DealOrOfferAdapter(((GetDealsResponse) response).getAllDeals(), getActivity(), DealsListFragment.this);
                    recyclerView.setAdapter(adapter);
                    // Only a non-empty result reveals the list; with zero deals the progress view
                    // is faded out by updateEmptyState together with the message.
                    if (adapter.getItemCount() > 0) {
                        YoYo.with(Techniques.FadeOut)
                                .playOn(getView().findViewById(R.id.progress));
                        recyclerView.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeIn).playOn(recyclerView);
                    } else {
                        updateEmptyState();
                    }
                }
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                if (getView() != null && getActivity() != null) {
                    YoYo.with(Techniques.FadeOut)
                            .playOn(getView().findViewById(R.id.progress));
                    if (getActivity() != null) {
                        emptyView.setText(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CONNECTIVITY));
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn).playOn(emptyView);
                }
            }
        }, customerSummary.getCustomerId(), dealerLocationId);
    }

    /**
     * Picks the empty message by whether the dealer has created any deals: if so, none have been
     * claimed yet; if not, the none-created text is formatted with the create-deal link string. It
     * then hides the list and fades the message in, repeating the same activity and view check as
     * the listeners.
     */
    private void updateEmptyState() {
        if (getActivity() != null && getView() != null) {
            ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
            if (UserManager.getInstance(getActivity()).getDealer().isHasCreatedDeals()) {
                emptyView.setText(resourceManager.getString(R.string.EMPTY_DEALS_NONECLAIMED));
            } else {
                emptyView.setText(resourceManager.getFormattedString(R.string.EMPTY_DEALS_NONECREATED, resourceManager.getString(R.string.LINK_CREATE_DEAL)));
            }
            YoYo.with(Techniques.FadeOut)
                    .playOn(getView().findViewById(R.id.progress));
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            YoYo.with(Techniques.FadeIn).playOn(emptyView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "DealsList";
    }

    /**
     * Only the customer summary matters to this list; the turnover and card pickup setters leave
     * the fragment unchanged.
     */
    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {

    }

    @Override
    public void setCardPickupData(CardPickupData cardPickupData) {

    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvCardPickupData) {

    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    @Override
    public boolean hasOpenTransaction() {
        return false;
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_DEALS);
    }

    /**
     * Called by the adapter with the tapped deal; with no callback set the tap does nothing.
     */
    @Override
    public void onClick(Deal redeemableDealOrOffer) {
        if (callback != null) {
            callback.onVoucherRedeemed(new VoucherToRedeemSummaryFromDeal(customerSummary, redeemableDealOrOffer));
        }
    }

    @Override
    public void onDestroy() {
        Log.d("Destroy", "class: " + this.toString());
        // Detaching the adapter and then clearing the callback means any later adapter click
        // reaches no host.
        recyclerView.setAdapter(null);
        recyclerView = null;
        setCallback(null);
        super.onDestroy();
    }
}
