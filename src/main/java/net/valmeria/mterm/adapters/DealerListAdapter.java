/*
 * Turns a list of Dealer objects into rows for an AdapterView, one row per dealer, built from the
 * listitem_dealer layout. getView reuses a recycled row when its tag already holds a
 * DealerViewHolder and otherwise inflates a new row with a fresh holder. Either way, the holder's
 * bind fills in the logo, the company name and a cashback summary line for that position. The
 * fonts come from the ResourceManager fetched once in the constructor and shared by every holder.
 */
package net.valmeria.mterm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.AsyncBitmapLoader;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.Dealer;

public class DealerListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Dealer> dealers;
	private ResourceManager resourceManager;
	
	public DealerListAdapter(Context context, List<Dealer> data) {
		super();
		this.context = context;
		this.dealers = data;
		this.inflater = LayoutInflater.from(context);
		this.resourceManager = ResourceManager.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return (dealers != null) ? dealers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The position is not range-checked here, so callers must keep it below getCount().
		return (dealers != null) ? dealers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a dealer's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, matching getViewTypeCount() returning 1, so any recycled
		// view passed in comes from this same layout.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		DealerViewHolder holder = null;
		switch (viewType) {
			case 0:
				// Both a missing view and a view whose tag is not a DealerViewHolder (for example,
				// a null tag) lead to a new inflate, so the cast below only runs on a tagged row.
				if (convertView == null || !(convertView.getTag() instanceof DealerViewHolder)) {
					convertView = inflater.inflate(R.layout.listitem_dealer, parent, false);
					holder = new DealerViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (DealerViewHolder)convertView.getTag();
				}
				// Binding runs for new and recycled rows alike, so values from a recycled row's
				// previous dealer are overwritten.
				holder.bind((Dealer)this.getItem(position));
				break;
			default:
				break;
		}
		return convertView;
	}

	private class DealerViewHolder {
		
		public ImageView logo;
		public TextView name;
		public TextView info;
		
		public DealerViewHolder(View rootView) {
			
			logo = (ImageView)rootView.findViewById(R.id.ivDealerLogo);
			name = (TextView)rootView.findViewById(R.id.tvDealerName);
			info = (TextView)rootView.findViewById(R.id.tvDealerInfo);
			// Typefaces are applied once per inflated row, not on every bind.
			name.setTypeface(resourceManager.getOpenSansRegular());
			info.setTypeface(resourceManager.getOpenSansLight());
		}
		
		public void bind(Dealer dealer) {
			// A null dealer leaves every view unchanged.
			if (dealer != null) {
				AsyncBitmapLoader.loadBitmap(dealer.getImageURL(), logo, true, context);
				name.setText(dealer.getCompanyName());
				
				ValmeriaHelper.getPercentageForDisplaying(dealer.getInstantReimbursementPercentage());
				ValmeriaHelper.getPercentageForDisplaying(dealer.getInstantReimbursementPercentage().add(dealer.getRemainingDiscountPercentage()));
				
				// The line has the form "<cashback label>: <instant %>% | <remaining %> <points
				// label>", using the cut remaining-discount value rather than the summed total.
				StringBuilder showInfoStringBuilder = new StringBuilder();
				showInfoStringBuilder.append(resourceManager.getString(R.string.LABEL_CASHBACK))
					.append(": ")
					.append(ValmeriaHelper.getPercentageForDisplaying(dealer.getInstantReimbursementPercentage()))
					.append("% | ")
					.append(ValmeriaHelper.getPercentageForDisplaying(dealer.getRemainingDiscountPercentageCutted()))
					.append(" ")
					.append(resourceManager.getString(R.string.LABEL_SHOPPING_POINTS));
				
				// INVISIBLE, unlike GONE, keeps the line's space, so rows keep the same height
				// whether or not cashback info is valid; the text is set in both cases.
				if (!dealer.isHasValidCashbackInfo()) {
					info.setVisibility(View.INVISIBLE);
				} else {
					info.setVisibility(View.VISIBLE);
				}
				info.setText(showInfoStringBuilder.toString());
			}
		}
	}
}
