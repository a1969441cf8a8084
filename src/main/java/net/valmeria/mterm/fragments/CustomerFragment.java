/*
 * Runs one scanned customer's workflows inside a child fragment container: cashback, card pickup,
 * regular-customer signup, customer link, deals and vouchers, and OMV card pickup.
 * showCashbackStepFragment is the central state machine. Each step constant picks a child fragment
 * and fills the shared data objects. The child's listener then calls showCashbackStepFragment
 * again with the next step, and the ICustomerFragment launch methods are the outside entry points.
 * customerSummary comes from the arguments and is refreshed from the server on every resume.
 * recreateTurnoverSummary copies it into turnoverSummary. prepareCustomerDetails must have set
 * customerFragmentManager before any step that calls update() on it.
 */
package net.valmeria.mterm.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.activities.MainActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.tracking.RegularCustomerRandy;

public class CustomerFragment extends BaseFragment implements Serializable, ICustomerFragment, INotificationToggle
{

    /**
     * Step values are only matched against each other in the switch of showCashbackStepFragment,
     * so they need to be distinct but carry no other meaning; the two public ones can also be
     * passed in from outside.
     */
    public static final int STEP_CASHBACK_1 = 12;
    private final int STEP_CASHBACK_2 = 13;

    private final int STEP_PICKUP_1 = 21;


    private final int STEP_PICKUP_2 = 22;


    private final int STEP_OMV_PICKUP_1 = 75;


    private final int STEP_OMV_PICKUP_2 = 76;


    private final int STEP_REGULAR_1 = 31;

    private final int STEP_REGULAR_2 = 32;

    private final int STEP_REGULAR_DISABLED = 33;

    private final int STEP_UNASSIGNED = 40;

    private final int STEP_CUSTOMER_LINK = 51;

    public static final int STEP_DEALS_1 = 61;

    private final int STEP_VOUCHER_1 = 62;
    private final int STEP_VOUCHER_2 = 63;


    /**
     * Stays 0 until launchRegularCustomerDisabled stores a reason; STEP_REGULAR_DISABLED reads it
     * when building its fragment.
     */
    private int regularDisabledReason = 0;

    private RelativeLayout notificationLayout;

    /**
     * The same instances are injected into every ICustomerActionFragment shown, so values set by
     * one step are seen by the next; customerSummary is updated in place rather than replaced for
     * the same reason.
     */
    private CustomerSummary customerSummary;
    private CardPickupData cardPickupData;
    private OMVCardPickupData omvCardPickupData;
    private TurnoverSummary turnoverSummary;
    /**
     * Set by the deals list callback and cleared whenever a fragment that is not an
     * IVoucherFragment is shown.
     */
    VoucherToRedeemSummary voucherToRedeem;

    /**
     * Holds the child fragment most recently built by showCashbackStepFragment; the posted
     * transaction reads it later, so it can be ahead of what is on screen for a moment.
     */
    private Fragment currentFragment;

    private TextView titleView;

    /**
     * The summary travels through the arguments Bundle under "customerSummary" and is read back in
     * onCreateView, so CustomerSummary must stay Serializable.
     */
    public static CustomerFragment newInstance(CustomerSummary c)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("customerSummary", c);

