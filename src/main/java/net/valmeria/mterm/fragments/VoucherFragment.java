/*
 * Host screen for a two-step voucher redemption that swaps child fragments in its container.
 * showStep creates the child for a step and hands it the shared voucher summary and a turnover
 * summary. It then posts the replace transaction and sets the host title from the child. Step 2
 * shows VoucherStep1Fragment, whose redeem callback records the voucher number and moves to step 3
 * (VoucherStep2Fragment). From there the user can go back to the main scan screen. resetFragment
 * acts on whichever child is current: a confirmation dialog for the first, a back press for the
 * second.
 */
package net.valmeria.mterm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.MainActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;

public class VoucherFragment extends BaseFragment implements IResettableFragment{

	/**
	 * The same object is given to both children, so the voucher number set after step 2 is visible
	 * to the step-3 fragment.
	 */
	VoucherToRedeemSummary voucherSummary;
	/**
	 * Created fresh each time step 2 is shown, and the same instance is then passed on to step 3.
	 */
	TurnoverSummary turnoverSummary;
	
	TextView titleView;
	
	private String fallbackVoucherNumber;
    /**
     * The child last created by showStep; resetFragment chooses its action from this object's
     * type.
     */
    private Fragment currentFragment;
	
	/**
	 * setVoucherSummary also stamps a new random transaction ID on the passed summary, which the
	 * caller then shares with this fragment.
	 */
	public static VoucherFragment newInstance(VoucherToRedeemSummary voucherToRedeemSummary){
		VoucherFragment ret = new VoucherFragment();
        ret.setVoucherSummary(voucherToRedeemSummary);
        // Kept in the arguments as well, so a fragment recreated by the system has the summary.
        Bundle bundle = new Bundle();
        bundle.putSerializable("voucherSummary", voucherToRedeemSummary);
        ret.setArguments(bundle);
		return ret;
	}/* END newInstance() */

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View ret = inflater.inflate(R.layout.fragment_voucher, container, false);
        voucherSummary = (VoucherToRedeemSummary) getArguments().getSerializable("voucherSummary");
		// showStep writes to this view, so it must run after onCreateView.
		titleView = (TextView) ret.findViewById(R.id.tvTitle);
        titleView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansLight());
		
		return ret;
	}/* END onCreateView() */
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// By this callback onCreateView has run, so titleView and getView() are set for showStep.
		showStep(2);
	}/* END onActivityCreated() */
	
	private void showStep(int step){
		
		// For a step other than 2 or 3 this stays null, so the block below is skipped and the
		// container and title keep their current content.
		currentFragment = null;

        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		switch(step){
			case 2:
                currentFragment = VoucherStep1Fragment.newInstance(new VoucherStep1Fragment.IVoucherStep1FragmentListener() {
                    @Override
                    public void onRedeemed(String voucherNumber) {
                        // A null or empty number from the child falls back to
                        // fallbackVoucherNumber before the flow moves to step 3.
                        voucherSummary.setFormattedVoucherNumber(Helper.isNullOrEmpty(voucherNumber) ? fallbackVoucherNumber : voucherNumber);
                        showStep(3);
                    }/* END onRedeemed() */
                });
                turnoverSummary = new TurnoverSummary();
                // A new random ID each time, so a repeat of step 2 starts a separate turnover.
                turnoverSummary.setTransactionId(ValmeriaHelper.getRandomUUID());
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;

			case 3:
                currentFragment = VoucherStep2Fragment.newInstance(new VoucherStep2Fragment.IVoucherStep2FragmentListener() {
                    @Override
                    public void onRedeemAnotherVoucherClicked() {
                        ((MainActivity) getActivity()).showMainScanFragment();

                    }/* END onRedeemAnotherVoucherClicked() */

                });
                //hide keyboard if its displayed
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                break;
		}/* END SWITCH */
		
		// Both step fragments are cast to IVoucherFragment, so any child added to the switch must
		// implement it.
		if(currentFragment != null){
            ((IVoucherFragment) currentFragment).setTurnoverSummary(turnoverSummary);
			((IVoucherFragment) currentFragment).setVoucherToRedeemSummary(voucherSummary);

            // The commit is deferred to a later message on this thread's looper. The runnable
            // reads currentFragment when it runs, so if showStep runs again first, the newer child
            // is the one committed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                    transaction.replace(R.id.flFragmentsContainer, currentFragment);
                    transaction.commit();
                }/* END run() */
            });

            // The title changes at once, before the posted transaction shows the new child.
            String title = ((IVoucherFragment) currentFragment).getTitle(ResourceManager.getInstance(getActivity()));
			if(title != null){
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
			}/* END IF */
			else{
                titleView.setVisibility(View.GONE);
			}/* END ELSE */
		}/* END IF */
		
	}/* END showStep() */

    @Override
    public void resetFragment() {
        if(currentFragment instanceof BaseFragment) {
            ((BaseFragment)currentFragment).hideNotifications();
        }/* END IF */
        if(currentFragment instanceof VoucherStep1Fragment) {
            // ask before cancelling the scan
            ResourceManager rm = ResourceManager.getInstance(getActivity());

            // Yes stops scanning on the child; No leaves the step running. The click handler reads
            // currentFragment at click time, not when the dialog opens.
            showDialog(
                rm.getString(R.string.LABEL_CANCEL_TRANSACTION),
                rm.getString(R.string.INFO_CANCEL_TRANSACTION),
                rm.getString(R.string.BUTTON_YES),
                rm.getString(R.string.BUTTON_NO),
                new BaseActivity.OnCancelDialogClickListener() {

                    @Override
                    public void onOkBtnClick() {
                        ((VoucherStep1Fragment) currentFragment).stopScanning();
                    }

                    @Override
                    public void onCancelBtnClick() {
                        //do nothing
                    }
                }
            );
        }/* END IF */
        else if(currentFragment instanceof VoucherStep2Fragment) {
            // On the result step, a reset is passed to the activity as a back press.
            getActivity().onBackPressed();
        }/* END IF */
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }/* END getCurrentFragment() */

    public VoucherToRedeemSummary getVoucherSummary() {
        return voucherSummary;
    }/* END getVoucherSummary() */

    /**
     * The summary must not be null, since it is used directly; each call replaces its transaction
     * ID with a new random one.
     */
    public void setVoucherSummary(VoucherToRedeemSummary voucherSummary) {
        this.voucherSummary = voucherSummary;
        this.voucherSummary.setTransactionId(ValmeriaHelper.getRandomUUID());
    }/* END setVoucherSummary() */
}/* END CLASS VoucherFragment */
