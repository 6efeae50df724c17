/*
 * Built from a server row: the constructor copies some fields into public members and turns the
 * actions rows into AdCampaignItems, while the getters read the row on demand. performAction,
 * runSilently and requestReward each call the ad service and leave the outcome in blockMessage,
 * where null means success. performAction also stores the clickUrl that open later uses, and
 * AdMediaActivity calls requestReward on a worker thread. Parceling writes the row as JSON plus
 * order, blockMessage and clickUrl, so the outcome survives a hand-over to another activity.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.tnkfactory.ad.TnkLayout;
import com.tnkfactory.framework.vo.ValueObject;

import org.json.JSONObject;

/**
 * One ad of the list, as the server sent it, and what taking part in it has given: the server's
 * refusal (block message) or the address to open.
 */
public class AdItem implements Parcelable, Cloneable {
	private final ValueObject vo;
	private final AdCampaignItem[] campaignItems;
	public final int order;
	public String campaignCode;
	public int requiredCount;
	public int muteMode;
	public int autoStartMode;
	public String mediaPath;
	public String youtubeId;
	public long orgPrice;
	public long prdPrice;
	public int campaignIndex;
	private String blockMessage;
	private String clickUrl;

	public AdItem(ValueObject vo, int order) {
		this.vo = vo;
		this.order = order;
		campaignCode = vo.getString("cmpn_cd");
		// -1 marks a row without req_cnt.
		requiredCount = vo.getInt("req_cnt", -1);
		muteMode = vo.getInt("mute_mode");
		autoStartMode = vo.getInt("auto_start");
		mediaPath = vo.getString("media_path");
		youtubeId = vo.getString("youtube_id");
		orgPrice = vo.getLong("org_prc");
		prdPrice = vo.getLong("prd_prc");
		campaignIndex = vo.getInt("cmpn_idx");
		// A missing actions entry, or one that isn't a ValueObject, gives an empty array:
		// getActionCount returns 0 and any getCampaignItem index throws.
		ValueObject actions = vo.get("actions") instanceof ValueObject ? (ValueObject) vo.get("actions") : new ValueObject();
		campaignItems = new AdCampaignItem[actions.size()];
		for (int i = 0; i < campaignItems.length; i++) {
			// Row i of actions becomes item i, e.g. the first row's type and pnt become
			// getCampaignItem(0).
			campaignItems[i] = new AdCampaignItem(actions.getInt(i, "type"), actions.getLong(i, "pnt"), actions.getString(i, "label"));
		}
	}

	public long getId() { return vo.getLong("app_id"); }
	public long getAdId() { return getId(); }
	public String getName() { return vo.getString("app_nm"); }
	public String getTitle() { return getName(); }
	public String getDescription() { return vo.getString("desc", ""); }
	/** A reason the ad cannot be opened now (e.g. already taken part in), else null. */
	public String getMessage() { return vo.getString("msg"); }
	public long getPoint() { return vo.getLong("pnt_amt"); }
	public long getPointValue() { return getPoint(); }
	public String getUnit() { return vo.getString("pnt_unit", "P"); }
	public int getType() { return vo.getInt("ad_type"); }
	public String getCategory() { return vo.getString("ctgr_nm"); }
	public int getCampaignType() { return vo.getInt("cmpn_type"); }
	public int getMediaType() { return vo.getInt("media_type"); }
	public String getPackageName() { return vo.getString("app_pkg"); }
	public String getImageUrl() { return vo.getString("img_url"); }
	public String getIconUrl() { return vo.getString("icon_url"); }
	public String getIconKey() { return "icon"; }
	public String getAppDesc() { return vo.getString("app_desc"); }
	public String getJoinDesc() { return vo.getString("join_desc"); }
	/**
	 * Only the exact text "Y" counts; null, "N" and lowercase "y" are all false.
	 */
	public boolean isJoinOnly() { return "Y".equals(vo.getString("join_only")); }
	/** The user has been paid for this ad. */
	public boolean isDone() { return "Y".equals(vo.getString("done")); }
	public int getActionCount() { return campaignItems.length; }
	public AdCampaignItem getCampaignItem(int index) { return campaignItems[index]; }
	/**
	 * Null after a successful performAction, runSilently or requestReward; otherwise it holds the
	 * server's message or a failure text.
	 */
	public String getBlockMessage() { return blockMessage; }

