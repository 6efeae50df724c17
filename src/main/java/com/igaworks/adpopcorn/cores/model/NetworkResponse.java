/*
 * Immutable result of one request from the network client, carrying its body and whether it timed
 * out.
 */
package com.igaworks.adpopcorn.cores.model;

/** The body of an ad server answer, or the mark that it timed out. */
public class NetworkResponse {
	private final boolean timeout;
	private final String result;

	public NetworkResponse(boolean timeout, String result) {
		this.timeout = timeout;
		// A null body is stored as "", so getResult never returns null; network failures and
		// timeouts therefore arrive with an empty body.
		this.result = result == null ? "" : result;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public String getResult() {
		return result;
	}
}
