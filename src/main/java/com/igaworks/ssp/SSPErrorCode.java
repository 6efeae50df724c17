package com.igaworks.ssp;

public class SSPErrorCode {
	private final int errorCode;
	private final String errorMessage;

	public SSPErrorCode(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
