/*
 * Shows one day's transactions in a single list: turnovers, redeemed vouchers and redeemed deals
 * or offers. setDailyTransactions merges the three lists from a DailyTransactions object into one
 * item list, sorts it newest first and notifies the list view. getView then picks icons, colors
 * and amount text by the runtime type of each item. The list is replaced rather than edited in
 * place, a null argument empties it, and a separate time zone offset is stored and returned scaled
 * by 60,000.
 */
package net.valmeria.mterm.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.DailyTransactions;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;

public class DailyOverviewListAdapter extends BaseAdapter {
  
  public static final String TAG = "DailyOverViewAdapter";


  /**
   * Holds objects of the three summary types mixed together; getView and the sort comparator tell
   * them apart with instanceof.
   */
  private List<Object> items;
  private LayoutInflater inflater;
  private Context context;

	private int timeZoneOffset = 0;
  
  public DailyOverviewListAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    items = new ArrayList<Object>(0);
    this.context = context;
  }
  
  public void setDailyTransactions(DailyTransactions dailyTransactions) {
    if (dailyTransactions == null) {
      // clear all items
      items = new ArrayList<Object>(0);
    } else {
      // construct new list
      List<RedeemedVoucherSummary> redeemedVoucherSummaries = dailyTransactions.getDailyRedeemedVoucherOverviewList();
      List<TurnoverSummary> turnoverSummaries = dailyTransactions.getDailyTurnoverOverviewList();
      List<RedeemedDealOrOfferSummary> redeemedDofferSummaries = dailyTransactions.getDailyRedeemedDofferOverviewList();
      // Sized to the sum of the three lists so the addAll calls fit without the list having to
      // grow.
      items = new ArrayList<Object>(redeemedVoucherSummaries.size() + turnoverSummaries.size() + redeemedDofferSummaries.size());
      items.addAll(redeemedVoucherSummaries);
      items.addAll(turnoverSummaries);
      items.addAll(redeemedDofferSummaries);
     
      // Sort items by date, newest first
      Collections.sort(items, new Comparator<Object>() {
        // Each side's date comes from the getter of its own type; the final else treats anything
        // that is neither a turnover nor a voucher as a deal-or-offer summary, which holds because
        // only those three lists are added above.
        public int compare(Object lhs, Object rhs) {
	        Date lDate;
	        Date rDate;
	        if (lhs instanceof TurnoverSummary) {
		        lDate = ((TurnoverSummary) lhs).getDateLocalTime();
	        } else if (lhs instanceof RedeemedVoucherSummary) {
		        lDate = ((RedeemedVoucherSummary) lhs).getRedeemedOnLocalTime();
	        } else {
		        lDate = ((RedeemedDealOrOfferSummary) lhs).getRedeemedOnLocalTime();
	        }
	        
	        if (rhs instanceof TurnoverSummary) {
		        rDate = ((TurnoverSummary) rhs).getDateLocalTime();
	        } else if (rhs instanceof RedeemedVoucherSummary) {
		        rDate = ((RedeemedVoucherSummary) rhs).getRedeemedOnLocalTime();
	        }else {
		        rDate = ((RedeemedDealOrOfferSummary) rhs).getRedeemedOnLocalTime();
	        }
	        
          // Comparing right against left reverses the natural order, so an entry at 14:30 sorts
          // ahead of one at 09:15.
          return rDate.compareTo(lDate);
        }
      });
    }
    // Runs on both branches so the list view redraws after a clear as well as after a reload.
    notifyDataSetChanged();
  }


	public int getTimeZoneOffset()
	{
		// Scales the stored value by 1000 × 60, so a stored 60 comes back as 3,600,000.
		return timeZoneOffset * 1000 * 60;
	}

	public void setTimeZoneOffset(int timeZoneOffset)
	{
		this.timeZoneOffset = timeZoneOffset;
	}

	@Override
  public int getCount() {
    return items.size();
  }
  
  @Override
  public Object getItem(int position) {
    return items.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A view passed in for recycling is reused as is; a new row is inflated only when the list has
    // none to give.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.listitem_transaction_head, parent, false);
    }
  
    final ResourceManager resMgr = ResourceManager.getInstance(convertView.getContext());
    // The Status Icon
	  TextView tvStatus = (TextView) convertView.findViewById(R.id.tvTransactionStatus);
    tvStatus.setTypeface(resMgr.getIconFontValmeria());
	  
    // The Transaction Type Icon
	  TextView tvTransactionType = (TextView) convertView.findViewById(R.id.tvTransactionTypeIcon);
	  tvTransactionType.setTypeface(resMgr.getIconFontValmeria());
    
    // The Time
	  TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
	  tvTime.setTypeface(resMgr.getOpenSansLight());
    
    // The Amount
	  TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
	  tvAmount.setTypeface(resMgr.getOpenSansRegular());
    
    // for formatting the number later
    NumberFormat formatter = DecimalFormat.getNumberInstance();
    formatter.setMinimumFractionDigits(2);
    
    // Setting the different icons/drawables based on different situations
    Object item = getItem(position);
    // Each branch sets the type glyph, status glyph, time and amount for one of the three item
    // types; the glyphs are drawn with the icon font set above.
    if (item instanceof TurnoverSummary) {
      TurnoverSummary turnover = (TurnoverSummary) item;
      
      // using the appropriate icon for turnover
      tvTransactionType.setText("Ô"); // transaction type icon
      // The status picks one color for the status, type and amount together: the green selector
      // for approved, red for canceled and the neutral selector for pending.
      switch (turnover.getTurnoverStatus()) {
        case APPROVED:
          // green success icon
          tvStatus.setText("d");
          tvStatus.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_green));
          tvTransactionType.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_green));
          tvAmount.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_green));
          break;
        case CANCELED:
          // red error icon
          tvStatus.setText("e");
          tvStatus.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_red));
          tvTransactionType.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_red));
          tvAmount.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_red));
          break;
        case PENDING:
          // the pending icon
          tvStatus.setText("¢");
          tvTransactionType.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
          tvStatus.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
          tvAmount.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
          break;
        default:
	        tvStatus.setText("¢");
	        break;
      }
      
      // DateFormat.getTimeFormat follows the device's 12- or 24-hour setting, and only the time of
      // day is shown.
      tvTime.setText(DateFormat.getTimeFormat(context).format(turnover.getDateLocalTime()));
      tvAmount.setText(formatter.format(turnover.getAmount()) + " " + turnover.getCurrencyID());


    } else if (item instanceof RedeemedVoucherSummary) {
      RedeemedVoucherSummary voucher = (RedeemedVoucherSummary) item;
      tvTransactionType.setText("×");  // transaction type icon
	    // regular text color
      tvTransactionType.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
      tvStatus.setText("d");
      tvStatus.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
      tvTime.setText(DateFormat.getTimeFormat(context).format(voucher.getRedeemedOnLocalTime()));
      tvAmount.setText(formatter.format(voucher.getAmount()) + " " + voucher.getCurrencyID());
      // Green success text color
      tvAmount.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_green));

    } else if (item instanceof RedeemedDealOrOfferSummary) {
      RedeemedDealOrOfferSummary doffer = (RedeemedDealOrOfferSummary)item;
      tvTransactionType.setText("Õ");  // transaction type icon
      tvTransactionType.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
      tvStatus.setText("d");
      tvStatus.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector));
      tvTime.setText(DateFormat.getTimeFormat(context).format(doffer.getRedeemedOnLocalTime()));
      // Without an amount, the discount is shown as a percentage instead.
      if (doffer.getAmount() != null) {
        tvAmount.setText(formatter.format(doffer.getAmount()) + " " + doffer.getCurrencyId());
        tvAmount.setTextColor(context.getResources().getColorStateList(R.color.listitem_text_selector_green));
      } else {
        // Lowering the maximum to 0 also lowers the minimum of 2 set above, so a discount of 12.3
        // prints as "12%".
        formatter.setMaximumFractionDigits(0);
        tvAmount.setText(formatter.format(doffer.getDiscount()) + "%");
      }
    }
    return convertView;
  }

}