        CustomerFragment customerFragment = new CustomerFragment();
        customerFragment.setArguments(bundle);
        return customerFragment;
    }


    @Override
    protected String getGoogleAnalyticsScreenName()
    {
        return null;
    }

    /**
     * Both INotificationToggle methods only forward to the notification helpers inherited from
     * BaseFragment.
     */
    @Override
    public void showIErrorNotification(String text)
    {
        showErrorNotification(text);
    }

    @Override
    public void hideINotification()
    {
        hideNotifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Only customerSummary is restored from the arguments; the pickup, turnover and OMV data
        // objects are created fresh on every view creation, so a recreated view starts every step
        // with empty data.
        View rootView = inflater.inflate(R.layout.fragment_cashback, container, false);

        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansLight());
        customerSummary = (CustomerSummary) getArguments().getSerializable("customerSummary");
        cardPickupData = new CardPickupData();
        turnoverSummary = new TurnoverSummary();
        omvCardPickupData = new OMVCardPickupData();


        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.rlNotification);
        if(notificationLayout != null)
        {
            notificationLayout.setVisibility(View.GONE);
        }



        // The tracking start is recorded only for customers flagged as potential regular
        // customers.
        if(customerSummary.isPotentialRegularCustomer())
        {
            RegularCustomerRandy.with(getActivity()).trackStart();
        }

        return rootView;
    }

    /**
     * Asks the server again for the scanned number and merges the answer into customerSummary;
     * dealerNumber stays 0 when no dealer is logged in, and nothing is requested when the fragment
     * is detached or no scanned number is stored.
     */
    public void reloadCustomerData()
    {
        long dealerNumber = 0;

        AuthenticatedDealerSummary dealer = UserManager.getInstance(getContext()).getDealer();

        if(dealer != null)
        {
            dealerNumber = dealer.getDealerNumber();
        }

        if(getActivity() == null || customerSummary == null || Helper.isNullOrEmpty(customerSummary.getScannedNumber()))
        {
            return;
        }

        MTermManager.getInstance(getActivity()).validateCardNumberOrCustomerNumber(new DataManager.IDataManagerListener()
        {
            @Override
            public void onRequestSucceeded(BaseResponse response)
            {
                // The cast assumes this request always answers with a
                // ValidateCardNumberOrCustomerNumberResponse.
                ValidateCardNumberOrCustomerNumberResponse valResponse = (ValidateCardNumberOrCustomerNumberResponse) response;

                CustomerSummary responseSummary = valResponse.getCustomerSummary();

                // Merging into the existing object keeps the references held by child fragments
                // and the manager current; the manager is then refreshed and turnoverSummary
                // re-copied.
                customerSummary.update(responseSummary);

                if (customerFragmentManager != null)
                {
                    customerFragmentManager.update();
                }

                recreateTurnoverSummary();


            }

            @Override
            public void onRequestFailed(BaseResponse response)
            {

                // Failure only has an effect when offline mode is active and the device is still
                // online: the screen is left with a back press if still shown. In every other case
                // the old data stays.
                if (ConfigSettings.OFFLINE_MODE_ACTIVE)
                {
                    if (ValmeriaHelper.isConnectedToInternet(CustomerFragment.this.getContext()))
                    {
                        // Check if fragment is still shown
                        if (CustomerFragment.this.getActivity() != null && CustomerFragment.this.isVisible())
                        {
                            CustomerFragment.this.getActivity().onBackPressed();
                        }
                        return;
                    }
                }
            }
        }, customerSummary.getScannedNumber(), dealerNumber);
    }

    /**
     * The reload runs on every resume, including the first one after onActivityCreated, so the
     * summary is refreshed each time the screen returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        reloadCustomerData();

        if (getActivity() instanceof MainActivity)
        {
            MainActivity activity = (MainActivity) getActivity();
            activity.showCustomViewInActionBar();
        }
    }

    /**
     * White-label builds start in pickup or link after the details panel is set up; all others go
     * straight to cashback step 1, which does that setup itself.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        UserManager userManager = UserManager.getInstance(getActivity());
        AuthenticatedDealerSummary authDealer = userManager.getDealer();

        // toString() is called directly on the result of getDealer().
        Log.d("WhiteLabelCheck", "authdealer: " + authDealer.toString());

        if (WhiteLabelHelper.isWhiteLabel(getActivity()))
        {
            prepareCustomerDetails();
            recreateTurnoverSummary();
            showInitialStep();
        }
        else
        {
            showCashbackStepFragment(CustomerFragment.STEP_CASHBACK_1);
        }
    }


    /**
     * Set by prepareCustomerDetails or setCustomerFragmentManager and cleared in onDestroy;
     * several steps call update() on it without a null check, so it must be set before they run.
     */
    ICustomerFragmentManager customerFragmentManager;

    /**
     * Nothing happens while detached. For a known step, the fragment is built with a listener that
     * advances the flow, the shared data is injected, and the container swap is posted. An unknown
     * step leaves currentFragment null and the screen unchanged.
     */
    public void showCashbackStepFragment(int step)
    {

        // Cleared first so that an unmatched step does not re-show the previous fragment.
        currentFragment = null;

        // The dealer is read before the activity check and is only used by the pickup step.
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();

        if (getActivity() != null)
        {
            // The keyboard is hidden before steps that take no typed input; getView() is assumed
            // non-null at those points.
            final InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));

            switch (step)
            {
                case STEP_CASHBACK_1:

                    Log.e("Turnover Step", turnoverSummary.toString());

                    // Each visit rebuilds the details panel and turnover copy and gets a new
                    // transaction id, so choosing "new purchase" in step 2 comes back here with a
                    // fresh UUID.
                    prepareCustomerDetails();
                    recreateTurnoverSummary();
                    turnoverSummary.setTransactionId(ValmeriaHelper.getRandomUUID());
                    currentFragment = CashbackStep1Fragment.newInstance(new CashbackStep1Fragment.ICashbackStep1FragmentListener()
                    {
                        @Override
                        public void onSaveClick()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_2);
                        }
                    });



                    break;

                case STEP_CASHBACK_2:
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    currentFragment = CashbackStep2Fragment.newInstance(new CashbackStep2Fragment.ICashbackStep2FragmentListener()
                    {
                        @Override
                        public void onNewPurchaseClick()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
                        }
                    });
                    break;


                case STEP_PICKUP_1:
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // Pickup data is refilled from the current summary with a new transaction id
                    // every time this step opens.
                    cardPickupData.setPickup(true);
                    cardPickupData.setCustomerOrCardNumber(customerSummary.getCustomerNumberOrCardNumber());
                    cardPickupData.setAlreadyRegular(customerSummary.isRegularCustomer());
                    cardPickupData.setHasAcceptedLatestTerms(customerSummary.hasAcceptedLatestTerms());
                    cardPickupData.setTransactionId(ValmeriaHelper.getRandomUUID());
                    cardPickupData.setCustomerId(customerSummary.getCustomerId());
                    // The regular part is shown only for a customer who is not yet regular, is a
                    // potential regular and whose dealer has the feature on; a customer who is
                    // already regular gets false, and white label forces false below.
                    cardPickupData.setShowRegularPart((!customerSummary.isRegularCustomer() && customerSummary.isPotentialRegularCustomer() && dealer.isRegularCustomerEnabled()));

                    if(WhiteLabelHelper.isWhiteLabel(getContext()))
                    {
                        cardPickupData.setShowRegularPart(false);
                    }

                    currentFragment = PickupStep1Fragment.newInstance(new PickupStep1Fragment.IRegularStep1FragmentListener()
                    {
                        @Override
                        public void onCardPicked()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_PICKUP_2);
                        }
                    });

                    break;


                case STEP_PICKUP_2:

                    // The reload is asynchronous, so step 2 first shows the old data and is
                    // refreshed when the answer arrives through update() and
                    // recreateTurnoverSummary.
                    reloadCustomerData();
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    currentFragment = PickupStep2Fragment.newInstance(new PickupStep2Fragment.IPickupStep3FragmentListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_REGULAR_1);
                            // After OK the flow moves on to regular step 1, and the manager is
                            // told to select entry 2.
                            customerFragmentManager.setSelection(2);
                        }
                    });
                    customerFragmentManager.update();
                    break;

                case STEP_REGULAR_1:
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    // Regular signup reuses cardPickupData with pickup turned off, and both the
                    // turnover and the pickup data get new transaction ids.
                    turnoverSummary.setTransactionId(ValmeriaHelper.getRandomUUID());
                    cardPickupData.setCustomerOrCardNumber(customerSummary.getCustomerNumberOrCardNumber());
                    cardPickupData.setAlreadyRegular(customerSummary.isRegularCustomer());
                    cardPickupData.setTransactionId(ValmeriaHelper.getRandomUUID());
                    cardPickupData.setCustomerId(customerSummary.getCustomerId());
                    cardPickupData.setPickup(false);
                    currentFragment = RegularStep1Fragment.newInstance(new RegularStep1Fragment.IRegularStep1FragmentListener()
                    {
                        @Override
                        public void onSaveClick()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_REGULAR_2);
                        }
                    });

                    break;

                case STEP_REGULAR_2:
                    reloadCustomerData();
                    currentFragment = RegularStep2Fragment.newInstance(new RegularStep2Fragment.IRegularStep2FragmentListener()
                    {
                        @Override
                        public void onOkClick()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
                        }
                    });

                    // The customer is marked regular locally right away and the manager refreshed,
                    // without waiting for the reload started above.
                    customerSummary.setRegularCustomer(true);
                    customerSummary.setPotentialRegularCustomer(false);

                    customerFragmentManager.update();

                    break;
                case STEP_REGULAR_DISABLED:

                    // The reason comes from the field stored by launchRegularCustomerDisabled just
                    // before this step.
                    currentFragment = RegularDisabledFragment.newInstance(new RegularDisabledFragment.IRegularDisabledFragmentListener()
                    {
                        @Override
                        public void onSolutionPackInfoClicked()
                        {
                            launchSolutionPackInfo();
                        }

                        @Override
                        public void onRegisterCustomerClicked()
                        {
                            launchRegistration();
                        }
                    }, regularDisabledReason);
                    break;

                case STEP_CUSTOMER_LINK:
                    // Link uses the scanned number as the new card number. A user chosen in the
                    // link fragment is merged into customerSummary, and a picked card continues in
                    // the same PICKUP_2 step as normal pickup.
                    cardPickupData.setPickup(true);
                    cardPickupData.setTransactionId(ValmeriaHelper.getRandomUUID());
                    cardPickupData.setNewCardNumber(customerSummary.getCustomerNumberOrCardNumber());
                    cardPickupData.setHasAcceptedLatestTerms(customerSummary.hasAcceptedLatestTerms());
                    cardPickupData.setShowRegularPart(true);
                    if(WhiteLabelHelper.isWhiteLabel(getContext()))
                    {
                        cardPickupData.setShowRegularPart(false);
                    }
                    currentFragment = LinkStep1Fragment.newInstance(new LinkStep1Fragment.ILinkStep1FragmentListener()
                    {
                        @Override
                        public void onUserSelected(CustomerSummary user)
                        {
                            customerSummary.update(user);

                            if (customerFragmentManager != null)
                            {
                                customerFragmentManager.update();
                            }
                        }

                        @Override
                        public void onCardPicked()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_PICKUP_2);
                        }
                    });

                    break;

                case STEP_DEALS_1:
                    currentFragment = DealsListFragment.newInstance(new DealsListFragment.VoucherRedeemCallback()
                    {
                        @Override
                        public void onVoucherRedeemed(VoucherToRedeemSummary voucher)
                        {
                            // The voucher is stored before switching, so the IVoucherFragment
                            // injection below hands it to VoucherStep1Fragment.
                            voucherToRedeem = voucher;
                            showCashbackStepFragment(CustomerFragment.this.STEP_VOUCHER_1);
                        }
                    });

                    break;

                case STEP_VOUCHER_1:
                    // Open voucher redeem step 1 fragment
                    turnoverSummary.setTransactionId(ValmeriaHelper.getRandomUUID());
                    currentFragment = VoucherStep1Fragment.newInstance(new VoucherStep1Fragment.IVoucherStep1FragmentListener()
                    {
                        @Override
                        public void onRedeemed(String formattedVoucherNumber)
                        {
                            // keep the formatted number on the voucher for the next step
                            voucherToRedeem.setFormattedVoucherNumber(formattedVoucherNumber);

                            showCashbackStepFragment(CustomerFragment.this.STEP_VOUCHER_2);
                        }


                    });
                    break;
                case STEP_VOUCHER_2:
                    currentFragment = VoucherStep2Fragment.newInstance(new VoucherStep2Fragment.IVoucherStep2FragmentListener()
                    {
                        @Override
                        public void onRedeemAnotherVoucherClicked()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_DEALS_1);
                        }
                    });
                    break;

                case STEP_OMV_PICKUP_1:
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                    // OMV pickup gets a new transaction ID and the customer's ID; its step 2 is
                    // built without a listener, so the OMV flow ends there.
                    omvCardPickupData.setTransactionID(ValmeriaHelper.getRandomUUID());
                    omvCardPickupData.setCustomerID(customerSummary.getCustomerId());

                    currentFragment = PickupOMVStep1Fragment.newInstance(new PickupOMVStep1Fragment.IPickUpOMVStep1FragmentListener()
                    {
                        @Override
                        public void onOMVCardPicked()
                        {
                            showCashbackStepFragment(CustomerFragment.this.STEP_OMV_PICKUP_2);
                        }
                    });
                    break;

                case STEP_OMV_PICKUP_2:
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    currentFragment = PickupOMVStep2Fragment.newInstance();

                    customerFragmentManager.update();
                    break;
            }

            // Every ICustomerActionFragment receives the same four shared objects; the title bar
            // is hidden when the fragment returns a null title.
            if (currentFragment != null)
            {
                if (currentFragment instanceof ICustomerActionFragment)
                {
                    ((ICustomerActionFragment) currentFragment).setCardPickupData(cardPickupData);
                    ((ICustomerActionFragment) currentFragment).setTurnoverSummary(turnoverSummary);
                    ((ICustomerActionFragment) currentFragment).setCustomerSummary(customerSummary);
                    ((ICustomerActionFragment) currentFragment).setOmvCardPickupData(omvCardPickupData);

                    String title = ((ICustomerActionFragment) currentFragment).getTitle(ResourceManager.getInstance(getActivity()));
                    if (title != null)
                    {
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        titleView.setVisibility(View.GONE);
                    }

                }

                // A voucher survives only while voucher fragments follow each other; for example,
                // going from deals to cashback step 1 sets voucherToRedeem to null.
                if (currentFragment instanceof IVoucherFragment)
                {
                    ((IVoucherFragment) currentFragment).setTurnoverSummary(turnoverSummary);
                    ((IVoucherFragment) currentFragment).setVoucherToRedeemSummary(voucherToRedeem);
                }
                else
                {
                    voucherToRedeem = null;
                }

                // replace child fragment with new fragment object
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The runnable reads currentFragment when it runs, not when it was posted,
                        // so if two steps are chosen before it runs, both posted runs show the
                        // later fragment. The Handler posts to the looper of the calling thread,
                        // here the main thread.
                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.replace(R.id.flFragmentsContainer, currentFragment);
                        // commit() throws if the state has already been saved, unlike
                        // commitAllowingStateLoss used in prepareCustomerDetails.
                        fragmentTransaction.commit();
                    }
                });
            }
        }
    }


    /**
     * Method checks which fragment is being shown currently and decides how to handle the return press
     */

    public void resetFragment()
    {

        // Hide notifications of the current fragment
        if (currentFragment instanceof BaseFragment)
        {
            ((BaseFragment) currentFragment).hideNotifications();
        }


        // step 1 fragments ask before cancelling and going back to cashback step 1
        if (
                (currentFragment instanceof CashbackStep1Fragment)
                || (currentFragment instanceof RegularStep1Fragment)
                || (currentFragment instanceof RegularStep2Fragment)
                || (currentFragment instanceof PickupStep1Fragment)
            )
        {
            // Only "Yes" returns to cashback step 1; "No" leaves the current step as it is.
            final ResourceManager rm = ResourceManager.getInstance(getActivity());
            showDialog(rm.getString(R.string.LABEL_CANCEL_TRANSACTION), rm.getString(R.string.INFO_CANCEL_TRANSACTION), rm.getString(R.string.BUTTON_YES), rm.getString(R.string.BUTTON_NO), new BaseActivity.OnCancelDialogClickListener()
            {
                @Override
                public void onOkBtnClick()
                {
                    showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
                }

                @Override
                public void onCancelBtnClick()
                {

                }
            });
        }
        else if (currentFragment instanceof CashbackStep2Fragment)
        {
            // Cashback step 2 has nothing open, so it goes back without asking.
            showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
        }
        else if (
                (currentFragment instanceof RegularStep1Fragment)
                        || (currentFragment instanceof RegularStep2Fragment)
                        || (currentFragment instanceof RegularStep2Fragment)
                        || (currentFragment instanceof PickupStep2Fragment)
                )
        {
            showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
        }
        else if (currentFragment instanceof PickupStep1Fragment)
        {
            ((PickupStep1Fragment) currentFragment).stopScanning();
            showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
        }


    }


    @Override
    public CustomerSummary getCustomerSummary()
    {
        return customerSummary;
    }


    /**
     * Whichever of this setter and prepareCustomerDetails runs last decides which manager is used.
     */
    @Override
    public void setCustomerFragmentManager(ICustomerFragmentManager customerFragmentManager)
    {

        this.customerFragmentManager = customerFragmentManager;
    }


    /**
     * turnoverSummary holds copies, not references, so this must run after every change to
     * customerSummary; the terms link field is filled with the culture id.
     */
    public void recreateTurnoverSummary()
    {
        // we fill the turnoversummary as much as possible already, since we also refill it after reloading customerdata

        turnoverSummary.setCustomerNumberOrCardNumber(customerSummary.getCustomerNumberOrCardNumber());
        turnoverSummary.setAllowedToPickCard(customerSummary.isAllowedToPickCard());
        turnoverSummary.setPotentialRegularCustomer(customerSummary.isPotentialRegularCustomer());
        turnoverSummary.setRegularCustomer(customerSummary.isRegularCustomer());
        turnoverSummary.setPremiumMember(customerSummary.isPremiumMember());
        turnoverSummary.setCustomerId(customerSummary.getCustomerId());
        turnoverSummary.setHasAcceptedLatestTerms(customerSummary.hasAcceptedLatestTerms());
        turnoverSummary.setTermsLink(customerSummary.getCultureId());
        turnoverSummary.setValidatedCashbackCardNumber(customerSummary.getValidatedCashbackCardNumber());
    }

    public Fragment getCurrentFragment()
    {
        return currentFragment;
    }

    /**
     * On tablets a CustomerDetailFragment is embedded as the manager; on phones the host activity
     * must implement ICustomerFragmentManager, or the cast throws ClassCastException. Each
     * cashback step 1 calls this again, so the tablet panel is replaced by a new instance every
     * time.
     */
    public void prepareCustomerDetails()
    {

        if (getResources().getBoolean(R.bool.isTablet))
        {
            final CustomerDetailFragment customerDetailFragment = CustomerDetailFragment.newInstance(customerSummary, this);
            customerFragmentManager = customerDetailFragment;

            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.replace(R.id.rlCustomerDetails, customerDetailFragment);
                    // commitAllowingStateLoss does not throw when the post runs after the state
                    // was saved; in that case the panel is not restored with the state.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        }
        else
        {
            customerFragmentManager = ((ICustomerFragmentManager) getActivity());
            customerFragmentManager.init(this, customerSummary);
        }
    }


    @Override
    public void launchRegularCustomer()
    {
        showCashbackStepFragment(CustomerFragment.this.STEP_REGULAR_1);
    }

    /**
     * The reason must be stored before switching, because the STEP_REGULAR_DISABLED case reads the
     * field.
     */
    @Override
    public void launchRegularCustomerDisabled(int disabledState)
    {
        this.regularDisabledReason = disabledState;
        showCashbackStepFragment(CustomerFragment.this.STEP_REGULAR_DISABLED);
    }


    @Override
    public void launchCardPickup()
    {
        showCashbackStepFragment(CustomerFragment.this.STEP_PICKUP_1);
    }

    @Override
    public void launchOMVCardpickup()
    {
        showCashbackStepFragment(CustomerFragment.this.STEP_OMV_PICKUP_1);
    }

    /**
     * When the no-associated-member text has at least 10 characters and the dealer has no
     * associated customer, an OK dialog comes first and then starts registration with
     * startActivity, without the turnover flag. Otherwise registration starts at once for a
     * result, with startedMRMFromTurnover set. Tablets get CustomerRegistrationMainActivity and
     * phones CustomerRegistrationSmartphoneActivity.
     */
    @Override
    public void launchRegistration()
    {

        if (getActivity() != null)
        {
            String linkAssociate = ResourceManager.getInstance(getActivity()).getString(R.string.DIALOG_CONTENT_NO_ASSOCIATED_MEMBER);

            if (linkAssociate != null && linkAssociate.length() >= 10 && !UserManager.getInstance(getActivity()).getDealer().hasAssociatedCustomer())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(linkAssociate);

                builder.setPositiveButton(ResourceManager.getInstance(getActivity()).getString(R.string.BUTTON_OK), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent registerIntent;
                        if (getActivity().getResources().getBoolean(R.bool.isTablet))
                        {
                            registerIntent = new Intent(getActivity(), CustomerRegistrationMainActivity.class);
                        }
                        else
                        {
                            registerIntent = new Intent(getActivity(), CustomerRegistrationSmartphoneActivity.class);
                        }
                        registerIntent.putExtra("cardnumber", customerSummary.getCustomerNumberOrCardNumber());

                        startActivity(registerIntent);
                    }
                });
                builder.create().show();
            }
            else
            {
                Intent registerIntent;
                if (getActivity().getResources().getBoolean(R.bool.isTablet))
                {
                    registerIntent = new Intent(getActivity(), CustomerRegistrationMainActivity.class);
                }
                else
                {
                    registerIntent = new Intent(getActivity(), CustomerRegistrationSmartphoneActivity.class);
                }
                Log.d("CustomerRegistrationA", getActivity().toString());
                registerIntent.putExtra("cardnumber", customerSummary.getCustomerNumberOrCardNumber());
                registerIntent.putExtra("startedMRMFromTurnover", true);

                // Starting through the activity sends the result to the activity's
                // onActivityResult, not to this fragment.
                getActivity().startActivityForResult(registerIntent, CustomerRegistrationMainActivity.REQUEST_CODE_COMING_FROM_TURNOVER);
            }
        }

    }

    @Override
    public void launchCashback()
    {
        showCashbackStepFragment(CustomerFragment.this.STEP_CASHBACK_1);
    }

    @Override
    public void launchCustomerLink()
    {
        showCashbackStepFragment(CustomerFragment.this.STEP_CUSTOMER_LINK);
    }

    @Override
    public void launchDealsAndOffers()
    {
        showCashbackStepFragment(CustomerFragment.this.STEP_DEALS_1);
    }

    public void launchSolutionPackInfo()
    {
        // Get url, launch url
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        // The link text from the resources is opened with ACTION_VIEW in whatever app handles it.
        Intent solutionPackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rm.getString(R.string.LINK_SOLUTION_PACK)));
        startActivity(solutionPackIntent);
    }

    @Override
    public boolean hasOpenTransaction()
    {
        if (currentFragment != null && currentFragment instanceof ICustomerActionFragment)
        {
            return ((ICustomerActionFragment) currentFragment).hasOpenTransaction();
        }

        return false;
    }


    /**
     * Pickup takes precedence over link; when neither is allowed no fragment is shown and the
     * container stays empty.
     */
    private void showInitialStep()
    {
        if (isCardPickupAllowed() || isCustomerLinkAllowed())
        {
            if (isCardPickupAllowed())
            { // Pick up card first case
                showCashbackStepFragment(STEP_PICKUP_1);
            }
            else if (isCustomerLinkAllowed())
            { // Customer link first case
                showCashbackStepFragment(STEP_CUSTOMER_LINK);
            }
            else
            {
                // Goes back as no transaction can be executed
                getActivity().onBackPressed();
            }
        }
    }

    private boolean isCardPickupAllowed()
    {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();
        boolean isCardPickupAllowed = false;

        // White label ignores the dealer flag, so only the customer's permission counts; otherwise
        // both must hold, for example pickup enabled but customer not allowed gives false.
        if (WhiteLabelHelper.isWhiteLabel(getActivity()))
        {
            isCardPickupAllowed = customerSummary.isAllowedToPickCard();
        }
        else
        {
            isCardPickupAllowed = dealer.isCardPickupEnabled() && customerSummary.isAllowedToPickCard();
        }

        return isCardPickupAllowed;
    }

    private boolean isCustomerLinkAllowed()
    {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();
        boolean isCustomerLinkAllowed = false;

        if (WhiteLabelHelper.isWhiteLabel(getActivity()))
        {
            // Link is offered only to customers who are not fully registered; outside white label
            // the dealer's card pickup flag is also required.
            isCustomerLinkAllowed = !customerSummary.isFullyRegistered();
        }
        else
        {
            isCustomerLinkAllowed = dealer.isCardPickupEnabled() && !customerSummary.isFullyRegistered();
        }

        return isCustomerLinkAllowed;
    }

    @Override
    public void onDestroy()
    {
        // Assumes customerFragmentManager was set; its references are released before the action
        // bar view is hidden and the current child is dropped.
        customerFragmentManager.deleteReferences();
        customerFragmentManager = null;

        if (getActivity() instanceof MainActivity)
        {
            MainActivity activity = (MainActivity) getActivity();
            activity.hideCustomViewInActionBar();
        }

        currentFragment = null;
        super.onDestroy();
    }

}
