/*
 * Shows why a customer cannot be registered, picked by an integer reason passed in the arguments,
 * and offers at most one follow-up button. onCreate reads the reason. onCreateView fills the
 * message and the button through setupViews and sends an analytics event for the reason. The
 * button forwards either to solution-pack info or to customer registration through the listener.
 * The setters ignore the customer and pick-up data, and the screen never reports an open
 * transaction.
 */
package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.CustomerHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;

public class RegularDisabledFragment extends BaseFragment implements ICustomerActionFragment {
	
	public static boolean comingFromMRMRegistration = false;

	public interface IRegularDisabledFragmentListener {
		public void onRegisterCustomerClicked();

		public void onSolutionPackInfoClicked();
	}

	public RegularDisabledFragment() {
	}

	/**
	 * The listener is kept in a field, not in the arguments, so a recreated fragment has none and
	 * its button does nothing until a listener is set again.
	 */
	public static RegularDisabledFragment newInstance(IRegularDisabledFragmentListener listener,
	                                                  int reason) {
		Bundle extras = new Bundle();
		extras.putInt("ARG_REASON", reason);

		RegularDisabledFragment fragment = new RegularDisabledFragment();
		fragment.setArguments(extras);
		fragment.setiRegularDisabledFragmentListener(listener);
		return fragment;
	}

	private IRegularDisabledFragmentListener listener;

	public void setiRegularDisabledFragmentListener(IRegularDisabledFragmentListener iRegularDisabledFragmentListener) {
		this.listener = iRegularDisabledFragmentListener;
	}

	private TextView messageView;
	private Button actionButton;
	private int reason = 0;

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "RegularDisabled";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A missing key yields 0, which falls to the default message in setupViews.
			reason = getArguments().getInt("ARG_REASON", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_regular_disabled, container, false);

		messageView = (TextView) view.findViewById(R.id.tvContent);
		actionButton = (Button) view.findViewById(R.id.btnCallToAction);

		setupViews(view);

		// The reason is sent as text from CustomerHelper, with a value of 0.
		AnalyticsHelper.sendEvent(getActivity(), "RegularCustomer", "Denial", CustomerHelper
				.getReasonAsString(reason), 0L);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideNotifications();
	}

	private void setupViews(View view) {
		ResourceManager resManager = ResourceManager.getInstance(getActivity());

		messageView.setTypeface(resManager.getOpenSansRegular());
		actionButton.setTypeface(resManager.getOpenSansRegular());
        // The button is hidden first, so only the cases that set up an action (1, and 2 when
        // registration is enabled) show it.
        actionButton.setVisibility(View.GONE);

		switch (reason) {
			// A reason of -1 is logged to Crashlytics as a non-fatal exception, and only a generic
			// error title is shown.
			case -1: {
				Crashlytics.getInstance().core.logException(new Throwable("Regular Customer " +
						"Registration is not denied on Denial Screen."));
				messageView.setText(resManager.getString(R.string.ERROR_TITLE));
				break;
			}
			case 1: {
				messageView.setText(resManager.getString(R.string
						.CONTENT_REGULAR_DISABLED_SOLUTION_PACK));

				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(resManager.getString(R.string
						.BUTTON_SOLUTION_PACK_INFO));

				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The null check matters because the listener may be unset after
						// recreation.
						if (listener != null) {
							listener.onSolutionPackInfoClicked();
						}
					}
				});
				break;
			}
			case 2: {
				messageView.setText(resManager.getString(R.string
						.CONTENT_REGULAR_DISABLED_NO_MEMBER));

                // The register button appears only when the dealer allows customer registration;
                // otherwise this case shows the message alone.
                if (isRegistrationEnabled()) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(resManager.getString(R.string.BUTTON_REGISTER_NOW));

                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onRegisterCustomerClicked();
                            }
                        }
                    });
                }
				break;
			}
			case 3: {
				messageView.setText(resManager.getString(R.string
						.CONTENT_REGULAR_DISABLED_PENDING));
				break;
			}
			case 4: {
				messageView.setText(resManager.getString(R.string
						.CONTENT_REGULAR_DISABLED_OLD_MEMBER));
				break;
			}
			case 5: {
				messageView.setText(resManager.getString(R.string.TITLE_REGULAR_ALREADY));
				break;
			}
			
			// Any other value, including the default 0, shows the general disabled title.
			default: {
				messageView.setText(resManager.getString(R.string.TITLE_REGULAR_DISABLED));
				break;
			}
			
		}
	}

	@Override
	public String getTitle(ResourceManager resourceManager) {
		return resourceManager.getString(R.string.LABEL_REGISTER_REGULAR_CUSTOMER);
	}

	@Override
	public boolean hasOpenTransaction() {
		return false;
	}

	@Override
	public void setCardPickupData(CardPickupData data) {
	}

	@Override
	public void setCustomerSummary(CustomerSummary customerSummary) {
	}

	@Override
	public void setOmvCardPickupData(OMVCardPickupData omvData) {
	}

	@Override
	public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
	}

    private boolean isRegistrationEnabled() {
        // Returns false once the fragment is detached, since there is then no activity to look up
        // the dealer.
        return getActivity() != null &&
                UserManager.getInstance(getActivity()).getDealer().isCustomerRegistrationEnabled();
    }
}
