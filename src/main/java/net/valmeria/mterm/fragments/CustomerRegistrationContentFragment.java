/*
 * Builds the closing screen of a customer registration flow and fills it one way for the
 * smartphone activity and another for the main activity. onCreateView inflates the layout, reads
 * the white-label and tablet flags, wires the loyalty-merchants button, then picks
 * setResourcesSmartPhone or setResources by the hosting activity's type. If the shared view model
 * is gone, the bare layout is returned with none of this setup. onResume reads the nearby dealers
 * from the view model and starts a slide-in of the finished image, and when that slide-in ends the
 * loyalty button fades in if any dealers exist.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.CodeGenerator;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.Dealer;

public class CustomerRegistrationContentFragment extends BaseCustomerRegistrationFragment {

    /**
     * Can be null when the inflated layout has no btnShowLoyaltyMerchants, so every use checks it
     * first.
     */
    private Button loyaltyMerchantsButton;
    /**
     * Set in onCreateView and read only by the smartphone path, where either flag being true swaps
     * in the grey image.
     */
    private boolean whiteLabel = false;
    private boolean notTablet = false;
    private ImageView registrationFinishedImage;
    /**
     * Assigned only in onResume, so on a first onCreateView it is still null when setResources
     * reads it.
     */
    private List<Dealer> nearbyDealers;
    private ImageView cashbackQrCodeImage;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CustomerRegistrationFinished";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crm_content, container, false);
        // With no view model the fields keep their defaults and no listeners or texts are set.
        if(!checkIfCRMViewModelIsStillPresent())
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerContent Fragment");
        else {

            whiteLabel = WhiteLabelHelper.isWhiteLabel(getContext());
            // The isTablet resource boolean is inverted, so a true value here means a non-tablet
            // configuration.
            notTablet = !getContext().getResources().getBoolean(R.bool.isTablet);

            loyaltyMerchantsButton = (Button) view.findViewById(R.id.btnShowLoyaltyMerchants);
            if (loyaltyMerchantsButton != null) {
                loyaltyMerchantsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands the current view model to the listener with the step value 4.
                        listener.onSubmit(4, crmViewModel);
                    }
                });
            }

            registrationFinishedImage = (ImageView) view.findViewById(R.id.ivRegistrationFinished);

            // An activity of neither type gets the layout with no texts, fonts or images applied.
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                setResourcesSmartPhone(view);
            } else if (getActivity() instanceof CustomerRegistrationMainActivity) {
                setResources(view);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isCRMViewModelNotNull(crmViewModel)) {
            nearbyDealers = crmViewModel.getNearbyDealers();
            if (loyaltyMerchantsButton != null) {
                ResourceManager res = ResourceManager.getInstance(getActivity());
                // Runs on every resume, so the button text is refreshed with the current dealer
                // count and the slide-in replays each time.
                animateLoyaltyMerchants(res);
            }
        }
    }

    @Override
    protected void setResourcesSmartPhone(View v) {

        super.setResourcesSmartPhone(v);

        ResourceManager res = ResourceManager.getInstance(getActivity());
        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());

        TextView mTitleInfo = (TextView) v.findViewById(R.id.tvTitleThankYou);
        if (mTitleInfo != null) {
            mTitleInfo.setText(res.getString(R.string.CONTENT_MRM_SMARTPHONE_REGISTER_COMPLETE));
            mTitleInfo.setTypeface(res.getOpenSansRegular());
            mTitleInfo.setTextColor(primaryDarkColor);
        }

        TextView mMiddleText = (TextView) v.findViewById(R.id.tvInformation);
        if (mMiddleText != null) {
            // Predial and number are joined as "+predial number" inside bold tags, and
            // Html.fromHtml below turns those tags into styled text.
            String mNumberEmail = "<b> +" + crmViewModel.getRegisterCustomerData().getPhonePredial() + " "
                    + crmViewModel.getRegisterCustomerData().getPhoneNumber() + "</b>";
            String mEmail = "<b>" + crmViewModel.getRegisterCustomerData().getEmailAddress() + "</b>";
            String mInformationText = res.getFormattedString(R.string.INFO_MRM_SMARTPHONE_REGISTER_COMPLETE, mNumberEmail, mEmail);
            mMiddleText.setText(Html.fromHtml(mInformationText));
            mMiddleText.setTypeface(res.getOpenSansRegular());
            mMiddleText.setTextColor(primaryDarkColor);
        }

        Button btnNewRegistration = (Button) v.findViewById(R.id.btnNewRegistration);
        if (btnNewRegistration != null) {
            // The cast holds because onCreateView only calls this method when the activity is a
            // CustomerRegistrationSmartphoneActivity.
            btnNewRegistration.setText(((CustomerRegistrationSmartphoneActivity) getActivity()).mStartMRMAgain);
            btnNewRegistration.setTypeface(res.getOpenSansRegular());
            setBtnBackground(btnNewRegistration);
            btnNewRegistration.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // A fresh, empty CRMViewModel with step 0 is submitted, so the next
                        // registration starts without the finished customer's data.
                        listener.onSubmit(0, new CRMViewModel());
                    }
                    // Returning true consumes the touch, and onSubmit runs only when the touch
                    // is released.
                    return true;
                }
            });
        }

        Button btnTurnOverMode = (Button) v.findViewById(R.id.goToTurnover);
        if (btnTurnOverMode != null) {
            btnTurnOverMode.setText(((CustomerRegistrationSmartphoneActivity) getActivity()).mGoToTurnOverTitle);
            btnTurnOverMode.setTypeface(res.getOpenSansRegular());
            setBtnBackground(btnTurnOverMode);
            btnTurnOverMode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // instanceof is false when getActivity() returns null, so a release after the
                    // fragment is detached does nothing.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            && getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                        ((CustomerRegistrationSmartphoneActivity) getActivity()).leaveMemberRegistrationMode();
                    }
                    return true;
                }
            });
        }

        // Sets the grey image when the app is white-label or when isTablet is false.
        if (whiteLabel || notTablet) {
            registrationFinishedImage.setImageResource(R.drawable.thank_you_notification_grey);
        }
    }

    @Override
    protected void setResources(View v) {

        super.setResources(v);

        ResourceManager res = ResourceManager.getInstance(getActivity());
        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());

        TextView mTitleInfo = (TextView) v.findViewById(R.id.tvTitleThankYou);
        // Falls back to an empty company name when there is no dealer summary, so the format
        // string still gets its argument.
        mTitleInfo.setText(res.getFormattedString(R.string.INFO_THANK_YOU_REGULAR, getAuthDealerSummary() != null ? getAuthDealerSummary().getCompanyName() : ""));
        mTitleInfo.setTypeface(res.getOpenSansSemibold());
        mTitleInfo.setTextColor(primaryDarkColor);

        TextView mMiddleText = (TextView) v.findViewById(R.id.tvInformation);
        mMiddleText.setText(res.getString(R.string.REGISTRATION_COMPLETE_TEXT));
        mMiddleText.setTypeface(res.getOpenSansRegular());
        mMiddleText.setTextColor(primaryDarkColor);

        // Unlike the smartphone path, only white-label mode switches the image here; device size
        // plays no part.
        if (WhiteLabelHelper.isWhiteLabel(getContext())) {
            registrationFinishedImage.setImageResource(R.drawable.thank_you_notification_grey);
        }

        // On a first creation nearbyDealers is still null, so the button is hidden here, and
        // onResume may later reveal it through the animation.
        if (loyaltyMerchantsButton != null && nearbyDealers != null && nearbyDealers.size() > 0) {
            animateLoyaltyMerchants(res);

        } else {
            loyaltyMerchantsButton.setVisibility(View.GONE);
        }

        cashbackQrCodeImage = (ImageView) v.findViewById(R.id.ivCashbackAppQrCode);
        // Encodes the market URL string as a black-on-white QR code, with 200 passed as the size.
        Bitmap qrCodeBitmap = CodeGenerator.generateQRCode(res.getString(R.string.CONTENT_MARKET_URL), 200, Color.parseColor("#000000"), Color.parseColor("#FFFFFF"));
        // Any exception while wrapping or setting the bitmap is only printed, and the image keeps
        // whatever the layout gave it.
        try {
            BitmapDrawable bmpDrawable = new BitmapDrawable(getActivity().getResources(), qrCodeBitmap);
            cashbackQrCodeImage.setImageDrawable(bmpDrawable);
            cashbackQrCodeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateLoyaltyMerchants(ResourceManager res) {

        // A null list counts as "0"; a list of three dealers gives "3" for the button text.
        String nearbyDealerCount = nearbyDealers != null ? String.valueOf(nearbyDealers.size()) : "0";

        loyaltyMerchantsButton.setText(res.getFormattedString(R.string.BUTTON_LOYALTY_MERCHANTS_NEARBY, nearbyDealerCount));
        loyaltyMerchantsButton.setTypeface(res.getOpenSansSemibold());
        // Fades from fully transparent to opaque over 1000 ms, slowing toward the end; it is only
        // started once the slide-in finishes.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        // The slide-in runs for 1500 ms on the finished image, and its listener chains the button
        // reveal to its end.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Log.d("ContentFragment", "Dealers: " + nearbyDealers + "  dealers.size: " + (nearbyDealers != null ? nearbyDealers.size() : "dealers is null"));
                // When the list is null or empty the button keeps its current visibility, which
                // setResources may already have set to GONE.
                if (nearbyDealers != null && nearbyDealers.size() > 0) {
                    setBtnBackground(loyaltyMerchantsButton);
                    loyaltyMerchantsButton.setVisibility(View.VISIBLE);
                    loyaltyMerchantsButton.startAnimation(fadeIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation is started on the image rather than the button, so the button appears only
        // after the image has slid in.
        registrationFinishedImage.startAnimation(animation);
    }
}
