/*
 * Stand-in for Firebase Cloud Messaging (not served here): holds the auto-init flag, the subscribed
 * topics and this install's registration token. No network: tasks complete at once.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class FirebaseMessaging {
	private static FirebaseMessaging instance;
	private final Set<String> topics = new LinkedHashSet<>();
	/**
	 * Starts false here; Firebase enables auto-init by default unless the manifest turns it off.
	 */
	private boolean autoInitEnabled;
	private String token;

	private FirebaseMessaging() {
	}

	public static synchronized FirebaseMessaging getInstance() {
		if (instance == null) {
			instance = new FirebaseMessaging();
		}
		return instance;
	}

	public synchronized void setAutoInitEnabled(boolean enabled) {
		autoInitEnabled = enabled;
	}

	public synchronized boolean isAutoInitEnabled() {
		return autoInitEnabled;
	}

	public synchronized Task<Void> subscribeToTopic(String topic) {
		topics.add(topic);
		return Tasks.forResult(null);
	}

	public synchronized Task<Void> unsubscribeFromTopic(String topic) {
		topics.remove(topic);
		return Tasks.forResult(null);
	}

	/** Topics this install is subscribed to. */
	public synchronized Set<String> getTopics() {
		return new LinkedHashSet<>(topics);
	}

	/** This install's token, made on first use, as the messaging service would register one. */
	public synchronized Task<String> getToken() {
		return Tasks.forResult(currentToken());
	}

	synchronized String currentToken() {
		if (token == null) {
			// Here a 32-hex-digit UUID with its hyphens dropped; Firebase gets tokens from its
			// servers.
			token = UUID.randomUUID().toString().replace("-", "");
		}
		return token;
	}

	/** Makes a new token, as when the messaging service rotates it, and returns it. */
	public synchronized String refreshToken() {
		token = null;
		return currentToken();
	}
}
