/*
 * Works out, as an integer code, why a customer may not become a regular customer of a dealer, and
 * maps each code to a short English label.
 */
package net.valmeria.mterm.helper;

import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;

public class CustomerHelper {

	/**
	 * Throwing here also blocks instantiation through reflection, so the class is used only
	 * through its static members.
	 */
	private CustomerHelper() {
		throw new IllegalAccessError("This constructor should not be called.");
	}
	
	/**
	 * REASON_NOTDENIED (-1) means the customer may become regular; every other code is a denial
	 * reason.
	 */
	public static final int REASON_NOTDENIED = -1;
	public static final int REASON_OTHER = 0;
	public static final int REASON_SOLUTIONPACK = 1;
	public static final int REASON_NOMEMBER = 2;
	public static final int REASON_PENDING = 3;
	public static final int REASON_OLDMEMBER = 4;
	public static final int REASON_ALREADY = 5;
	
	/**
	 * Checks run in order and the first match wins; for example, an existing regular customer of a
	 * dealer without the feature gets REASON_ALREADY. Null arguments, and a fully registered
	 * customer who is not a potential regular customer, fall through to REASON_OTHER.
	 */
	public static int getRegularCustomerDenialReason(CustomerSummary customer, AuthenticatedDealerSummary dealer) {
		int denialReason = REASON_OTHER;
		if (customer != null && dealer != null) {
			if (customer.isRegularCustomer()) {
				denialReason = REASON_ALREADY;
			} else if (!dealer.isRegularCustomerEnabled()) {
				denialReason = REASON_SOLUTIONPACK;
			} else if (customer.isOldCustomer()) {
				denialReason = REASON_OLDMEMBER;
			} else if (customer.isUnconfirmedCustomer()) {
				denialReason = REASON_PENDING;
			} else if (!customer.isFullyRegistered()) {
				denialReason = REASON_NOMEMBER;
			} else if (customer.isPotentialRegularCustomer()) {
				denialReason = REASON_NOTDENIED;		
			}
		} 
		return denialReason;
	}
	
	/**
	 * A code outside the defined constants, such as 9, returns "Undefined".
	 */
	public static String getReasonAsString(int reason) {
		String result = "Undefined";
		switch (reason) {
			case REASON_ALREADY: {
				result = "Already regular";
				break;
			}
			case REASON_NOMEMBER: {
				result = "Not registered";
				break;
			}
			case REASON_NOTDENIED: {
				result = "Not Denied";
				break;
			}
			case REASON_OLDMEMBER: {
				result = "Old member";
				break;
			}
			case REASON_OTHER: {
				result = "Other reason";
				break;
			}
			case REASON_PENDING: {
				result = "Pending registration";
				break;
			}
			case REASON_SOLUTIONPACK: {
				result = "No Solution Pack";
				break;
			}
		}
		
		return result;
	}
	
}
