/*
 * Binds a list of deals and offers to RecyclerView cards. onBindViewHolder first lets a
 * type-specific binder fill the price views for discount-price, fixed-price and discount deals.
 * bindDeal then sets the title, image and redeem button that all deals share. Redeemed deals get a
 * shaded card and a disabled-style button showing the redemption date. Other deals get a green
 * redeem button that, when a listener was supplied, reports the deal on a tap of either the button
 * or the card. setListOfDeals swaps the list and redraws every card.
 */
package net.valmeria.mterm.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.TimeZone;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.vouchers.Deal;
import net.valmeria.mterm.manager.businessobjects.vouchers.DiscountDeal;
import net.valmeria.mterm.manager.businessobjects.vouchers.DiscountPriceDeal;
import net.valmeria.mterm.manager.businessobjects.vouchers.FixedPriceDeal;

public class DealOrOfferAdapter extends RecyclerView.Adapter<DealOrOfferAdapter.DealOfferViewHolder> {
  List<Deal> deals;
  OnItemClickListener clickListener;
  Context context;
  ResourceManager resourceManager;
  /**
   * Created on first use by getDateFormat and then reused for every redeemed label.
   */
  private DateFormat dateFormat = null;

  public interface OnItemClickListener {
    public void onClick(Deal deal);
  }

  public DealOrOfferAdapter(List<Deal> deals, Context context, OnItemClickListener clickListener) {
    this.deals = deals;
    this.clickListener = clickListener;
    this.context = context;
    this.resourceManager = ResourceManager.getInstance(context);
  }

  public void setListOfDeals(List<Deal> items) {
    deals = items;
    notifyDataSetChanged();
  }

  /**
   * Rounds to whole numbers with grouping, so 12500.4 becomes "12,500" in an English locale; each
   * call builds a new instance.
   */
  public NumberFormat getNonDecimalNumberFormat() {
    NumberFormat formatter = NumberFormat.getInstance();
    formatter.setMaximumFractionDigits(0);
    formatter.setGroupingUsed(true);
    return formatter;
  }
  
  /**
   * Allows up to two decimals and drops trailing zeros, so 1234.567 gives "1,234.57" and 20.0
   * gives "20" in an English locale.
   */
  public NumberFormat getDecimalNumberFormat() {
    NumberFormat formatter = NumberFormat.getInstance();
    formatter.setMaximumFractionDigits(2);
    formatter.setGroupingUsed(true);
    return formatter;
  }

