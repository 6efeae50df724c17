/*
 * Mutable record for one campaign. CampaignParser fills the server fields, while impressed and
 * participated begin as false and are set by the client after tracking and participation, so they
 * exist only in memory.
 */
package com.igaworks.adpopcorn.cores.model;

import java.util.List;

/** A reward CPM campaign of the ad server's list. */
public class CpmCampaign {
	public String campaignKey;
	public String title;
	public String description;
	public long point;
	public int integrationType;
	public String clickUrl;
	public List<String> clickUrls;
	public List<String> impressionUrls;
	public String callbackKey;
	/**
	 * Comes from the server, unlike the two flags below; the card shows the campaign as done when
	 * either completed or participated is true.
	 */
	public boolean completed;
	public boolean participated;
	public boolean impressed;

	public boolean isImpressed() {
		return impressed;
	}

	public void setImpressed(boolean impressed) {
		this.impressed = impressed;
	}

	public List<String> getImpressionUrls() {
		return impressionUrls;
	}

	public boolean isCompleted() {
		return completed;
	}

	public int getIntegrationType() {
		return integrationType;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public long getPoint() {
		return point;
	}

	public String getCallbackKey() {
		return callbackKey;
	}

	public boolean isParticipated() {
		return participated;
	}

	public void setParticipated(boolean participated) {
		this.participated = participated;
	}

	public List<String> getClickUrls() {
		return clickUrls;
	}
}
