/*
 * Forwards events over plugin.channel: eventType 0 treats the object as a u_2 message, converts it
 * with p7_2.b and sends it as Messaging#onMessage; any other eventType casts it to String and
 * sends it as Messaging#onTokenRefresh.
 */
package app.messaging;

import androidx.lifecycle.E_2;

import java.util.HashMap;

import app.internal.detect.p7_2;

import r6.u_2;

public final class TokenEventListener implements E_2 {
	public final int eventType;
	public final MessagingPlugin plugin;

	public TokenEventListener(MessagingPlugin plugin, int eventType) {
		this.eventType = eventType;
		this.plugin = plugin;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void a(Object message) {
		switch (eventType) {
			case 0:
				u_2 notification = (u_2) message;

				plugin.getClass();

				HashMap<String, Object> messageMap = p7_2.b(notification);
				plugin.channel.a("Messaging#onMessage", messageMap, null);
				return;
			default:
				// An object that is not a String throws ClassCastException here.
				String token = (String) message;
				this.plugin.channel.a("Messaging#onTokenRefresh", token, null);
				return;
		}
	}
}
