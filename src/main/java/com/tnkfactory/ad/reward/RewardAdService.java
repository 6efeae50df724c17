/*
 * Sends the reward ad wall's server requests and hands their results to callers, either on the
 * calling thread or through background tasks. Synchronous methods first refresh the advertising ID
 * in the shared dataSource, then build parameters and call the inherited invoke with service and
 * transaction names from ApiNames. AsyncRequest does the same work on a worker thread and passes
 * the result to a ServiceCallback on completion. ProcessingRequest adds a ResultProcessor step,
 * such as FrameAdParser or InstallResultParser, before the callback runs. ReferralThread and
 * FirstStartThread lock on the service, report a referral or first start, and record success in
 * AdWallPrefs through PaymentCallback.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkCode;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

public class RewardAdService extends AdServiceBase {
	
	/**
	 * Registration type codes passed to AdWallPrefs.isRegistered/setRegistered and
	 * PaymentCallback: 1 marks that the first start was reported, 2 marks a referral reported for
	 * the app key.
	 */
	private static final int REF_FIRST     = 1;
	private static final int REF_PURCHASE  = 2;
	
	public RewardAdService(AdWallDataSource dataSource, RequestHost host, boolean requestConstants) {
		super(dataSource, host, requestConstants);
	}

	// 설치 조건을 만족하는 광고인지 확인한다.
	private boolean checkInstallConditions(Context ctx, ValueObject vo) {
		// An absent no_inst value defaults to "N". With "Y", the ad is rejected when its own
		// package is already installed on the device.
		if ("Y".equals(vo.getString("no_inst", "N"))) {
			if (ViewUtils.isInstalled(ctx, vo.getString("app_pkg")))
				return false;
		}
		// All other package rules (excluded apps, two OR groups with their minimum counts, and an
		// AND list) are decided by ViewUtils.checkInstalledApps. The counts default to 0 when
		// missing.
		return ViewUtils.checkInstalledApps(ctx, vo.getString("inst_apps_not"), vo.getString("inst_apps_or1"), vo.getString("inst_apps_or2"), vo.getString("inst_apps_and"), vo.getInt("ia_or1_cnt", 0), vo.getInt("ia_or2_cnt", 0));
	}

	public int getCount(Context ctx) {
		// -1 means the count could not be obtained.
		int cnt = -1;
		updateAdvertisingId(ctx, dataSource);
		try {
			// invoke can return a Throwable as its result instead of throwing. Both paths map to
			// -1, and a non-Integer result throws ClassCastException, which is also caught and
			// gives -1.
			Object result = invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_COUNT), new Object[] {});
			if (result instanceof Throwable)
				cnt = -1;
			else
				cnt = ((Integer) result).intValue();

		} catch (Throwable e) {
			cnt = -1;
		}
		return cnt;
	}

	public ValueObject requestAd(Context ctx, int imgType, int adType) {
		updateAdvertisingId(ctx, dataSource);
		// The refresh leaves adid empty or null when no ID is available, and the request is
		// refused with an exception rather than sent without one.
		if (ViewUtils.isEmpty(dataSource.adid)) {
			throw new NullPointerException("no adid");
		}

		// This writes the default ID into the shared dataSource, so other requests also send it
		// until the next updateAdvertisingId overwrites it.
		if (!AdWallPrefs.isAdidUsable(ctx)) {
			dataSource.adid = ApiNames.DEFAULT_ADID;
		}
		// makeParams builds the base request parameters, and the image and ad type are added on
		// top for this request only.
		ValueObject vo = dataSource.makeParams(ctx);
		vo.set("img_type", imgType);
		vo.set("ad_type", adType);
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_AD), new Object[] { vo });
	}

	public ValueObject requestAdInfo(Context ctx, long appId) {
		updateAdvertisingId(ctx, dataSource);
		// Each transaction receives a positional argument array whose order the server expects.
		// Here params come first, while TR_AD_ACTION and TR_INSTALL_POINT below put appId first
		// and params last.
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_AD_INFO), new Object[] { dataSource.makeParams(ctx), appId });
	}

	public ValueObject requestAdAction(Context ctx, long appId, int actionId) {
		updateAdvertisingId(ctx, dataSource);
		// appId and actionId come before the base params in this call.
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_AD_ACTION), new Object[] { appId, actionId, dataSource.makeParams(ctx) });
	}

	public ValueObject requestAdAttend(Context ctx, long appId, int attendDt, int attendCd) {
		updateAdvertisingId(ctx, dataSource);
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_AD_ATTEND), new Object[] { dataSource.makeParams(ctx), appId, attendDt, attendCd });
	}

	public ValueObject requestAdLog(Context ctx, long appId, int attendDt, int attendCd, String logText) {
		updateAdvertisingId(ctx, dataSource);

		// The app's own package name travels as a separate positional argument after appId.
		String pkgNm = dataSource.getPackageName();
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_AD_LOG), new Object[] { dataSource.makeParams(ctx), appId, pkgNm, attendDt, attendCd, logText });
	}

	public ValueObject requestAdEvent(Context ctx, long appId, int attendDt, int attendCd, String attendTxt, int isAlarmInstall) {
		updateAdvertisingId(ctx, dataSource);
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_AD_EVENT), new Object[] { dataSource.makeParams(ctx), appId, attendDt, attendCd, attendTxt, isAlarmInstall });
	}

	public ValueObject requestInstallPoint(Context ctx, long appId, long instDt) {
		updateAdvertisingId(ctx, dataSource);
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_INSTALL_POINT), new Object[] { appId, instDt, dataSource.makeParams(ctx) });
	}

	public ValueObject requestAttendPayment(Context ctx, long appId, long attendDt, int os, long instDt, long attndDt) {
		updateAdvertisingId(ctx, dataSource);
		// instDt and attndDt go inside the parameter object, while appId, attendDt and os are
		// positional. attendDt and attndDt are separate inputs.
		ValueObject vo = dataSource.makeParams(ctx);
		vo.set("inst_dt", instDt);
		vo.set("attnd_dt", attndDt);
		return (ValueObject) invoke("ad.p2", "requestPayForAttend", new Object[] { appId, attendDt, os, vo });
	}

	// 광고ID(GAID)를 조회하여 설정한다.
	public String updateAdvertisingId(Context ctx, AdWallDataSource ds) {

		// Called before almost every request, so each request sends the most recently read ID and
		// limit-tracking flag.
		try {
			AdvertisingIdInfo gaidInfo = AdvertisingIds.getInfo(ctx);
			if (gaidInfo != null) {
				if (gaidInfo.getId() != null) {
					// The ID is normalised by removing hyphens and lowercasing. For example,
					// "AB12-CD34" becomes "ab12cd34", and that normalised form is what gets
					// compared with and saved to prefs.
					ds.adid = gaidInfo.getId().replaceAll("-", "").toLowerCase();
					// 저장된 GAID와 다른 경우 체크 플래그를 해제한다.
					if (AdWallPrefs.getAdid(ctx) != null && !AdWallPrefs.getAdid(ctx).equals(ds.adid))
						AdWallPrefs.setAdidChecked(ctx, false);
					// The saved copy is the fallback used by the catch branch below when the
					// lookup later fails.
					AdWallPrefs.setAdid(ctx, ds.adid);
				} else {
					// A null ID becomes the empty string, which makes requestAd, requestAdStatus,
					// requestAdListByType and AsyncRequest refuse to send.
					ds.adid = "";
				}
				// When getInfo returns null, neither adid nor limitAdTracking is touched, and the
				// previous values stay in the data source.
				ds.limitAdTracking = gaidInfo.isLimited();
			}
		} catch (Exception e) {
			Logger.e("GAID " + ctx.getPackageName() + ": " + e.getMessage());
			// The error text is kept on the data source, and adid falls back to the last saved
			// value, which may be null if none was ever stored.
			ds.adidError = e.getMessage();
			// 오류가 있는 경우에는 기존에 저장된 값을 사용한다.
			ds.adid = AdWallPrefs.getAdid(ctx);
		}
		return ds.adid;
	}

	public void setOption(int option) {
		dataSource.setOption(option);
	}

	// 서버 api 호출 (비동기)
	public void requestPointAction(Context ctx, int amount, String question, ServiceCallback callback) {

		// The callback receives FrameAdParser's output: the first eligible ad row, null, or the
		// Throwable. It does not receive the raw response. No progress is shown.
		FrameAdParser parser = new FrameAdParser();
		new ProcessingRequest(ctx, false, parser, callback).invoke(ApiNames.get(ApiNames.SVC_ACTION), ApiNames.get(ApiNames.TR_POINT_ACTION), new Object[] { dataSource.makeParams(ctx), amount, question });
	}
	
	// 서버 api 호출 (비동기)
	public void requestAdList(Context ctx, int listType, String listKey, ServiceCallback callback, boolean requestConstants) {

		// Uses the same transaction as requestPoints, but the raw result goes to the callback
		// instead of being cast to long[].
		new AsyncRequest(ctx, requestConstants, callback).invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_AD_LIST), new Object[] { listType, listKey, dataSource.sessionKey });
	}

	// 서버 api 호출 (동기)
	public void requestAdView(Context ctx, long appId, int instYn, int installDt, int adSdkVer, String adSdkNm) {
		updateAdvertisingId(ctx, dataSource);
		// The result is discarded, so failures go unnoticed by the caller.
		invoke(ApiNames.get(ApiNames.SVC_ACTION), ApiNames.get(ApiNames.TR_AD_VIEW), new Object[] { appId, instYn, installDt, adSdkVer, adSdkNm });
	}

	// 서버 api 호출 (동기)
	public void requestAdComplete(Context ctx, long appId, int instYn, int installDt, int adSdkVer, String adSdkNm, String instPkg, int itemIdx) {
		updateAdvertisingId(ctx, dataSource);
		// The result is also discarded here.
		invoke(ApiNames.get(ApiNames.SVC_COMPLETE), ApiNames.get(ApiNames.TR_AD_COMPLETE), new Object[] { appId, instYn, installDt, adSdkVer, adSdkNm, instPkg, itemIdx });
	}

	// 서버 api 호출 (비동기)
	public void requestCount(Context ctx, ServiceCallback callback, boolean requestConstants) {

		new AsyncRequest(ctx, requestConstants, callback).invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_COUNT), new Object[] {});
	}

	public void startTracking(Context ctx, String tabCd) {
		// Nothing is sent unless tracking is enabled on the data source.
		if (dataSource.trackingEnabled) {
			new TrackingThread(ctx, tabCd).start(); // 내부적으로 api가 호출됨.
		}
	}

	// 서버 api 호출 (비동기)
	public void requestAppStatus(Context ctx, String pkgNm, ServiceCallback callback, boolean requestConstants) {

		// This is the callback form of getAppStatus: the raw result goes to the callback.
		new AsyncRequest(ctx, requestConstants, callback).invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_APP_STATUS), new Object[] { pkgNm, dataSource.sessionKey });
	}

	public void startReferral(Context ctx, String appKey, String overrideAppId) {
		// 내부적으로 api가 호출됨.
		new ReferralThread(ctx, appKey, overrideAppId, null).start();
	}

	public void setSessionKey(String sk) {
		// The session key is sent positionally by requestAdList, requestPoints, requestAppStatus
		// and getAppStatus.
		dataSource.sessionKey = sk;
	}

	public byte[] requestImage(long imgId) {
		// No advertising ID refresh happens here. The cast expects the raw image bytes back.
		return (byte[]) invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_IMAGE), new Object[] { imgId });
	}

	public long[] requestPoints(Context ctx, int listType, String listKey) {
		updateAdvertisingId(ctx, dataSource);
		// {0, -1} is returned for every failure, whether invoke returns or throws a Throwable.
		long[] errResult = new long[] { 0, -1 };
		try {
			Object result = invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_AD_LIST), new Object[] { listType, listKey, dataSource.sessionKey });
			if (result instanceof Throwable)
				return errResult;
			else
				return (long[]) result;
		} catch (Throwable e) {
			return errResult;
		}
	}

	public ValueObject requestAdStatus(Context ctx) {
		updateAdvertisingId(ctx, dataSource);
		// Same refusal as requestAd when no advertising ID is available.
		if (ViewUtils.isEmpty(dataSource.adid)) {
			throw new NullPointerException("no adid");
		}

		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_AD_STATUS), new Object[] { dataSource.makeParams(ctx) });
	}

	public ValueObject requestAdListByType(Context ctx, int adListType, int imgType) {
		updateAdvertisingId(ctx, dataSource);
		if (ViewUtils.isEmpty(dataSource.adid)) {
			throw new NullPointerException("no adid");
		}

		ValueObject vo = dataSource.makeParams(ctx);
		vo.set("ad_list_type", adListType);
		// ic_type is always sent as 0.
		vo.set("ic_type", 0);
		vo.set("img_type", imgType);
		return (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_AD_LIST_BY_TYPE), new Object[] { vo });
	}

	public void requestSummary(Context ctx, ServiceCallback callback, boolean requestConstants) {
		new AsyncRequest(ctx, requestConstants, callback).invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_SUMMARY), new Object[] {});
	}

	@Override
	public void startFirstRun(final Context ctx, final String appKey) {

		// The install check's result value is ignored. The first-start thread starts once the
		// listener fires, whatever the result.
		InstallChecker.check(ctx, new InstallChecker.Listener() {
			@Override
			public void onResult(int result) {
				// appKey is passed as overrideAppId. When it is non-null, the thread waits 10
				// seconds and adds it as the override_app_id option.
				new FirstStartThread(ctx, appKey, null).start();
			}
		});
	}

	@Override
	public void setUserKey(String userKey) {
		dataSource.setUserKey(userKey);
	}

	@Override
	public void setOptionValue(int optionValue) {
		dataSource.setOptionValue(optionValue);
	}

	public int getAppStatus(Context ctx, String packageName) {
		updateAdvertisingId(ctx, dataSource);
		// 0 is returned on any failure, the same way getCount uses -1.
		int status = 0;
		try {
			Object result = invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_APP_STATUS), new Object[] { packageName, dataSource.sessionKey });
			if (result instanceof Throwable)
				status = 0;
			else
				status = ((Integer) result).intValue();

		} catch (Throwable e) {
			status = 0;
		}
		return status;
	}

	@Override
	public void setTimeout(int timeout) {
		dataSource.setTimeout(timeout);
	}

	public void requestInit(Context ctx) {
		// Shows progress and has no callback, so onPostExecute has nobody to notify.
		new AsyncRequest(ctx, true, null).invoke(ApiNames.get(ApiNames.SVC_POINT), ApiNames.get(ApiNames.TR_INIT), new Object[] {});
	}

	public void requestFrameAd(Context ctx, ServiceCallback callback, boolean requestConstants) {
		new AsyncRequest(ctx, requestConstants, callback).invoke(ApiNames.get(ApiNames.SVC_REFERRAL), ApiNames.get(ApiNames.TR_FRAME_AD), new Object[] {});
	}

	public void setUserRef(String userRef) {
		dataSource.setUserRef(userRef);
	}
	
	// 서버 api 호출 (비동기)
	public void requestEventList(Context ctx, ServiceCallback callback, boolean requestConstants) {

		// The parser claims install points on the worker thread, and the callback gets int[]
		// {claimed count, points paid} instead of the event list.
		InstallResultParser parser = new InstallResultParser();
		new ProcessingRequest(ctx, requestConstants, parser, callback).invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_EVENT_LIST), new Object[] {dataSource.makeParams(ctx)});
	}	

	public void setUserSid(String userSid) {
		dataSource.setUserSid(userSid);
	}

	public int[] getInstallSummary(Context ctx) {
		updateAdvertisingId(ctx, dataSource);
		try {
			// If invoke returns a Throwable, this cast throws and the catch below yields {0, 0}. A
			// null result reaches the parser, which also returns {0, 0}.
			ValueObject vo = (ValueObject)invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_EVENT_LIST), new Object[] {dataSource.makeParams(ctx)});
			return (int[]) new InstallResultParser().process(ctx, vo);
		} catch (Exception e) {
		}
		return new int[] {0, 0};
	}

	public void requestInstalledCount(Context ctx, ServiceCallback callback, boolean showProgress) {
		// Counts and sums the pending installs locally without contacting the server per row. The
		// callback receives int[] {count, points}.
		ProcessingRequest rtask = new ProcessingRequest(ctx, showProgress, new ResultProcessor() {
			@Override
			public Object process(Context ctx, Object result) {
				int instCnt = 0;
				int payPnt = 0;
				if (!(result instanceof Throwable)) {
					ValueObject vo = (ValueObject)result;
					for (int i = 0; i < vo.size(); i++) {
						long event_id = vo.getLong(i, "app_id");
						String event_pkg = vo.getString(i, "app_pkg");
						String event_state = AdWallPrefs.getInstallState(ctx, event_id); 
						int pay_pnt = vo.getInt(i, "pnt_amt");
	
						// && binds tighter than ||, so a row counts when a saved install state
						// exists, or when its package is not installed and not yet registered. For
						// example: no state and installed means skipped; no state, not installed
						// and unregistered means counted.
						if (event_state != null || !ViewUtils.isInstalled(ctx, event_pkg) && !AdWallPrefs.isRegistered(ctx, String.valueOf(event_id), 0)) {
							instCnt++;
							payPnt += pay_pnt;
						}
					}
				}
				// A Throwable result falls through with both totals at zero.
				return new int[] {instCnt, payPnt};
			}
		}, callback);
		rtask.invoke(ApiNames.get(ApiNames.SVC_AD_LIST), ApiNames.get(ApiNames.TR_EVENT_LIST), new Object[] {dataSource.makeParams(ctx)});
	}	
	
	/**
	 * Picks the first ad row that passes the install conditions, preloads its images and app info,
	 * and returns it with the frame-level settings merged in.
	 */
	public class FrameAdParser implements ResultProcessor {

		private FrameAdParser() {
		}

		@Override
		public Object process(final Context ctx, Object src) {

			if (src == null)
				return null;

			if (src instanceof Throwable) {
				// Errors are passed through unchanged so the task's error handling still sees a
				// Throwable.
				return src;
			}
			ValueObject srcVo = (ValueObject) src;

			int len = srcVo.size();
			if (len > 0) {
				// Frame-level settings are read from the top level of the response before any row
				// is chosen. logic_id defaults to 1 and fad_backyn defaults to "Y".
				int frameId = srcVo.getInt("frame_id");
				int scaleFactor = srcVo.getInt("scale_factor");
				int fadInEff = srcVo.getInt("fad_in_eff");
				int fadOutEff = srcVo.getInt("fad_out_eff");
				long fimgDt = srcVo.getLong("fimg_dt");
				String fimgUrl = srcVo.getString("fimg_url");
				String closeImgUrl = srcVo.getString("cimg_url");
				int logic_id = srcVo.getInt("logic_id", 1);
				String logic_nm = srcVo.getString("logic_nm");
				long fadNsec = srcVo.getLong("fad_nsec");
				int clickDelay = srcVo.getInt("clck_dly");
				String fadBackyn = srcVo.getString("fad_backyn", "Y");

				// 설치 조건을 만족하는 첫 번째 광고를 찾는다. 없으면 null.
				int i;
				ValueObject adVo = null;
				for (i = 0; i < srcVo.size(); i++) {
					adVo = (ValueObject)srcVo.getRowAsVo(i);
					if (checkInstallConditions(ctx, adVo)) {
						break;
					}
				}
				// When no row qualifies, the loop ends with adVo holding the last rejected row, so
				// it is reset to null here.
				if (i >= srcVo.size())
					adVo = null;

				if (adVo != null && adVo.size() > 0) {
					String imgUrl = adVo.getString("img_url");
					long imgDt = adVo.getLong("img_dt");
					String htmlUrl = adVo.getString("html_url");

					if (htmlUrl != null) {
						adVo.set("html_url", htmlUrl);
						String advAdm = adVo.getString("adv_adm");
						String sclckUrl = adVo.getString("sclck_url");
						String sshowUrl = adVo.getString("sshow_url");
						adVo.set("adv_adm", advAdm);
						adVo.set("sclck_url", sclckUrl);
						adVo.set("sshow_url", sshowUrl);
					}
					// Images load on the current background thread and are stored under fad_img,
					// frame_img and close_img. The close image uses the frame image's date as its
					// cache date.
					if (imgUrl != null)
						adVo.set("fad_img", AdImageLoader.loadAdImage(ctx, imgUrl, imgDt));
					if (fimgUrl != null)
						adVo.set("frame_img", AdImageLoader.loadFrameImage(ctx, fimgUrl, fimgDt));
					if (closeImgUrl != null)
						adVo.set("close_img", AdImageLoader.loadFrameImage(ctx, closeImgUrl, fimgDt));

					// 동영상 URL이 있는 경우, 별도 스레드에서 처리한다.
					final String vdoUrl = adVo.getString("vdo_url");
					if (vdoUrl != null) {
						// Video caching runs on its own thread, so the parser returns without
						// waiting for the download.
						new Thread() { 
							public void run() {
								AdImageLoader.cacheVideo(ctx, vdoUrl, 150L);
							}
						}.start();
					}
					
					// 광고주 정보 정의
					if ("Y".equals(adVo.getString("info_yn"))) {
						// App info is fetched only when info_yn is "Y" and info_id is non-zero.
						// The cache lookup is keyed by appId together with updtDt.
						if (adVo.getInt("info_id") != 0) {
							long appId = adVo.getLong("app_id");
							long updtDt = adVo.getLong("updt_dt");
							String iconUrl = adVo.getString("icon_url");
							// 캐시가 없는 경우에만 요청한다.
							if (AppInfoCache.getInstance().get(ctx, appId, updtDt) == null) {
								if (iconUrl != null)
									AppInfoCache.getInstance().loadIcon(ctx, appId, iconUrl);
								else
									AppInfoCache.getInstance().loadInfo(ctx, appId);
							}
						}
					}

					// Frame-level values are copied onto the chosen row, so the callback needs
					// only this one object.
					adVo.set("frame_id", frameId);
					adVo.set("scale_factor", scaleFactor);
					adVo.set("fad_in_eff", fadInEff);
					adVo.set("fad_out_eff", fadOutEff);
					adVo.set("fad_nsec", fadNsec);
					adVo.set("logic_id", logic_id);
					adVo.set("logic_nm", logic_nm);
					adVo.set("clck_dly", clickDelay);
					adVo.set("fad_backyn", fadBackyn);
				}
				return adVo;
			}
			return null;
		}
	}
	
	// 결과값이 Object 로 들어온다. 아래는 Object 로 넘어온 리턴값을 커스텀하게 가공할 수 있도록 하는 인터페이스
	public static interface ResultProcessor {
		/**
		 * Runs on the task's worker thread and receives either the raw invoke result or a
		 * Throwable.
		 */
		public Object process(Context ctx, Object result);
	}

	public class InstallResultParser implements ResultProcessor {
		/**
		 * Claims install points for each listed app that has a saved install state, action id 0
		 * and an installed package. One synchronous TR_INSTALL_POINT request is sent per
		 * qualifying row.
		 */
		public Object process(Context ctx, Object result) {
			int instCnt = 0;
			int payPnt = 0;
			if (result != null && !(result instanceof Throwable)) {
				ValueObject vo = (ValueObject)result;
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < vo.size(); i++) {
					long appId = vo.getLong(i, "app_id");
					String appNm = vo.getString(i, "app_nm");
					String appPkg = vo.getString(i, "app_pkg");
					int actnId = vo.getInt(i, "actn_id");

					String installState = AdWallPrefs.getInstallState(ctx, appId);

					if (installState != null && actnId == 0 && ViewUtils.isInstalled(ctx, appPkg)) {
						try {
							ValueObject resVo = (ValueObject) invoke(ApiNames.get(ApiNames.SVC_AD), ApiNames.get(ApiNames.TR_INSTALL_POINT), new Object[] { dataSource.makeParams(ctx), appId });
							if (resVo != null && resVo.size() > 0) {
								int retCd = resVo.getInt("ret_cd");
								// Only ret_cd 0 records the app as registered (type 0, with a
								// fixed install marker and the package) and counts its points. A
								// missing pay_pnt adds 0.
								if (retCd == 0) {
									AdWallPrefs.setRegistered(ctx, String.valueOf(appId), 0, "__tnk_install_", appPkg);
									if (instCnt > 0) builder.append(",");
									builder.append(appNm);
									payPnt += resVo.getInt("pay_pnt", 0);
									instCnt++;
								}
							}
						} catch (Exception e) {
							// A failure on one row is logged and the loop goes on to the next app.
							Logger.e(e.toString());
						}
					}
				}
			}
			return new int[] {instCnt, payPnt};
		}

	}

	/**
	 * Runs the processor on the worker thread after the request, so onPostExecute gets the
	 * processed value. A parser that turns a Throwable into a normal value, such as
	 * InstallResultParser giving {0, 0}, changes which callback path is taken.
	 */
	public class ProcessingRequest extends AsyncRequest {

		public ResultProcessor processor = null;
		
		public ProcessingRequest(Context ctx, boolean showProgress, ResultProcessor processor, ServiceCallback callback) {
			super(ctx, showProgress, callback);
			this.processor = processor;
		}
		
		@Override
		public Object runInBackground(Object... t) {
			Object result = super.runInBackground(t);
			if (processor != null) {
				result = processor.process(context, result);
			}
			return result;
		}
		
	}
	
	
	/**
	 * 비동기식 요청에 따른 결과 핸들링 수행할 Task의 구현
	 */
	public class AsyncRequest extends TaskBase<Object, Void, Object> {
		
		/** 콜백핸들러 */
		public ServiceCallback callback = null;
		
		/** 딜레이 시간 밀리세컨드 */
		public long delayMillis = 0;
		
		public AsyncRequest(Context ctx, boolean showProgress, ServiceCallback callback) {
			super(ctx, showProgress);
			this.callback = callback;
			// The delay starts at 0, and runInBackground sleeps only when it is positive.
			this.delayMillis = 0;
		}

		@Override
		public Object runInBackground(Object... t) {
			// The ID refresh happens on the worker thread. A missing ID is returned rather than
			// thrown, so it reaches onPostExecute as an error result.
			updateAdvertisingId(context, dataSource);

			if (ViewUtils.isEmpty(dataSource.adid)) {
				return new NullPointerException("no adid");
			}
			
			try {
				if (delayMillis>0) {
					Thread.sleep(delayMillis);
				}
				
				// t holds {scrnId, tranId, params} as packed by invoke below. A non-array third
				// element is wrapped into a one-element array.
				Object rawParams = t[2];
				Object[] params = null;
				if (rawParams instanceof Object[]) {
					params = (Object[])rawParams;
				} else {
					params = new Object[] {rawParams};
				}
				return RewardAdService.this.invoke(String.valueOf(t[0]), String.valueOf(t[1]), params);
			} catch (Throwable e) {
				// Any failure, including an interrupted sleep, becomes the result instead of
				// escaping the task.
				return e;
			}
		}

		@SuppressLint("InlinedApi")
		public void invoke(String scrnId, String tranId, Object[] params) {
			// When the guard says to skip, no task runs and the callback is never called.
			if (guard.shouldSkip(scrnId, tranId)) return;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, the thread pool executor is requested explicitly so requests
				// can run in parallel. Older versions fall back to execute.
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, scrnId, tranId, params);
			} else {
				execute(scrnId, tranId, params);
			}
		}
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			// An error result goes to onError and anything else to onReturn. An exception thrown
			// by either callback is logged so it does not escape onPostExecute.
			if (hasError(result)) {
				if (callback != null) {
					try {
						callback.onError(context, (Throwable)result);
					} catch (Throwable e) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onError() " + e.toString());
					}
				}
			} else {
				if (callback != null) {
					try {
						callback.onReturn(context, result);
					} catch (Throwable e) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onReturn() " + e.toString());
					}
				}
			}
		}
	}

	/**
	 * Reports a referral once per app key, waiting first when an override app ID is given.
	 */
	public class ReferralThread extends Thread {

		public Context context     = null;
		public String  appId           = null; 
		public String  overrideAppId = null;
		public String  adid = null; // 광고식별자

		public ReferralThread(Context ctx, String appId, String overrideAppId, String adid) {
			this.context = ctx;
			this.appId  = appId;
			this.overrideAppId = overrideAppId;
			this.adid = adid;
		}
		private void sendReferral() {
			if (overrideAppId != null) {
				// 10초 후에 전송한다.
				try { Thread.sleep(10000); } catch (Exception e) {}
			}
			
			// Locking on the service serialises referral and first-start reporting, including
			// their writes to dataSource.adid.
			synchronized (RewardAdService.this) {
				// A supplied adid is used as-is. Otherwise the advertising ID is refreshed.
				if (ViewUtils.isEmpty(adid))
					updateAdvertisingId(context, dataSource);
				else
					dataSource.adid = adid;
				// Checked again under the lock, after the optional wait, so a referral already
				// recorded is not sent twice.
				if (AdWallPrefs.getReferralTime(context, appId) > 0) {
					return;
				}
				try {
					ValueObject params = dataSource.makeParams(context);
					params.set("tnk_ref", AdWallPrefs.getTnkRef(context));
					params.set("have_ref", (AdWallPrefs.getHaveRef(context)));
					String sid = AdWallPrefs.getTnkSid(context);
					// tnk_sid is sent only when one has been saved.
					if (sid != null)
						params.set("tnk_sid", sid);
					params.set("ref_clck_dt", AdWallPrefs.getRefClickDate(context));
					params.set("ref_inst_dt", AdWallPrefs.getRefInstallDate(context));
					
					Map<String, Object> anns = null; 
					// Extra invoke options exist only when an override app ID is given. Otherwise
					// null is passed.
					if (overrideAppId != null) {
						anns = new HashMap<String, Object>();
						anns.put("override_app_id",  overrideAppId);
					}
					Object result = invokeWithOptions(ApiNames.get(ApiNames.SVC_REFERRAL), ApiNames.get(ApiNames.TR_REFERRAL), new Object[] { params, appId }, anns);

					// The result is handled on this thread, not through a task. A non-ValueObject
					// result makes the cast in onReturn throw, which is caught and logged below.
					PaymentCallback callback = new PaymentCallback(dataSource.appKey, REF_PURCHASE, appId);
					callback.onReturn(context, result);
				} catch (Exception e) {
					Logger.e("RPFA " + e);
				}
			}
		}
		
		@Override
		public void run() {
			// With no appId, the REF_PURCHASE registration of the data source's app key decides
			// whether to skip. Otherwise a stored referral time does.
			if (appId == null) {
				if (AdWallPrefs.isRegistered(context, dataSource.appKey, REF_PURCHASE)) return;
			} else {
				if (AdWallPrefs.getReferralTime(context, appId) > 0) return;
			}
			
			sendReferral();
		}
	}

	/**
	 * On every start, reports the first run once and after that sends a return-tracking event when
	 * one is due.
	 */
	public class FirstStartThread extends Thread {

		public Context context     = null;
		public String overrideAppId  = null;
		public String adid = null; // 광고식별자
		
		public FirstStartThread(Context ctx, String overrideAppId, String adid) {
			this.context = ctx;
			this.overrideAppId = overrideAppId;
			this.adid = adid;
		}

		private void sendFirstStart() {
			if (overrideAppId != null) {
				// 10초 후에 전송한다.
				try { Thread.sleep(10000); } catch (Exception e) {}
			}
			
			synchronized (RewardAdService.this) {
				if (ViewUtils.isEmpty(adid))
					updateAdvertisingId(context, dataSource);
				else
					dataSource.adid = adid;
				
				// Checked after the adid is set and inside the lock, so a concurrent or earlier
				// report is not repeated.
				if (AdWallPrefs.isRegistered(context, dataSource.appKey, REF_FIRST)) return;
				try {
					ValueObject params = dataSource.makeStartParams(context);
					Map<String, Object> anns = null; 
					if (overrideAppId != null) {
						anns = new HashMap<String, Object>();
						anns.put("override_app_id",  overrideAppId);
					}
					Object result = invokeWithOptions(ApiNames.get(ApiNames.SVC_REFERRAL), ApiNames.get(ApiNames.TR_FIRST_START), new Object[] { params }, anns);
					// Success is recorded as REF_FIRST for the app key, with a fixed start marker
					// as the option.
					PaymentCallback callback = 
						new PaymentCallback(dataSource.appKey, REF_FIRST, "__tnk_start_");
					callback.onReturn(context, result);
				} catch (Exception e) {
					Logger.e("RPFS " + e);
				}
			}
		}
		
		private void sendReturnTrack() {
			// Not locked, and the result is ignored. Failures are only logged.
			updateAdvertisingId(context, dataSource);
			try {
				ValueObject params = dataSource.makeReturnParams(context);
				invoke(ApiNames.get(ApiNames.SVC_TRACKING), ApiNames.get(ApiNames.TR_RETURN_TRACK), new Object[] { params });
			} catch (Exception e) {
				Logger.e("RTR " + e);
			}
		}
		
		@Override
		public void run() {
			// Prefs are initialised before any registration check reads them.
			AdWallPrefs.init(context);
			
			// Only an app whose first start is already registered can send a return track, and
			// only when tracking is enabled and one is due.
			if (AdWallPrefs.isRegistered(context, dataSource.appKey, REF_FIRST)) {
				// 최초 기동이후라면 리턴트랙을 남긴다.
				if (dataSource.trackingEnabled && AdWallPrefs.isReturnTrackDue(context)) {
					sendReturnTrack(); 
				}
			} else {
				sendFirstStart();
			}
			
		}
		
	}	
	
	/**
	 * Marks a report as registered when the server accepts it, and copies any user age and gender
	 * from the reply into the session.
	 */
	public static class PaymentCallback extends ServiceCallback {
		
		public String adKey   = null;
		/**
		 * This default is always replaced by the constructor's type.
		 */
		public int    type    = REF_FIRST;
		public String option  = null;
		
		public PaymentCallback(String adKey, int type, String option) {
			this.adKey = adKey;
			this.type  = type;
			this.option = option;
		}
		
		@Override
		public void onReturn(Context ctx, Object result) {
			ValueObject vo = (ValueObject)result;
			if (vo != null) {
				int retCd = vo.getInt("ret_cd");
				Logger.d("request for payment returned. retrun code = " + retCd);
				// Return codes 0, 2, 4 and 9 all mark the registration. Any other code leaves it
				// unregistered, so the next run sends the report again.
				if (retCd == 9 || retCd == 2 || retCd == 4 || retCd == 0) {
					AdWallPrefs.setRegistered(ctx, adKey, type, option, null);
				}
				
				// 사용자 추가정보를 받았다면, 세션에 설정한다.
				int age = vo.getInt("user_brth");
				// Age is applied only when the value is zero or more.
				if (age >= 0)
					TnkSession.setUserAge(ctx, age);
				
				String gender = vo.getString("user_sex");
				if (gender != null)
					TnkSession.setUserGender(ctx, new TnkCode(gender));
			}
		}
	}

	/**
	 * Refreshes the advertising ID and sends one tracking event tagged with the tab code. Failures
	 * are logged and dropped.
	 */
	public class TrackingThread extends Thread {
		public Context context = null;
		public String  tabCd   = null;
		
		public TrackingThread(Context ctx, String tabCd) {
			this.context = ctx;
			this.tabCd   = tabCd;
		}
		
		@Override
		public void run() {
			// adid 를 설정한다.
			updateAdvertisingId(context, dataSource);
			try {
				invoke(ApiNames.get(ApiNames.SVC_TRACKING), ApiNames.get(ApiNames.TR_TRACKING), new Object[] { dataSource.makeParams(context), tabCd });
			} catch (Exception e) {
				Logger.e("TBTR " + e);
			}
		}
		
	}

}
