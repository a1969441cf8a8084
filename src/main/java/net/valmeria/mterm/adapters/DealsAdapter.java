/*
 * Binds a list of DealerDeal objects to RecyclerView cards built from item_dealerdeal.
 * onBindViewHolder first fills the price area according to the deal's discount type and then calls
 * bindDeal. bindDeal uses the adapter-wide archive flag and the deal's active state and pick
 * counts to choose the button text, background, icons and shader, fills in the statistics fields,
 * and wires up click handling. Clicks go to the OnItemClickListener, and outside the archive they
 * show a shader and a spinner. The caller later clears these through stopProgress and updateButton
 * on the same item view.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageOneFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;

/**
 * Adapter which is used for populating deals into the list
 */
public class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.DealViewHolder>
{
    /**
     * Shown as-is; getItemCount and onBindViewHolder read it directly, so it must not be null.
     */
    private List<DealerDeal> deals;
    private OnItemClickListener clickListener;
    private Context context;
    private ResourceManager resourceManager;
    /**
     * Not read anywhere in this adapter; dates are formatted through
     * ValmeriaHelper.formatDateTime.
     */
    private DateFormat dateFormat = null;
    /**
     * Switches the whole adapter between normal and archive presentation; bindDeal and both button
     * helpers branch on it.
     */
    private boolean archive;

    public DealsAdapter(List<DealerDeal> listOfDeals, Context context, OnItemClickListener callback)
    {
        this.deals = listOfDeals;
        this.clickListener = callback;
        this.context = context;
        this.resourceManager = ResourceManager.getInstance(context);
        this.archive = false;
    }

    /**
     * Replacing the list triggers a full rebind of all visible cards.
     */
    public void setListOfDeals(List<DealerDeal> listOfDeals) {
        this.deals = listOfDeals;
        notifyDataSetChanged();
    }

    public boolean isArchive() {
        return archive;
    }

    /**
     * Does not notify observers, so cards already on screen keep their old look until they are
     * bound again.
     */
    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    /**
     * Returns a new formatter on each call, using the default locale with grouping and no fraction
     * digits. In a US locale, for example, 15 formats as "15" and 1234 as "1,234".
     */
    public NumberFormat getNonDecimalNumberFormat()
    {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setGroupingUsed(true);
        return numberFormat;
    }

