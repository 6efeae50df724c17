/*
 * Holds the wall's default Korean texts as public mutable fields on one shared instance, so
 * assigning a field changes that text for every later reader. Some fields are formatting patterns,
 * and formatPoint renders point amounts with thousands grouping.
 */
package com.tnkfactory.ad.reward;

/** The ad wall's texts. */
public class StringTable {
	private static final StringTable instance = new StringTable();

	public String title = "무료 포인트 받기";
	/**
	 * The doubled apostrophes follow MessageFormat quoting, where '' prints one apostrophe and {0}
	 * takes the first argument, so the ad's name appears inside single quotes.
	 */
	public String hideMessage = "''{0}'' 광고를 목록에서 숨기시겠습니까?";
	public String hideText = "숨기기";
	public String resetText = "초기화";
	public String cancelText = "취소";
	public String reloadMessage = "목록을 새로 불러오시겠습니까?";
	public String reloadText = "새로고침";
	public String openLabel = "실행하고 받기";
	public String joinLabel = "참여하기";
	public String rewardLabel = "방문하고 받기";
	public String installLabel = "실행하기";
	public String defaultConfirmText = "참여하기";
	public String launchErrorMessage = "앱을 실행할 수 없습니다.";
	public String needInstallMessage = "앱을 먼저 설치해 주세요.";
	/**
	 * A String.format pattern in which %d takes a whole number of seconds; 15 gives "동영상을 15초 이상
	 * 시청해 주세요."
	 */
	public String toastCountFormat = "동영상을 %d초 이상 시청해 주세요.";
	public String toastNotReady = "동영상을 끝까지 시청해 주세요.";
	public String installMessage = "앱을 실행하면 포인트가 지급됩니다.";
	public String installPositive = "실행";
	public String installNegative = "취소";
	public String alreadyInstalledMessage = "이미 설치되어 있던 앱은 포인트를 받을 수 없습니다.";
	public String openFailMessage = "앱을 열 수 없습니다.";
	public String cpsTitle = "쇼핑 적립";
	public String cpcTitle = "무료 포인트";
	/**
	 * Each label is named by a number. Within each hundred, the field ending in 99 holds that
	 * group's "other …" label. statusTextDefault holds the generic label.
	 */
	public String statusText100 = "설치형";
	public String statusText101 = "실행형";
	public String statusText102 = "참여형";
	public String statusText103 = "액션형";
	public String statusText104 = "회원가입";
	public String statusText105 = "구독";
	public String statusText106 = "좋아요";
	public String statusText107 = "설문";
	public String statusText108 = "멀티미션";
	public String statusText199 = "기타 설치형";
	public String statusText200 = "방문형";
	public String statusText201 = "클릭형";
	public String statusText202 = "영상 시청";
	public String statusText203 = "페이지 방문";
	public String statusText204 = "알림 받기";
	public String statusText205 = "퀴즈";
	public String statusText206 = "출석";
	public String statusText207 = "이벤트";
	public String statusText299 = "기타 참여형";
	public String statusText300 = "신청형";
	public String statusText301 = "상담 신청";
	public String statusText302 = "예약";
	public String statusText399 = "기타 신청형";
	public String statusText400 = "쇼핑";
	public String statusTextDefault = "참여";
	public String joinDescAlt = "참여 조건을 모두 완료하면 포인트가 지급됩니다.";
	/**
	 * The \n becomes a line break only where the text is shown through something that keeps it,
	 * such as ViewUtils.toDisplayText.
	 */
	public String joinDescDefault = "앱을 설치하고 실행하면 포인트가 지급됩니다.\n이미 설치했던 앱은 포인트가 지급되지 않습니다.";

	public static StringTable get() {
		return instance;
	}

	/**
	 * For example, 1500 becomes "1,500" through ViewUtils.formatNumber.
	 */
	public String formatPoint(long point) {
		return ViewUtils.formatNumber(point);
	}
}
