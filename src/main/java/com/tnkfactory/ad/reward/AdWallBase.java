package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;

public abstract class AdWallBase {

	/**
	 * 가져오기 완료 후 이벤트를 받을 콜백객체 
	 */
	public RewardAdService callback = null;
	/**
	 * 자료를 가져올 자료원 객체 
	 */
	public AdWallDataSource dataSource = null;
	/**
	 * 현재의 액티비티 객체 
	 */
	public Activity activity = null;
	
	
	/**
	 * The context is not kept, and activity stays null here.
	 */
	public AdWallBase(Context context, RewardAdService callback, AdWallDataSource dataSource) {
		this.callback = callback;
		this.dataSource = dataSource;
	}

}
