/*
 * Runs the report screen: a title, a child overview list, and a detail fragment that on phones
 * replaces the list on the back stack and on tablets opens in a side pane. It listens to the
 * overview's taps and refreshes, to the turnover detail's cancel request, and to data manager
 * responses. Loading runs from refreshDailyTransactions through MTermManager.loadDailyTransactions
 * to onRequestSucceeded or onRequestFailed, which pass the data to the overview and end its
 * spinner. A cancellation first asks for a reason in a dialog, then sends the request; on success
 * the pending turnover is marked canceled, its detail is shown again and the list is reloaded.
 */
package net.valmeria.mterm.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.CancellationReason;
import net.valmeria.mterm.manager.businessobjects.DailyTransactions;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;
import net.valmeria.mterm.provider.dataobjects.CancelTurnoverResponse;
import net.valmeria.mterm.provider.dataobjects.GetDailyTransactionsResponse;
import net.valmeria.mterm.provider.dataobjects.GetSettingsResponse;
import net.valmeria.mterm.provider.dataobjects.TurnoverStatus;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class ReportFragment extends BaseFragment implements IResettableFragment, ReportDailyOverviewFragment.ReportDailyOverviewFragmentListener, TurnoverDetailFragment.TurnoverDetailFragmentListener, DataManager.IDataManagerListener {

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return null;
	}
	
	/**
	 * Read in onCreateView; decides between replacing the list and using the side pane.
	 */
	private boolean isTabletLayout = false;
	
	private TextView titleView;
	private ScrollView contentScrollView;
	private ScrollView subContentScrollView;

	/**
	 * Non-null only while the overview is the fragment in the container: showFragment clears it,
	 * and loadOverviewFragment sets it again afterwards.
	 */
	private ReportDailyOverviewFragment overviewFragment;
	
	/**
	 * Null until the first load and again after a pull-to-refresh; handed to each new overview
	 * fragment.
	 */
	private DailyTransactions dailyTransactions;
	
	/**
	 * Remembered so that clearDetailFragment knows whether to pop or remove something.
	 */
	private Fragment detailFragment;
	
	/**
	 * Held from OnCancelTurnover until the cancel response arrives; cleared on both success and
	 * failure.
	 */
	private TurnoverSummary pendingTurnover;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_report, container, false);
		
		titleView = (TextView)view.findViewById(R.id.tvTitle);
		titleView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansLight());

		contentScrollView = (ScrollView)view.findViewById(R.id.svContent);
		subContentScrollView = (ScrollView)view.findViewById(R.id.svSubContent);
		
		isTabletLayout = getResources().getBoolean(R.bool.isTablet);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadOverviewFragment();
		refreshDailyTransactions();
	}
	
	/**
	 * Clears overviewFragment first because the replaced fragment is no longer the overview. It
	 * also undoes hackListView's hold on the scroll view and closes any detail before the new
	 * fragment goes in.
	 */
	private void showFragment(Fragment fragment, boolean addToBackStack) {
		overviewFragment = null;
		
		if (contentScrollView != null) {
			contentScrollView.requestDisallowInterceptTouchEvent(false);
			contentScrollView.setOnTouchListener(null);
		}
		
		hideNotifications();
		clearDetailFragment();
		
		if (fragment != null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.replace(R.id.flFragmentsContainer, fragment);
			if (addToBackStack) {
				// Only phone details go on the back stack, so Back returns to the overview.
				transaction.addToBackStack(null);
			}
			transaction.commit();
			
			if (fragment instanceof IStepFragment) {
				String title = ((IStepFragment)fragment).getTitle(ResourceManager.getInstance(getActivity()));
				
				if (title != null) {
					titleView.setText(title);
				}
			}
		}
	}
	
	private void showDetailFragment(Fragment fragment) {
		if (!isTabletLayout) {
			showFragment(fragment, true);
		}
		else {
			// The pane stays hidden until a detail is shown and is hidden again by
			// clearDetailFragment.
			subContentScrollView.setVisibility(View.VISIBLE);
			
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.replace(R.id.svSubContent, fragment);
			transaction.commit();
		}
		
		detailFragment = fragment;
	}
	
	private void clearDetailFragment() {
		if (detailFragment != null) {
			if (!isTabletLayout) {
				// Guards against popping an empty back stack.
				if (getChildFragmentManager().getBackStackEntryCount() > 0) {
					getChildFragmentManager().popBackStack();
				}
			}
			else {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.remove(detailFragment);
				transaction.commit();
				
				subContentScrollView.setVisibility(View.GONE);
			}
			
			detailFragment = null;
		}
	}
	
	/**
	 * Order matters: overviewFragment is set after showFragment, which clears it, and before
	 * refreshDailyTransactions, which would otherwise take the resetFragment branch.
	 */
	private void loadOverviewFragment() {
		ReportDailyOverviewFragment fragment = ReportDailyOverviewFragment.newInstance(dailyTransactions, this);
		showFragment(fragment, false);
		overviewFragment = fragment;
		
		refreshDailyTransactions();
	}
	
	private void showVoucherDetail(RedeemedVoucherSummary voucher) {		
		VoucherDetailFragment fragment = VoucherDetailFragment.newInstance(voucher);
		showDetailFragment(fragment);
	}
	
	private void showTurnoverDetail(TurnoverSummary turnover) {		
		TurnoverDetailFragment fragment = TurnoverDetailFragment.newInstance(turnover, this);
		showDetailFragment(fragment);
	}
	
	private void showDofferDetail(RedeemedDealOrOfferSummary doffer) {		
		DofferDetailFragment fragment = DofferDetailFragment.newInstance(doffer);
		showDetailFragment(fragment);
	}
	
	/**
	 * Keeps the outer ScrollView from taking vertical drags that should scroll the list inside it.
	 */
	public void hackListView(final View lvContent) {
		if (contentScrollView != null) {
			lvContent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false still lets the list handle the touch itself.
					contentScrollView.requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			
			contentScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					// Setup onTouch listener with hack to prevent the scrollview
					// from stealing the list's scroll events
					boolean handled = false;

					// The starting values are overwritten by getLocationOnScreen with the list's
					// top-left screen position.
					int[] l = new int[] { 1, 2 };
					lvContent.getLocationOnScreen(l);
					int x = l[0];
					int y = l[1];
					int w = lvContent.getWidth();
					int h = lvContent.getHeight();

					float rawX = ev.getRawX();
					float rawY = ev.getRawY();

					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						// Strict bounds in raw screen coordinates: a list at (0, 200) sized
						// 480x600 takes touches with 0 < rawX < 480 and 200 < rawY < 800, so its
						// edge pixels do not count.
						if (rawX > x && rawX < (x + w) && rawY > y	&& rawY < (y + h)) {
							contentScrollView.clearFocus();
							contentScrollView.requestDisallowInterceptTouchEvent(true);
							lvContent.requestFocus();
							handled = true;
						}
					} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
						if (rawX > x && rawX < (x + w) && rawY > y && rawY < (y + h)) {
							contentScrollView.clearFocus();
							contentScrollView.requestDisallowInterceptTouchEvent(true);
							lvContent.requestFocus();
							handled = true;
						}
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {
						// On release focus always goes back to the list, but the event is not
						// consumed.
						contentScrollView.clearFocus();
						contentScrollView.requestDisallowInterceptTouchEvent(true);
						lvContent.requestFocus();
					}
					
					return handled;
				}
			});
		}
	}
	
	/**
	 * Loads only while an overview exists; otherwise resetFragment creates one, which is set
	 * before its own refresh and so takes the loading branch.
	 */
	private void refreshDailyTransactions() {
		if (overviewFragment != null) {
			overviewFragment.beginShowingRefresh();
			// The result arrives in onRequestSucceeded or onRequestFailed.
			MTermManager.getInstance(getActivity()).loadDailyTransactions(this);
		}
		else {
			resetFragment();
		}
	}
	
	// interface IResettableFragment
	@Override
	public void resetFragment() {
		if (overviewFragment == null) {
			loadOverviewFragment();
		}
		
		refreshDailyTransactions();
	}
	
	// interface ReportDailyOverviewFragmentListener
	@Override
	public void onRedeemedVoucherClicked(RedeemedVoucherSummary voucher) {
		showVoucherDetail(voucher);
	}
	
	@Override
	public void onTurnoverClicked(TurnoverSummary turnover) {
		showTurnoverDetail(turnover);
	}
	
	@Override
	public void onDofferClicked(RedeemedDealOrOfferSummary doffer) {
		showDofferDetail(doffer);
	}
	
	@Override
	public void onRefreshDailyOverview() {
		// Don't use the old daily transactions and reload them from the server
		dailyTransactions = null;
		refreshDailyTransactions();
	}
	// End interface ReportDailyOverviewFragmentListener
	
	// interface TurnoverDetailFragmentListener
	@Override
	public void OnCancelTurnover(final TurnoverSummary turnover) {
		// Stored before the dialog because the success handler reads it.
		pendingTurnover = turnover;
		
		// ask for reason
		CancellationReasonDialogFragment cancellationReasonDialog = CancellationReasonDialogFragment.newInstance(
					MTermManager.getInstance(getActivity()).getSettings().getCancellationReasons(),
					new CancellationReasonDialogFragment.OnCancellationReasonSelectionListener() {
						@Override
						public void OnAbortCancellationReasonSelection() {}
						
						@Override
						public void OnSelectCancellationReason(final CancellationReason reason) {
							hideNotifications();

							final ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

							// display progress dialog
							showProgressDialog(resourceManager.getString(R.string.PROGRESS_TITLE),
									resourceManager.getString(R.string.PROGRESS_TITLE),
									new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										hideNotifications();
										// Cancelling the progress dialog drops the requests this
										// fragment has in flight.
										MTermManager.getInstance(getActivity()).cancelRequests(ReportFragment.this);
									}
								});
							
							// send request
							MTermManager.getInstance(getActivity()).cancelTurnover(ReportFragment.this, turnover.getTurnoverID(), reason.getId());
							AnalyticsHelper.logCancellation(getActivity(), reason.getKey());
						}
					});
		
		// We begin showing the dialog, all further steps are initiated from its selection callbacks
		cancellationReasonDialog.show(getFragmentManager(), "CancellationReasonDialog");

	}
	// End interface TurnoverDetailFragmentListener
	
	// interface IDataManagerListener
	@Override
	public void onRequestSucceeded(BaseResponse response) {
		if (response instanceof GetDailyTransactionsResponse) {
			dailyTransactions = ((GetDailyTransactionsResponse)response).getDailyTransactions();
			
			// On phones a detail may have replaced the overview; the data then stays in the field
			// for the next overview.
			if (overviewFragment != null) {
				hideNotifications();
				overviewFragment.setDailyTransactions(dailyTransactions);
				overviewFragment.endRefreshing();
			}
		}
		else if (response instanceof CancelTurnoverResponse) {
			hideProgressDialog();
			
			final ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
			
			// refresh turnover
			pendingTurnover.setTurnoverStatus(TurnoverStatus.CANCELED);
			
			// On phones this first pops the old detail through clearDetailFragment and then pushes
			// the new one.
			showTurnoverDetail(pendingTurnover);

			pendingTurnover = null;
			
			showSuccessNotification(resourceManager.getString(R.string.SUCCESS_PURCHASE_CANCELLED));
			
			// update overview if any
			if (overviewFragment != null) {
				refreshDailyTransactions();
			}
		}
	}
	
	@Override
	public void onRequestFailed(BaseResponse response) {
		// Only non-list requests opened a progress dialog; the list load uses the list's own
		// spinner.
		if (!(response instanceof GetDailyTransactionsResponse)) {
			hideProgressDialog();
		}
		
		if (response instanceof GetSettingsResponse || response instanceof CancelTurnoverResponse) {
			pendingTurnover = null;
			
			// On tablets the failure goes to the detail pane's fragment instead, and the return
			// skips this fragment's own handling.
			if (isTabletLayout && detailFragment != null && detailFragment instanceof BaseFragment) {
				((BaseFragment)detailFragment).onRequestFailed(response);
				
				return;
			}
		}
		else if (response instanceof GetDailyTransactionsResponse) {			
			if (overviewFragment != null) {
				// Stops the spinner even when the load failed.
				overviewFragment.endRefreshing();
			}
		}
		
		super.onRequestFailed(response);
	}
	// End interface IDataManagerListener

}
