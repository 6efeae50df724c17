/*
 * Stand-in for Firebase's messaging service (not served here). deliver() hands a message to the
 * running service as the messaging library would; newToken() rotates the install's token and
 * hands it to onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	public final void deliver(RemoteMessage message) {
		// Runs on the caller's thread; Firebase calls onMessageReceived on a background thread.
		onMessageReceived(message);
	}

	public final void newToken() {
		onNewToken(FirebaseMessaging.getInstance().refreshToken());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