	public boolean checkInstalled(Context ctx) {
		// Both checks go by the row's package name; checkRunnable also needs a launch intent, so
		// an installed app without one is not runnable.
		return ViewUtils.isInstalled(ctx, getPackageName());
	}

	public boolean checkRunnable(Context ctx) {
		return ViewUtils.getLaunchIntent(ctx, getPackageName()) != null;
	}

	/** A video ad must be watched before taking part. */
	public boolean requiresCheck() {
		return !ViewUtils.isEmpty(mediaPath) || !ViewUtils.isEmpty(youtubeId);
	}

	public void loadImage(Context ctx, int imgType) {
		// Only IMAGE_NONE skips the fetch, and the fetched result is not kept here.
		if (imgType != TnkLayout.IMAGE_NONE) ImageCache.getInstance().fetch(getImageUrl());
	}

	public Bitmap loadImageBitmap(Context ctx) {
		return ImageCache.getInstance().fetch(getImageUrl());
	}

	/** Takes part: the server notes it and gives the address to open. */
	public void performAction(Context ctx, boolean videoShown) {
		try {
			ValueObject res = SdkHolder.getInstance(ctx).getAdService().requestAdAction(ctx, getId(), campaignIndex);
			clickUrl = res.getString("clck_url");
			// ret_cd 0 clears the message; any other code stores the server's ret_msg.
			blockMessage = res.getInt("ret_cd") == 0 ? null : res.getString("ret_msg");
		} catch (RuntimeException e) {
			blockMessage = StringTable.get().openFailMessage;
		}
	}

	/** The app was run after installing it: asks the server for the install reward. */
	public void runSilently(Context ctx) {
		try {
			// firstInstallTime is in milliseconds. A package that isn't installed throws
			// NameNotFoundException, whose message becomes the block message.
			long instDt = ctx.getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
			ValueObject res = SdkHolder.getInstance(ctx).getAdService().requestInstallPoint(ctx, getId(), instDt);
			blockMessage = res.getInt("ret_cd") == 0 ? null : res.getString("ret_msg");
		} catch (Exception e) {
			blockMessage = e.getMessage();
		}
	}

	/** The landing was opened: reports the completed action, which the server pays. */
	public void requestReward(Context ctx) {
		try {
			SdkHolder.getInstance(ctx).getAdService().requestAdComplete(ctx, getId(), 1, 0, 1, "reward", getPackageName(), campaignIndex);
			blockMessage = null;
		} catch (RuntimeException e) {
			// The exception's message becomes blockMessage, which decides the flag AdMediaActivity
			// passes to onVideoCompleted.
			blockMessage = e.getMessage();
		}
	}

	/** Opens the address the server gave (or the app's store page). */
	public void open(Context ctx, AdLayout layout, AdLayout.OnCompleteListener listener) {
		// Without a clickUrl, e.g. before performAction has run, the store page of the ad's
		// package opens instead.
		String url = ViewUtils.isEmpty(clickUrl) ? "market://details?id=" + getPackageName() : clickUrl;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (!(ctx instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			if (listener != null) listener.onComplete();
		} catch (Exception e) {
			// Any failure, such as no app handling the address, shows a toast and reports
			// onFailure instead of onComplete.
			ViewUtils.showToast(ctx, StringTable.get().openFailMessage);
			if (listener != null) listener.onFailure();
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		try {
			// If the row can't be turned into JSON, "{}" is written, and the read side then builds
			// an item from an empty row.
			out.writeString(vo.toJson().toString());
		} catch (Exception e) {
			out.writeString("{}");
		}
		out.writeInt(order);
		out.writeString(blockMessage);
		out.writeString(clickUrl);
	}

	public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {
		@Override
		public AdItem createFromParcel(Parcel in) {
			try {
				// The constructor derives every other field from the row, so only order,
				// blockMessage and clickUrl are read separately, in write order; any failure
				// returns null.
				AdItem item = new AdItem(ValueObject.fromJson(new JSONObject(in.readString())), in.readInt());
				item.blockMessage = in.readString();
				item.clickUrl = in.readString();
				return item;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		public AdItem[] newArray(int size) {
			return new AdItem[size];
		}
	};
}