  @Override
  public DealOfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return new DealOfferViewHolder(LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_doffer, viewGroup,false));
  }

  @Override
  public void onBindViewHolder(DealOfferViewHolder viewHolder, int position) {
    // The subtype checks run before the shared bindDeal, and the first matching instanceof wins,
    // so the order of the checks decides which binder a deal gets if one deal type extends
    // another.
    Deal deal = deals.get(position);
    
    // binding the different types of deals
    if (deal instanceof DiscountPriceDeal) {
      bindDiscountPriceDeal(viewHolder, (DiscountPriceDeal)deal);
    } else if (deal instanceof FixedPriceDeal) {
      bindFixedPriceDeal(viewHolder, (FixedPriceDeal)deal);
    } else if (deal instanceof DiscountDeal) {
      bindDiscountDeal(viewHolder, (DiscountDeal)deal);
    }
    bindDeal(viewHolder, deal);
  }
  
  private DateFormat getDateFormat() {
    if (dateFormat == null) {
      dateFormat = java.text.DateFormat.getDateInstance();
      dateFormat.setTimeZone(TimeZone.getDefault());
    }
    return dateFormat;
  }

  private void bindDeal(DealOfferViewHolder viewHolder, final Deal deal) {
    viewHolder.titleView.setText(deal.getVoucherTitle()); // title
    loadImage(deal.getImageUrl(), viewHolder.imageView);
    
    // Click listeners are attached only in the not-redeemed branch. A redeemed deal clears any
    // listeners left on a recycled holder.
    if (deal.isRedeemed()) {
      // the item has been redeemed
      viewHolder.redeemButton.setOnClickListener(null);
      viewHolder.rootView.setOnClickListener(null);
      viewHolder.shaderView.setVisibility(View.VISIBLE);
      // For a redeemed deal the button serves as a label, showing the redemption date through the
      // LABEL_REDEEMEDON format string.
      viewHolder.redeemButton.setText(resourceManager.getFormattedString(R.string.LABEL_REDEEMEDON,
              getDateFormat().format(deal.getRedeemedOn())));
      viewHolder.redeemButton.setBackgroundResource(R.drawable.button_disabled_selector);
    } else {
      // the deal or offer can still be redeemed
      viewHolder.redeemButton.setText(resourceManager.getString(R.string.LABEL_REDEEM));
      // GONE removes a shade that a recycled holder may still show from a redeemed deal.
      viewHolder.shaderView.setVisibility(View.GONE);
      viewHolder.redeemButton.setBackgroundResource(R.drawable.button_green);

    // The button and the whole card report the same deal; the parameter is final so the anonymous
    // listeners can capture it.
    if (clickListener != null) {
	    viewHolder.redeemButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			  clickListener.onClick(deal);
		    }
	    });
	    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			  clickListener.onClick(deal);
		    }
	    });
    }
    }
  }

  private void bindFixedPriceDeal(DealOfferViewHolder viewHolder, FixedPriceDeal deal) {
    // Only the main amount is shown; INVISIBLE keeps the secondary line's space, so the layout
    // matches the one used for discount-price deals.
    viewHolder.amountView.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(deal.getAmount(), deal.getCurrencyId()));
    viewHolder.secondaryAmountView.setVisibility(View.INVISIBLE);
  }

  private void bindDiscountPriceDeal(DealOfferViewHolder viewHolder, DiscountPriceDeal deal) {
    viewHolder.amountView.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(deal.getDiscountedPrice(), deal.getCurrencyId()));
    viewHolder.secondaryAmountView.setText(getDecimalNumberFormat().format(deal.getOriginalPrice()) + " " + deal.getCurrencyId());
    viewHolder.secondaryAmountView.setVisibility(View.VISIBLE);
    // The original price is struck through by adding the flag to the existing paint flags rather
    // than replacing them.
    viewHolder.secondaryAmountView.setPaintFlags(viewHolder.secondaryAmountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
  }

  private void bindDiscountDeal(DealOfferViewHolder viewHolder, DiscountDeal deal) {
    // A discount of 15 shows as "-15%"; any fraction is rounded away by the whole-number format.
    viewHolder.amountView.setText("-" + getNonDecimalNumberFormat().format(deal.getDiscount()) + "%");
    viewHolder.secondaryAmountView.setVisibility(View.INVISIBLE);
  }

  private void loadImage(String url, ImageView imageView) {
    String tempUrl = url;
    if (Helper.isNullOrEmpty(url)) {
      // a URL that fails to load, so the error placeholder is shown
      tempUrl = "http://placeholder.example/doesnotexist";
    }
    // Picasso loads the image asynchronously and shows the placeholder drawable if loading fails.
    Picasso.with(context)
        .load(tempUrl)
        .error(R.drawable.placeholder_doffer)
          .into(imageView);
  }

  @Override
  public int getItemCount() {
    return deals.size();
  }

  /**
   * Because it is an inner class, its constructor can use the adapter's resourceManager, so
   * typefaces are set once per holder rather than on each bind.
   */
  class DealOfferViewHolder extends RecyclerView.ViewHolder {
    View rootView;
    TextView titleView;
    TextView amountView;
    TextView secondaryAmountView;
    TextView dateView;
    ImageView imageView;
    Button redeemButton;
    View shaderView;

    public DealOfferViewHolder(View root) {
      super(root);

      this.rootView = root;
      titleView = (TextView) root.findViewById(R.id.tvTitle);
      amountView = (TextView) root.findViewById(R.id.tvAmount);
      secondaryAmountView = (TextView) root.findViewById(R.id.tvAmount2);
      dateView = (TextView) root.findViewById(R.id.tvDate);
      imageView = (ImageView) root.findViewById(R.id.ivImage);
      redeemButton = (Button) root.findViewById(R.id.btnRedeem);
      shaderView = root.findViewById(R.id.shader);

      // set types
      titleView.setTypeface(resourceManager.getOpenSansLight());
      amountView.setTypeface(resourceManager.getOpenSansRegular());
      secondaryAmountView.setTypeface(resourceManager.getOpenSansLight());
      redeemButton.setTypeface(resourceManager.getOpenSansRegular());
    }
  }
}
