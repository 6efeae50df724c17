/*
 * Says a request is to be skipped exactly when RequestHost yields no base URL, whatever svc and tr
 * are.
 */
package com.tnkfactory.ad.reward;

/** Holds back requests that cannot be sent: no server address is set. */
public class RequestGuard {
	private final RequestHost host;

	public RequestGuard(RequestHost host) {
		this.host = host;
	}

	public boolean shouldSkip(String svc, String tr) {
		return host.getBaseUrl() == null;
	}
}
