/*
 * Stand-in for Firebase Instance ID (not served here): the id of this install and the same token
 * that FirebaseMessaging holds.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

public final class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	/**
	 * A new random id each process; Firebase keeps an install's id across launches.
	 */
	private final String id = UUID.randomUUID().toString();

	private FirebaseInstanceId() {
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		return Tasks.forResult(new InstanceIdResult() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getToken() {
				return token;
			}
		});
	}
}
