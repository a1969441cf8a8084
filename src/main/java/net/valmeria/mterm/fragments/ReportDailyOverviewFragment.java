/*
 * Shows the day's transactions in a pull-to-refresh list and hands taps to a listener, picking the
 * callback by the item's type. The owner builds it with newInstance, which stores the transactions
 * and the listener; onCreateView then builds the adapter from the stored data, and later calls to
 * setDailyTransactions push new data into that adapter. A tap is recorded as the item's id, not
 * its row, so that endRefreshing can find the same item after a reload, check its row again and,
 * on tablets, dispatch it again. Pulling the list asks the listener to reload; with no listener
 * the spinner is closed at once.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.adapters.DailyOverviewListAdapter;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.DailyTransactions;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;

public class ReportDailyOverviewFragment extends BaseFragment implements AdapterView.OnItemClickListener, IStepFragment {

	/**
	 * Callbacks to the owning screen: one per item kind, plus a request to reload the data.
	 */
	public interface ReportDailyOverviewFragmentListener {
		public void onRedeemedVoucherClicked(RedeemedVoucherSummary voucher);
		public void onTurnoverClicked(TurnoverSummary turnover);
		public void onDofferClicked(RedeemedDealOrOfferSummary doffer);
		public void onRefreshDailyOverview();
	}
	
	/**
	 * Checked for null before each use, so without a listener taps are ignored and pull-to-refresh
	 * ends immediately.
	 */
	private ReportDailyOverviewFragmentListener listener;
	
	private PullToRefreshListView pullToRefreshList;
	
	private DailyOverviewListAdapter adapter;
	/**
	 * Kept so that onCreateView can hand it to an adapter that does not exist yet when newInstance
	 * runs.
	 */
	private DailyTransactions dailyTransactions;
	
	/**
	 * Saved here because configureListViews needs it to inflate the empty view.
	 */
	private LayoutInflater layoutInflater;
	
	/**
	 * Stores the id and not the position, so the selection still finds its item after a reload
	 * changes the row order.
	 */
	private String selectedItemId;
	
	public static ReportDailyOverviewFragment newInstance(DailyTransactions dailyTransactions,
			ReportDailyOverviewFragmentListener listener) {
		ReportDailyOverviewFragment fragment = new ReportDailyOverviewFragment();
		// The adapter is still null here, so setDailyTransactions only stores the data.
		fragment.setDailyTransactions(dailyTransactions);
		fragment.setReportDailyOverviewFragmentListener(listener);
		return fragment;
	}

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "ReportDailyOverview";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_report_dailyoverview, container, false);

		// Reset on each new view, so a recreated list does not restore or dispatch an older
		// selection.
		selectedItemId = null;
		
		layoutInflater = inflater;
		
		pullToRefreshList = (PullToRefreshListView)rootView.findViewById(R.id.lvDailyOverview);
		
		adapter = new DailyOverviewListAdapter(getActivity());
		adapter.setDailyTransactions(dailyTransactions);
		
		pullToRefreshList.setAdapter(adapter);

		// When hosted by ReportFragment, the list lives inside that fragment's ScrollView, which
		// is told not to steal the list's drags.
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof ReportFragment) {
			((ReportFragment)parentFragment).hackListView(pullToRefreshList.getRefreshableView());
		}
		
		pullToRefreshList.setOnItemClickListener(this);
		pullToRefreshList.setPadding(0, 0, 0, 0);
		
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// setRefreshing, called from beginShowingRefresh, puts the list in
				// MANUAL_REFRESHING; skipping that state keeps a refresh started by code from
				// asking the listener to load a second time.
				if (pullToRefreshList.getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
					if (listener != null) {
						listener.onRefreshDailyOverview();
					}
					else {
						// Without a listener nothing would ever call endRefreshing, so the spinner
						// is closed here.
						refreshView.onRefreshComplete();
					}
				}
			}
		});

		// Single choice lets restoreCheckedItem highlight exactly one row.
		pullToRefreshList.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		configureListViews(rootView);
		
		return rootView;
	}

	@Override
	public String getTitle(ResourceManager resourceManager) {
		return resourceManager.getString(R.string.TITLE_OVERVIEW);
	}
	
	private void configureListViews(View rootView) {
		// Initialize the PullToRefreshes for the lists in the view
		ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

		ILoadingLayout loadingLayoutProxy = pullToRefreshList.getLoadingLayoutProxy();
		loadingLayoutProxy.setPullLabel(resourceManager.getString(R.string.LABEL_PULL_TO_REFRESH));
		loadingLayoutProxy.setReleaseLabel(resourceManager.getString(R.string.LABEL_REFRESH));
		loadingLayoutProxy.setRefreshingLabel(resourceManager.getString(R.string.PROGRESS_TITLE));

		// Inflated without a parent; the list takes it over through setEmptyView and shows it when
		// the adapter has no rows.
		View emptyView = layoutInflater.inflate(R.layout.empty_view, null, false);

		TextView tvEmpty = (TextView)emptyView.findViewById(R.id.tvEmpty);
		tvEmpty.setTypeface(resourceManager.getOpenSansLight());
		tvEmpty.setText(resourceManager.getString(R.string.LABEL_OVERVIEW_NO_SALES));

		pullToRefreshList.setEmptyView(emptyView);
	}
	
	/**
	 * Before onCreateView the adapter is null and the data is only stored. Afterwards the dealer's
	 * country time zone offset, when a dealer is known, is set before the new data reaches the
	 * adapter.
	 */
	public void setDailyTransactions(DailyTransactions dailyTransactions) {
		this.dailyTransactions = dailyTransactions;
		
		if (adapter != null) {
			if(UserManager.getInstance(getContext()).getDealer() != null) {
				adapter.setTimeZoneOffset(ValmeriaHelper.getTimeZoneOffsetForCountryInMinutes(UserManager.getInstance(getContext()).getDealer().getCountryID(), getContext()));
			}
			adapter.setDailyTransactions(dailyTransactions);
		}
	}
	
	public void setReportDailyOverviewFragmentListener(ReportDailyOverviewFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (adapter != null) {
			// Becomes null when the tapped row is none of the three summary types, and then
			// nothing is dispatched.
			selectedItemId = getDailyTransactionItemId(position);
		}
		
		dispatchSelectedItemClick();
	}
	
	/**
	 * Looks up where selectedItemId sits now and passes the item at that row to the callback for
	 * its type; other item types are ignored.
	 */
	private void dispatchSelectedItemClick() {
		if (listener != null && selectedItemId != null) {
			int selectedPosition = getPositionForDailyTransactionItem(selectedItemId);
			
			// When the id is no longer in the list, nothing is dispatched.
			if (selectedPosition >= 0) {
				Object item = null;
				
				try {
					item = pullToRefreshList.getRefreshableView().getItemAtPosition(selectedPosition);
				}
				catch (IndexOutOfBoundsException ioobException) {
					// the selected item no longer exists, don't handle this click
					return;
				}
				
				if (item instanceof RedeemedVoucherSummary) {
	               listener.onRedeemedVoucherClicked((RedeemedVoucherSummary)item);
				}
				else if (item instanceof TurnoverSummary) {
					listener.onTurnoverClicked((TurnoverSummary)item);
				}
				else if (item instanceof RedeemedDealOrOfferSummary) {
					listener.onDofferClicked((RedeemedDealOrOfferSummary)item);
				}
			}
		}
	}
	
	/**
	 * A null selectedItemId gives -1, so nothing is checked.
	 */
	private void restoreCheckedItem() {
		int checkedPosition = getPositionForDailyTransactionItem(selectedItemId);
		if (checkedPosition != -1) {
			pullToRefreshList.getRefreshableView().setItemChecked(checkedPosition, true);
		}
	}
	
	/**
	 * Called by the owner after a load succeeds or fails.
	 */
	public void endRefreshing() {
		if (pullToRefreshList != null) {
			pullToRefreshList.onRefreshComplete();
		}
		
		// restore checked item (if any)
		restoreCheckedItem();
		
		// On tablets the detail pane sits next to the list, so the selected item is dispatched
		// again to show its reloaded data; on phones this would open a detail screen nobody
		// tapped.
		if (getActivity() != null && getActivity().getResources().getBoolean(R.bool.isTablet)) {
			dispatchSelectedItemClick();
		}
	}
	
	public void beginShowingRefresh() {
		// Skipped while already refreshing, so a pull already in progress is not restarted.
		if (pullToRefreshList != null && !pullToRefreshList.isRefreshing()) {
			pullToRefreshList.setRefreshing();
		}
	}
	
	/**
	 * Call only after onCreateView, where pullToRefreshList is set.
	 */
	public View getContentListView() {
		return pullToRefreshList.getRefreshableView(); 
	}
	
	/**
	 * Each summary type supplies its own key: turnover id, transaction number id or voucher
	 * number. Gives null for a negative position, a missing list or any other item type.
	 */
	public String getDailyTransactionItemId(int itemPosition) {
		if (itemPosition > -1) {
			if (pullToRefreshList != null && pullToRefreshList.getRefreshableView() != null) {
				Object item = pullToRefreshList.getRefreshableView().getItemAtPosition(itemPosition);
				
				if (item instanceof TurnoverSummary) {
					return ((TurnoverSummary)item).getTurnoverID();
				}
				else if (item instanceof RedeemedVoucherSummary) {
					return ((RedeemedVoucherSummary)item).getTransactionNumberID();
				}
				else if (item instanceof RedeemedDealOrOfferSummary) {
					return ((RedeemedDealOrOfferSummary)item).getVoucherNumber();
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Scans the rows from the top and returns the first whose key equals id, checking all three
	 * types with the same string. Example: looking for "42" in [Turnover "7", Voucher "42"]
	 * returns 1. Gives -1 for a null id, a missing list or no match.
	 */
	public int getPositionForDailyTransactionItem(String id) {
		if (id != null && pullToRefreshList != null && pullToRefreshList.getRefreshableView() != null) {
			for (int i = 0; i < pullToRefreshList.getRefreshableView().getCount(); i++) {
				Object listItem = pullToRefreshList.getRefreshableView().getItemAtPosition(i);
				
				if (listItem instanceof TurnoverSummary) {
					String tmpID = ((TurnoverSummary)listItem).getTurnoverID();
					
					if (tmpID != null && tmpID.equals(id)) {
						return i;
					}
				}
				else if (listItem instanceof RedeemedVoucherSummary) {
					String tmpID = ((RedeemedVoucherSummary)listItem).getTransactionNumberID();
					
					if (tmpID != null && tmpID.equals(id)) {
						return i;
					}
				}
				else if (listItem instanceof RedeemedDealOrOfferSummary) {
					String tmpID = ((RedeemedDealOrOfferSummary)listItem).getVoucherNumber();
					
					if (tmpID != null && tmpID.equals(id)) {
						return i;
					}
				}
			}
		}
		
		return -1;
	}

}
