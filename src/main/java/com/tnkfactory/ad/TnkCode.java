/*
 * Wraps a string code; TnkSession.setUserGender stores it as the user_sex value.
 */
package com.tnkfactory.ad;

public class TnkCode {
	private final String code;

	public TnkCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