    /**
     * Same as above but with up to two fraction digits, so 1234.5 formats as "1,234.5" in a US
     * locale.
     */
    public NumberFormat getDecimalNumberFormat()
    {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(true);
        return numberFormat;
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dealerdeal, viewGroup, false);
        return new DealViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DealViewHolder dealViewHolder, int i)
    {
        DealerDeal deal = deals.get(i);

        // The integer discount type is mapped to the fragment's DealType enum. Any type not listed
        // here leaves amount and amountStruck as the recycled card last showed them.
        switch (CreateDealsPageOneFragment.DealType.getTypeForIntegerValue(deal.getPriceSaving().getDealDiscountType()))
        {
            case DISCOUNT_PERCENTAGE:
                bindPercentageDiscount(dealViewHolder, deal);
                break;
            case DISCOUNT_PRICE:
                bindDiscountPrice(dealViewHolder, deal);
                break;
            case FIXED_PRICE:
                bindFixedPrice(dealViewHolder, deal);
                break;
        }

        // This runs after the price binding, so the title, state and statistics are filled for
        // every discount type.
        bindDeal(dealViewHolder, deal);

        Log.d("DealsAdapter", "OnBindViewHolder");

    }

    /**
     * Flips an existing card's button between its pause and activate looks without a full rebind.
     * In archive mode neither branch matches and the view is left untouched. The view must contain
     * btnRedeem, ivPlay and ivPause.
     */
    public void updateButton(View v, boolean active)
    {
        Log.d("DealsAdapter", "updateing Button");
        Button button = (Button) v.findViewById(R.id.btnRedeem);
        ImageView iconPlay = (ImageView) v.findViewById(R.id.ivPlay);
        ImageView iconPause = (ImageView) v.findViewById(R.id.ivPause);
        if(active && !this.isArchive())
        {
            button.setText(resourceManager.getString(R.string.TITLE_PAUSE));
            button.setBackgroundResource(R.drawable.button_deal_activate);
            iconPause.setVisibility(View.VISIBLE);
            iconPlay.setVisibility(View.GONE);
        }else if(!active && !this.isArchive()){
            button.setText(resourceManager.getString(R.string.TITLE_ACTIVATE));
            button.setBackgroundResource(R.drawable.button_deal_deactivate);
            iconPause.setVisibility(View.GONE);
            iconPlay.setVisibility(View.VISIBLE);
        }else{
            Log.d("DealsAdapter", "doing NOTHING");
        }
    }

    /**
     * Hides the shader and spinner that the click handlers showed; it expects the card root view
     * that holds pbToggleDeal and shader.
     */
    public void stopProgress(View v)
    {
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pbToggleDeal);
            View shader = v.findViewById(R.id.shader);
            shader.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
    }


    private void bindDeal(final DealViewHolder holder, final DealerDeal deal)
    {
        holder.title.setText(deal.getName());
        loadImage(deal.getDealerLogoLink(), holder.image);

        Log.d("DealsAdapter", "trying to load dealUrl: " + deal.getDealerLogoLink());
        // The four flags split the cards by archive mode and by either active state (outside the
        // archive) or visibleAsActive (inside it). The else-if chain below applies at most one of
        // them.
        final boolean activeStateShowButton = deal.isActive() && !this.isArchive();
        final boolean inactiveStateShowButton = !deal.isActive() && !this.isArchive();
        final boolean archiveStateWithPick = this.isArchive() && deal.isVisibleAsActive();
        final boolean archiveStateWithNoPicks = this.isArchive() && !deal.isVisibleAsActive();
        // Computed separately because it can overlap with either archive branch and is applied
        // afterwards to override it.
        boolean archiveEdit = (this.isArchive() && deal.getCountPickedDeals() > 0);

        if (activeStateShowButton)
        {
                holder.redeemButton.setText(resourceManager.getString(R.string.TITLE_PAUSE));
                holder.redeemButton.setBackgroundResource(R.drawable.button_deal_activate);
                holder.playIcon.setVisibility(View.GONE);
                holder.pauseIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                holder.shader.setVisibility(View.GONE);
        }
        else if (archiveStateWithPick)
        {
                // In this branch the play and pause icons are not set, so they keep whatever state
                // the recycled card had.
                holder.redeemButton.setText("");
                holder.redeemButton.setBackgroundResource(R.drawable.button_deal_activate);
                holder.shader.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
        }
        else if (inactiveStateShowButton)
        {
                holder.redeemButton.setText(resourceManager.getString(R.string.TITLE_ACTIVATE));
                holder.redeemButton.setBackgroundResource(R.drawable.button_deal_deactivate);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.pauseIcon.setVisibility(View.GONE);
                holder.editIcon.setVisibility(View.GONE);
                holder.shader.setVisibility(View.GONE);
        }
        else if (archiveStateWithNoPicks)
        {
                holder.redeemButton.setText(resourceManager.getString(R.string.TITLE_ACTIVATE));
                holder.redeemButton.setBackgroundResource(R.drawable.button_deal_deactivate);
                holder.playIcon.setVisibility(View.GONE);
                holder.pauseIcon.setVisibility(View.GONE);
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.shader.setVisibility(View.GONE);
        }

        // Overrides the earlier branch for any archived deal with at least one pick. For example,
        // an archived deal with visibleAsActive false and 3 picks first gets the activate text and
        // edit icon, and then this block blanks the text, hides all icons and shows the shader.
        if(archiveEdit)
        {
            holder.redeemButton.setText("");
            holder.redeemButton.setBackgroundResource(R.drawable.button_deal_deactivate);
            holder.playIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
            holder.shader.setVisibility(View.VISIBLE);
        }

        // Clears any spinner left on a recycled card from a click on another deal.
        holder.progressBar.setVisibility(View.GONE);

        Log.d("DealsAdapter", "Update Data");

        String countryId = UserManager.getInstance(context).getCountryId();

        holder.startDate.setText(ValmeriaHelper.formatDateTime(deal.getActiveFrom(), countryId));
        holder.startDateLabel.setText(resourceManager.getString(R.string.LABEL_START_DATE)+":");
        holder.endDate.setText(ValmeriaHelper.formatDateTime(deal.getActiveTo(), countryId));
        holder.endDateLabel.setText(resourceManager.getString(R.string.LABEL_END_DATE)+":");
        holder.limitAmount.setText(""+deal.getCountLimitation());
        holder.limitAmountLabel.setText(resourceManager.getString(R.string.LABEL_AVAILABILITY)+":");
        holder.redeemedCount.setText(""+deal.getCountRedeemedDeals());
        holder.redeemedCountLabel.setText(resourceManager.getString(R.string.LABEL_REDEEMED)+":");
        // A null rate is shown as "0 %", and a rate of 12.5 is shown as "12.5 %".
        holder.redemptionRate.setText(deal.getRedemptionRate()==null ? "0 %" : deal.getRedemptionRate().toString()+" %");
        holder.redemptionRateLabel.setText(resourceManager.getString(R.string.LABEL_REDEMPTION_RATE)+":");
        holder.distributed.setText(""+deal.getCountPickedDeals());
        holder.distributedLabel.setText(resourceManager.getString(R.string.LABEL_DISTRIBUTION)+":");

        // Listeners are set again on every bind so that recycled cards capture the current deal
        // and holder. Without a listener, clicks do nothing.
        if (clickListener != null)
        {
            holder.redeemButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickListener.onClick(deal);
                    // In the archive, the click is only forwarded and no progress indicator
                    // appears.
                    if (!DealsAdapter.this.isArchive())
                    {
                        holder.shader.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Tapping anywhere on the card acts the same as the button.
            holder.rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickListener.onClick(deal);

                    if (!DealsAdapter.this.isArchive())
                    {
                        holder.shader.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }


                }
            });
        }
    }

    /**
     * For a fixed price, the discount amount field holds the price shown, and the struck-through
     * line is hidden while still keeping its space.
     */
    private void bindFixedPrice(DealViewHolder holder, DealerDeal deal)
    {
        holder.amount.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(deal.getPriceSaving().getDiscountAmount(), deal.getPriceSaving().getCurrencyID()));
        holder.amountStruck.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the reduced price large and the standard price struck through, for example "19.99
     * EUR". OR-ing the flag keeps any paint flags already set.
     */
    private void bindDiscountPrice(DealViewHolder holder, DealerDeal deal)
    {
        holder.amount.setText(GraphicsHelper.makeSpannableFromCurrencyAmount(deal.getPriceSaving().getReducedPrice(), deal.getPriceSaving().getCurrencyID()));
        holder.amountStruck.setText(getDecimalNumberFormat().format(deal.getPriceSaving().getStandardPrice())+" "+deal.getPriceSaving().getCurrencyID());
        holder.amountStruck.setPaintFlags(holder.amountStruck.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.amountStruck.setVisibility(View.VISIBLE);
    }

    /**
     * Prefixes a minus sign and appends a percent sign, so a percentage of 20 shows as "-20%".
     */
    private void bindPercentageDiscount(DealViewHolder holder, DealerDeal deal)
    {
        holder.amount.setText("-"+getNonDecimalNumberFormat().format(deal.getPriceSaving().getDiscountPercentage())+"%");
        holder.amountStruck.setVisibility(View.INVISIBLE);
    }

    private void loadImage(String url, ImageView target)
    {
        // An empty or null link still starts a Picasso load of a fixed address, with the same
        // error drawable but no placeholder. A non-empty link uses the placeholder drawable both
        // while loading and on error.
        if (Helper.isNullOrEmpty(url))
        {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Picasso
                    .with(context)
                    .load("http://merchant.example/doesnotexist")
                    .error(R.drawable.placeholder_doffer)
                    .fit()
                    .centerCrop()
                    .into(target);
        }
        else
        {
            Picasso
                    .with(context)
                    .load(url)
                    .error(R.drawable.placeholder_doffer)
                    .placeholder(R.drawable.placeholder_doffer)
                    .fit()
                    .centerCrop()
                    .into(target);
        }

    }

    @Override
    public int getItemCount()
    {
        return deals.size();
    }

    /**
     * Receives the tapped deal from both the button and the whole card.
     */
    public interface OnItemClickListener
    {
        public void onClick(DealerDeal deal);
    }


    class DealViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        TextView amount;
        TextView amountStruck;
        ImageView image;
        View rootView;
        Button redeemButton;
        ImageView playIcon;
        ImageView pauseIcon;
        ImageView editIcon;
        View shader;
        /**
         * Looked up but never filled by bindDeal.
         */
        TextView date;
        TextView startDate;
        TextView endDate;
        TextView limitAmount;
        TextView distributed;
        TextView redeemedCount;
        TextView redemptionRate;
        TextView startDateLabel;
        TextView endDateLabel;
        TextView limitAmountLabel;
        TextView distributedLabel;
        TextView redeemedCountLabel;
        TextView redemptionRateLabel;
        ProgressBar progressBar;

        public DealViewHolder(View rootView)
        {
            // Each view lookup below expects the matching id in item_dealerdeal; a missing id
            // yields null and then fails on the setTypeface calls.
            super(rootView);
            this.rootView = rootView;

            title = (TextView) rootView.findViewById(R.id.tvTitle);
            amount = (TextView) rootView.findViewById(R.id.tvAmount);
            amountStruck = (TextView) rootView.findViewById(R.id.tvAmount2);
            date = (TextView) rootView.findViewById(R.id.tvDate);
            startDate = (TextView) rootView.findViewById(R.id.tvStartDate);
            startDateLabel = (TextView) rootView.findViewById(R.id.tvStartDateLabel);
            endDate = (TextView) rootView.findViewById(R.id.tvEndDate);
            endDateLabel = (TextView) rootView.findViewById(R.id.tvEndDateLabel);
            limitAmount = (TextView) rootView.findViewById(R.id.tvLimitAmount);
            limitAmountLabel = (TextView) rootView.findViewById(R.id.tvLimitAmountLabel);
            distributed = (TextView)rootView.findViewById(R.id.tvDistributed);
            distributedLabel = (TextView)rootView.findViewById(R.id.tvDistributedLabel);
            redeemedCount = (TextView)rootView.findViewById(R.id.tvRedeemedCount);
            redeemedCountLabel = (TextView)rootView.findViewById(R.id.tvRedeemedCountLabel);
            redemptionRate = (TextView)rootView.findViewById(R.id.tvRedemptionRate);
            redemptionRateLabel = (TextView)rootView.findViewById(R.id.tvRedemptionRateLabel);
            image = (ImageView) rootView.findViewById(R.id.ivImage);
            redeemButton = (Button) rootView.findViewById(R.id.btnRedeem);
            shader = rootView.findViewById(R.id.shader);
            playIcon = (ImageView) rootView.findViewById(R.id.ivPlay);
            pauseIcon = (ImageView) rootView.findViewById(R.id.ivPause);
            editIcon = (ImageView) rootView.findViewById(R.id.ivEdit);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pbToggleDeal);

            title.setTypeface(resourceManager.getOpenSansLight());
            amount.setTypeface(resourceManager.getOpenSansRegular());
            amountStruck.setTypeface(resourceManager.getOpenSansLight());
            startDate.setTypeface(resourceManager.getOpenSansLight());
            endDate.setTypeface(resourceManager.getOpenSansLight());
            limitAmount.setTypeface(resourceManager.getOpenSansLight());
            distributed.setTypeface(resourceManager.getOpenSansLight());
            redeemedCount.setTypeface(resourceManager.getOpenSansLight());
            redemptionRate.setTypeface(resourceManager.getOpenSansLight());
            redeemButton.setTypeface(resourceManager.getOpenSansRegular());
            startDateLabel.setTypeface(resourceManager.getOpenSansLight());
            endDateLabel.setTypeface(resourceManager.getOpenSansLight());
            limitAmountLabel.setTypeface(resourceManager.getOpenSansLight());
            distributedLabel.setTypeface(resourceManager.getOpenSansLight());
            redeemedCountLabel.setTypeface(resourceManager.getOpenSansLight());
            redemptionRateLabel.setTypeface(resourceManager.getOpenSansLight());
        }
    }
}
