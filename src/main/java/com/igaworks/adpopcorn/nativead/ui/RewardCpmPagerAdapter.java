/*
 * Adapter for the paged campaign cards. onCreateViewHolder builds one page in code, a full-size
 * frame holding a rounded card with four text rows, and stores the rows in the holder.
 * onBindViewHolder fills them from the campaign at that position and puts the position into the
 * card's tag. The single shared click listener reads that tag to tell which campaign was tapped.
 */
package com.igaworks.adpopcorn.nativead.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.CpmCampaign;

import java.util.List;
import java.util.Locale;

/** One card per campaign: title, description, point and a join label; a tap goes to the click listener. */
public class RewardCpmPagerAdapter extends RecyclerView.Adapter<RewardCpmPagerAdapter.CardHolder> {
	private final Context context;
	/**
	 * Not final because setCampaigns replaces it; setCampaigns does not notify the adapter, so the
	 * caller must do that before the pages change.
	 */
	private List<CpmCampaign> campaigns;
	private final View.OnClickListener clickListener;

	public RewardCpmPagerAdapter(Context context, List<CpmCampaign> campaigns, View.OnClickListener clickListener) {
		this.context = context;
		this.campaigns = campaigns;
		this.clickListener = clickListener;
	}

	public void setCampaigns(List<CpmCampaign> campaigns) {
		this.campaigns = campaigns;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero pages, so the adapter can exist before any campaigns are loaded.
		return campaigns == null ? 0 : campaigns.size();
	}

	@Override
	public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// ViewPager2 needs each page to fill it; the card inside wraps its content.
		FrameLayout page = new FrameLayout(context);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		int pad = DisplayUtils.dpToPx(context, 16);
		card.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#f4f3fb"));
		bg.setCornerRadius(DisplayUtils.dpToPx(context, 10));
		card.setBackgroundDrawable(bg);
		// One listener serves every card; the position tag set during binding tells which campaign
		// was tapped.
		card.setOnClickListener(clickListener);
		page.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		CardHolder holder = new CardHolder(page);
		// The rows are added in the order they are displayed: title, description, point, action.
		holder.title = text(card);
		holder.description = text(card);
		holder.point = text(card);
		holder.action = text(card);
		holder.action.setGravity(Gravity.CENTER);
		// The action label gets half the card padding above and below (8 dp each side for a 16 dp
		// pad), so it looks like a button.
		holder.action.setPadding(0, pad / 2, 0, pad / 2);
		holder.card = card;
		return holder;
	}

	private TextView text(LinearLayout card) {
		TextView view = new TextView(context);
		card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	@Override
	public void onBindViewHolder(CardHolder holder, int position) {
		CpmCampaign c = campaigns.get(position);
		boolean ko = "ko".equals(Locale.getDefault().getLanguage());
		// A campaign counts as done when the server says completed or the client marked it
		// participated; it then shows a grey "Joined" label instead of the coloured join button.
		boolean done = c.isCompleted() || c.isParticipated();
		TextStyler.applyStyle(holder.title, c.title, 16, Color.parseColor("#000000"), null, 0, 1, TextUtils.TruncateAt.END, true);
		TextStyler.applyStyle(holder.description, c.description, 13, Color.parseColor("#454545"), null, 0, 2, TextUtils.TruncateAt.END, false);
		// The point is formatted as "+<point> P"; a point of 100 shows "+100 P".
		TextStyler.applyStyle(holder.point, "+" + c.getPoint() + " P", 14, Color.parseColor("#3a3294"), null, 0, 1, null, true);
		TextStyler.applyStyle(holder.action, done ? (ko ? "참여 완료" : "Joined") : (ko ? "참여하기" : "Join"), 14,
				done ? Color.parseColor("#8c8c8c") : Color.WHITE, null, 0, 1, null, true);
		holder.action.setBackgroundColor(done ? Color.parseColor("#e5e5e5") : Color.parseColor("#3a3294"));
		// Set on every bind, because recycled holders move to new positions and an old tag would
		// point to the wrong campaign.
		holder.card.setTag(position);
	}

	public static class CardHolder extends RecyclerView.ViewHolder {
		public LinearLayout card;
		public TextView title, description, point, action;

		CardHolder(View itemView) {
			super(itemView);
		}
	}
}
