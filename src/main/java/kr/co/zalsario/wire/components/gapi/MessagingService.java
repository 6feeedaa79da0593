/*
 * Receives Firebase messages and passes each one straight to the superclass handler, adding no
 * handling of its own.
 */
package kr.co.zalsario.wire.components.gapi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public final class MessagingService
		extends FirebaseMessagingService {

	@Override
	public final void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);
		return;
	}

}
