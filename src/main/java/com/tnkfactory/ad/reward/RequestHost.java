package com.tnkfactory.ad.reward;

/** Where the RPCs go: the server named by the setting "idolpick.server", under /tnk/. */
public class RequestHost {
	public static final String SETTING = "idolpick.server";

	public String getBaseUrl() {
		String server = System.getProperty(SETTING);
		return server == null ? null : server + "/tnk/";
	}
}
