/*
 * Lazily created singleton that holds the texts of the offer view's error dialogs. They are chosen
 * from the locale's language once, when first used, and load() chooses them again.
 */
package com.igaworks.adpopcorn.cores.common;

import java.util.Locale;

/** Texts of the native offer view's dialogs, in Korean or English by the device language. */
public class LocalizedTexts {
	private static LocalizedTexts instance;
	public String errorTitle;
	public String joinFailedTitle;
	public String joinFailedMessage;
	public String networkErrorMessage;
	public String confirmButtonText;

	/**
	 * synchronized, so concurrent first calls share one instance, which load has already filled.
	 */
	public static synchronized LocalizedTexts getInstance() {
		if (instance == null) {
			instance = new LocalizedTexts();
			instance.load();
		}
		return instance;
	}

	public void load() {
		// Only the language is checked; every locale that is not Korean gets English.
		boolean ko = "ko".equals(Locale.getDefault().getLanguage());
		errorTitle = ko ? "오류" : "Error";
		joinFailedTitle = ko ? "참여 실패" : "Participation failed";
		joinFailedMessage = ko ? "캠페인 참여에 실패했습니다. 잠시 후 다시 시도해 주세요." : "Could not join the campaign. Please try again later.";
		networkErrorMessage = ko ? "네트워크 연결을 확인해 주세요." : "Please check your network connection.";
		confirmButtonText = ko ? "확인" : "OK";
	}
}
