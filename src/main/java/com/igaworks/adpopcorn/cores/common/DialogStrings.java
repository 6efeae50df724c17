/*
 * Lazily created singleton that holds the texts of the confirmation and privacy dialogs in public
 * fields. getInstance fills them once, from the default locale at that moment. refresh reloads
 * them and must be called again if the language changes while the process is running.
 */
package com.igaworks.adpopcorn.cores.common;

import java.util.Locale;

/** Texts of the offerwall dialogs, in Korean or English by the device language. */
public class DialogStrings {
	private static DialogStrings instance;
	public String checkDialogTitle, checkDialogDescription, checkDialogCheckboxText, checkDialogCancelText, confirmText;
	public String privacyTitle, privacyItemTitle1, privacyItemTitle2, privacyItemTitle3;
	public String privacyItemMessage1, privacyItemMessage1Alt, privacyItemMessage2, privacyItemMessage3, privacyCheckboxText;

	/**
	 * synchronized, so concurrent first calls cannot create two instances, and refresh runs once
	 * on the instance they get.
	 */
	public static synchronized DialogStrings getInstance() {
		if (instance == null) {
			instance = new DialogStrings();
			instance.refresh();
		}
		return instance;
	}

	public void refresh() {
		// Only the language is compared, so every Korean region gets Korean texts and every other
		// language gets English.
		boolean ko = "ko".equals(Locale.getDefault().getLanguage());
		checkDialogTitle = ko ? "참여 전 확인해 주세요" : "Please check before joining";
		checkDialogDescription = ko ? "참여 조건을 지키지 않으면 리워드가 지급되지 않습니다." : "No reward is given unless the conditions are met.";
		checkDialogCheckboxText = ko ? "다시 보지 않기" : "Don't show again";
		checkDialogCancelText = ko ? "취소" : "Cancel";
		confirmText = ko ? "확인" : "OK";
		privacyTitle = ko ? "개인정보 수집 및 이용 동의" : "Consent to the collection and use of personal data";
		privacyItemTitle1 = ko ? "수집 항목" : "Data collected";
		privacyItemMessage1 = ko ? "광고 식별자, 기기 정보, 참여 기록" : "Advertising id, device information, participation records";
		// A second wording of the first item; this class does not choose between the two versions.
		privacyItemMessage1Alt = ko ? "광고 식별자, 기기 정보, 참여 기록 (기존 동의 내용 갱신)" : "Advertising id, device information, participation records (renewing your earlier consent)";
		privacyItemTitle2 = ko ? "이용 목적" : "Purpose";
		privacyItemMessage2 = ko ? "리워드 지급 및 부정 참여 방지" : "Giving rewards and preventing abuse";
		privacyItemTitle3 = ko ? "보유 기간" : "Retention";
		privacyItemMessage3 = ko ? "동의 철회 시까지" : "Until consent is withdrawn";
		privacyCheckboxText = ko ? "위 내용에 동의합니다" : "I agree to the above";
	}
}
