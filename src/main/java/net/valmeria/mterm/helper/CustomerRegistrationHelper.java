/*
 * Builds the legal-consent texts of customer registration as spannable strings whose
 * placeholder-delimited parts are underlined and clickable, creates PDF dialogs for those
 * documents, and styles buttons in the dealer's colours. The PDF factory loads the resource
 * manager, the dealer, culture, country and the title texts; the background factory sets only the
 * context, so methods reading those fields need a PDF instance. Building a spannable records the
 * privacy and additional-terms link texts in fields that legalTextFor later hands to the dialog,
 * so the spannable must be built before a dialog of those types is created.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment.IAcceptance;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment.LegalText;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

public class CustomerRegistrationHelper {

	private Context context;

	private ResourceManager resourceManager;
	private AuthenticatedDealerSummary dealer;

	private String countryId;
	private String cultureId;

	/**
	 * additionalGtcText and privacyText are filled only by storeLegalText while a spannable is
	 * built; until then legalTextFor returns null for those types.
	 */
	private String additionalGtcText;	// text for additional terms and conditions
	private String termsText;			// text for terms and conditions
	private String privacyText; 		// text for privacy agreement
	private String esignText;			// text for esign agreement

	public static CustomerRegistrationHelper CustomerRegistrationHelperForPDFs(final Context context, String culture, String country) {
		return new CustomerRegistrationHelper(context, culture, country);
	}

	/**
	 * The dealer is read once here, so dialogs use the dealer current at construction, while
	 * setBtnBackground looks the dealer up again on each call.
	 */
	private CustomerRegistrationHelper(final Context context, String culture, String country) {
		this.context = context;
		resourceManager = ResourceManager.getInstance(context);
		UserManager userManager = UserManager.getInstance(context);
		dealer = userManager.getDealer();
		this.countryId = country;
		this.cultureId = culture;

		this.termsText = resourceManager.getFormattedString(R.string.TITLE_TERMS_AND_CONDITIONS);
		this.esignText = resourceManager.getString(R.string.TITLE_ESIGN_AGREEMENT);
	}

	/**
	 * Such an instance has no resource manager or dealer; setBtnBackground and
	 * getLotterySpannableString with non-null text work, while dialogs and resource-based
	 * spannables do not.
	 */
	public static CustomerRegistrationHelper CustomerRegistrationHelperForBackground(Context context) {
		return new CustomerRegistrationHelper(context);
	}

	private CustomerRegistrationHelper(Context context) {
		this.context = context;
	}

	/**
	 * Passes a null URL to the dialog, unlike the overload below.
	 */
	public PDFDialogFragment getPDFDialog(PDFDialogFragment.LegalText text, LargeDialogFragment.IAcceptance listener) {
		return createPDFDialog(text, listener);
	}

	public PDFDialogFragment getPDFDialog(PDFDialogFragment.LegalText text, LargeDialogFragment.IAcceptance listener, String url) {
		return createPDFDialogWithUrl(text, listener, url);
	}

	// region: methods for retrieving formatted strings

	/**
	 * Returns the terms and conditions as formatted string.
	 * @param iCustomerRegistrationHelper listener used to show the PDF
	 * @param legalText type of PDF to be shown
	 * @return the string as a SpannableStringBuilder
	 */
	public SpannableStringBuilder getTermsSpannableString(final ICustomerRegistrationHelper iCustomerRegistrationHelper, PDFDialogFragment.LegalText legalText) {
		// The resource text must hold positional placeholders such as %1$s around each link; see
		// buildLegalSpannable.
		int id = R.string.LABEL_GTC_ACCEPT;
		return buildLegalSpannable(id, iCustomerRegistrationHelper, null, legalText);
	}

	/**
	 *  Based on <code>showsAdditionalTermsOfUserAgreement</code> the additional terms and conditions will be added to the privacy agreement or not.
	 *  Returns the privacy agreement as formatted string.
	 * @param showsAdditionalTermsOfUserAgreement indicates whether the additional terms shall be presented and formatted
	 * @param iCustomerRegistrationHelper listener used to show the PDF
	 * @param legalText type of PDF to be shown
	 * @return the string as a SpannableStringBuilder
	 */
	public SpannableStringBuilder getPrivacySpannableString(boolean showsAdditionalTermsOfUserAgreement, final ICustomerRegistrationHelper iCustomerRegistrationHelper, PDFDialogFragment.LegalText legalText) {
		SpannableStringBuilder result;
		int id;

		// The chosen text decides how many links appear; with additional terms, the second link
		// resolves to ADDITIONAL_GTC when legalText is PRIVACY_TEXT or ADDITIONAL_GTC.
		if (showsAdditionalTermsOfUserAgreement) {
			id = R.string.LABEL_PRIVACY_AND_ADDITIONAL_GTC_ACCEPT;
		} else {
			id = R.string.LABEL_PRIVACY_ACCEPT;
		}
		result= buildLegalSpannable(id, iCustomerRegistrationHelper, null, legalText);

		return result;
	}

	/**
	 *  Returns a pre-defined sequence of string as a formatted string.
	 * @param iCustomerRegistrationHelper listener used to show the PDF
	 * @param legalText type of PDF to be shown
	 * @return the string as a SpannableStringBuilder
	 */
	public SpannableStringBuilder getLotterySpannableString(final ICustomerRegistrationHelper iCustomerRegistrationHelper, String rawText, PDFDialogFragment.LegalText legalText) {
		SpannableStringBuilder result;
		// buildLegalSpannable reads id only when rawText is null; otherwise rawText supplies the
		// text.
		int id = 0;

		result = buildLegalSpannable(id, iCustomerRegistrationHelper, rawText, legalText);
		return result;
	}

	// endregion

	/**
	 * Applies the dealer's colors, if set, as background for buttons
	 */
	public void setBtnBackground(Button button) {
		// A null button is ignored.
		if (button != null) {
			AuthenticatedDealerSummary currentDealer = UserManager	.getInstance(context)
																	.getDealer();
			// Defaults are ColorProvider's colour as background and white text; dealer colours
			// replace both only when both are present.
			int backgroundColor = ColorProvider.getButtonTextColor(context);
			int textIntColor = Color.parseColor("#ffffff");

			if (currentDealer != null && currentDealer.getDealerInfo().getPrimaryColor() != null && currentDealer.getDealerInfo().getSecondaryColor() != null) {
				// Both colours must be exactly six characters and are prefixed with "#", so
				// "1A2B3C" becomes #1A2B3C; any other length keeps the defaults.
				if (currentDealer.getDealerInfo().getPrimaryColor().length() == 6 && currentDealer.getDealerInfo().getSecondaryColor().length() == 6)
				{
					textIntColor = Color.parseColor("#" + currentDealer.getDealerInfo().getSecondaryColor());
					backgroundColor = Color.parseColor("#" + currentDealer.getDealerInfo().getPrimaryColor());
				}
			} else {
				Log.d("BaseCustomerRegistrationFragment", "something null ");
			}
			button.setTextColor(textIntColor);
			StateListDrawable sd = new StateListDrawable();

			GradientDrawable normalDrawable = new GradientDrawable();
			normalDrawable.setShape(GradientDrawable.RECTANGLE);
			normalDrawable.setCornerRadius(10);
			normalDrawable.setColor(backgroundColor);

			try {
				// The pressed colour is a brighter variant: the HSV value rises by 0.08, or is set
				// to 1 when at least 0.92. For example, a value of 0.5 becomes 0.58 and 0.95
				// becomes 1.0.
				float[] hsv = new float[3];
				Color.colorToHSV(backgroundColor, hsv);
				if (hsv[2] < 0.92) {
					hsv[2] += 0.08;
				}
				else {
					hsv[2] = 1.0f;
				}

				int pressedColor = Color.HSVToColor(hsv);

				GradientDrawable selectedDrawable = new GradientDrawable();
				selectedDrawable.setShape(GradientDrawable.RECTANGLE);
				selectedDrawable.setCornerRadius(10);
				selectedDrawable.setColor(pressedColor);

				// StateListDrawable uses the first matching state, so the pressed state must be
				// added before the wildcard, which matches every state.
				sd.addState(new int[] { android.R.attr.state_pressed }, selectedDrawable);

			} catch (Exception e) {
				// No Highlight in that case
			}

			// Added last as the fallback for all states; if the pressed colour fails, the button
			// keeps this plain background without highlight.
			sd.addState(StateSet.WILD_CARD, normalDrawable);

			// View.setBackground exists from API 16; older versions need setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				button.setBackground(sd);
			} else {
				button.setBackgroundDrawable(sd);
			}
		}
	}

	/**
	 * Method is used to set a button drawable on an ImageView
	 * @param imageView the ImageView to be styled
	 */
	public void setBtnBackground(ImageView imageView) {
		// A throwaway Button is styled only to reuse its state drawable; any exception, including
		// a null imageView, leaves the view unchanged.
		try {
			Button button = new Button(context);
			setBtnBackground(button);
			if (Build.VERSION.SDK_INT >= 16) {
				imageView.setBackground(button.getBackground());
			} else {
				imageView.setBackgroundDrawable(button.getBackground());
			}
		} catch (Exception e) {
			// Apply no drawable
		}
	}

	/*
	 * Private Methods
	 */

	// region: shared private methods

	private SpannableStringBuilder buildLegalSpannable(final int id, final ICustomerRegistrationHelper listener, final String rawText, PDFDialogFragment.LegalText legalText) {
		SpannableStringBuilder spannable;
		String stringText;
		if (rawText == null) {
			stringText = resourceManager.getString(id);
		} else {
			stringText = rawText;
		}
		// Splits on single-digit positional placeholders (%0$s to %9$s). Segments alternate plain
		// text and link text, so each segment at an odd index becomes a link.
		String[] splitStrings = stringText.split("%[0-9]\\$s");
		Log.d("BaseCustomerRegistrationAdress", "termsDesc: " + stringText);

		spannable = SpannableStringBuilder.valueOf("");
		if (splitStrings != null) {
			int beginSpann = 0;
			// Example: "Accept %1$sterms%2$s and %3$sprivacy%4$s." gives ["Accept ", "terms", "
			// and ", "privacy", "."]; "terms" spans 7 to 12 and resolves with position 2,
			// "privacy" spans 17 to 24 with position 4.
			for (int i = 0; i < splitStrings.length; i++) {
				spannable.append(splitStrings[i]);
				int endSpann = spannable.length();

				if ((i + 1) % 2 == 0) {
					Log.d("BaseCustomerRegistrationAdress", "set Spann for: " + beginSpann + " and: " + endSpann);
					spannable.setSpan(new UnderlineSpan(), beginSpann, endSpann, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Passes the 1-based segment position, so the first link gets 2 and the second
					// gets 4.
					final LegalText correctType = resolveLegalType(i+1, legalText);
					// Keeps the link's visible text so the dialog can later be titled with it.
					storeLegalText(spannable, beginSpann, endSpann, correctType);
					// take current type into account

					spannable.setSpan(new ClickableSpanWithType(correctType) {
						@Override
						public void onClick(View widget) {
							Log.d("BaseCustomerRegistrationAdress", "clickable Span: " + type);
							// The listener is called only when a link is tapped, so it must be
							// non-null by then.
							listener.showPDFWithType(type);
						}
					}, beginSpann, endSpann, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				// The next segment starts where this one ended, so each link span covers exactly
				// its own segment.
				beginSpann = spannable.length();
			}
		}
		return spannable;
	}

	/**
	 * Only ADDITIONAL_GTC and PRIVACY_TEXT are stored; a later link of the same type overwrites
	 * the earlier text, and other types are ignored.
	 */
	private void storeLegalText(SpannableStringBuilder spannable, int beginSpann, int endSpann, PDFDialogFragment.LegalText correctType) {
		switch (correctType) {
			case ADDITIONAL_GTC:
				this.additionalGtcText = spannable.subSequence(beginSpann,  endSpann).toString();
				break;
			case PRIVACY_TEXT:
				this.privacyText = spannable.subSequence(beginSpann, endSpann).toString();
				break;
		}

	}

	/**
	 * For privacy or additional-terms texts, the position picks the type: 2 gives PRIVACY_TEXT, 4
	 * gives ADDITIONAL_GTC, any other (such as 6) gives GTC. Any other passed type applies to
	 * every link.
	 */
	private LegalText resolveLegalType(final int i, LegalText passedType) {
		LegalText correctType;
		if (passedType == LegalText.PRIVACY_TEXT || passedType == LegalText.ADDITIONAL_GTC) {
			switch (i) {
				case 2:
					correctType =  LegalText.PRIVACY_TEXT;
					break;
				case 4:
					correctType = LegalText.ADDITIONAL_GTC;
					break;
				default: correctType = LegalText.GTC;
			}
		} else {
			correctType = passedType;
		}
		return correctType;
	}

	// endregion

	// region: private methods used to open PDFs
	private String legalTextFor(PDFDialogFragment.LegalText text) {
		// Types outside this switch return the empty string; stored fields may still be null.
		String content ="";

		switch (text) {
			case ADDITIONAL_GTC:
				content = this.additionalGtcText;
				break;
			case GTC:
				content = this.termsText;
				break;
			case PRIVACY_TEXT:
				content = this.privacyText;
				break;
			case ESIGN_TEXT:
				content = this.esignText;
				break;
		}
		return content;
	}
	private PDFDialogFragment createPDFDialog(LegalText type, IAcceptance listener) {

		Boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
		PDFDialogFragment pdfFragment;

		// Needs a dealer from the PDF factory; the dealer number comes from the snapshot taken at
		// construction.
		pdfFragment = PDFDialogFragment.newInstance(cultureId, countryId, dealer.getDealerNumber(), legalTextFor(type), listener, null, type);

		// 1 = STYLE_NO_FRAME
		pdfFragment.setStyle(1, isTablet ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);

		return pdfFragment;
	}

	private PDFDialogFragment createPDFDialogWithUrl(LegalText type, IAcceptance listener, String url) {

		Boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
		PDFDialogFragment pdfFragment;


		pdfFragment = PDFDialogFragment.newInstance(cultureId, countryId, dealer.getDealerNumber(), legalTextFor(type), listener, url, type);


		// 1 = STYLE_NO_FRAME
		pdfFragment.setStyle(1, isTablet ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);

		return pdfFragment;

	}

	// endregion

	public interface ICustomerRegistrationHelper {
		/**
		 * Called with the resolved type when a link in a built spannable is tapped.
		 */
		void showPDFWithType(LegalText type);
	}
}
