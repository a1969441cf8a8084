/*
 * Sorts unredeemed deals first, equal among themselves, then redeemed deals by redemption date,
 * most recent first.
 */
package net.valmeria.mterm.manager.businessobjects.vouchers;

import java.util.Comparator;

public class DealComparator implements Comparator<Deal> {

	@Override
	public int compare(Deal lhs, Deal rhs) {
		return (!lhs.isRedeemed() && !rhs.isRedeemed())
		    ? 0
		    : (lhs.isRedeemed() && rhs.isRedeemed())
		        ? rhs.getRedeemedOn().compareTo(lhs.getRedeemedOn())
		        : lhs.isRedeemed()
				    ? 1
		            : -1;
	}

}
