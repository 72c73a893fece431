/*
 * Runs one of four messaging operations, chosen by taskId, against the shared MessagingPlugin and
 * reports through result. Outcomes go to result.b as a map or null, and exceptions raised inside
 * each try block go to result.a. Task 0 returns a pending or intent-named message, task 1 asks for
 * notification permission, task 2 fetches the token, and any other id reports the authorization
 * status.
 */
package app.messaging;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import app.internal.detect.m7_2;
import app.internal.detect.o7_2;
import app.internal.detect.p7_2;

import r6.u_2;
import r6.x_2;

import x.Q_2;

import x0.V_2;

import y4.s_2;

public final class MessagingTask implements Runnable {
	/**
	 * Selects the branch in run: 0, 1, 2, or any other value for the status check.
	 */
	public final int taskId;
	public final y4.l result;
	public final MessagingPlugin plugin;

	public MessagingTask(MessagingPlugin plugin, y4.l result, int taskId) {
		this.taskId = taskId;
		this.plugin = plugin;
		this.result = result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		switch (this.taskId) {
			case 0:
				// Reports the pending message, or the one named by the activity's intent, once per message id
				// Throws NullPointerException here, outside the try, when plugin is null.
				plugin.getClass();

				try {
					u_2 pending = plugin.pendingMessage;
					if (pending != null) {
						HashMap<String, Object> state = p7_2.b(pending);
						Map notification = plugin.pendingNotification;
						if (notification != null) {
							state.put("notification", notification);
						}

						// Pending message and notification are cleared after reporting, so the
						// next run falls back to the activity intent.
						result.b(state);
						plugin.pendingMessage = null;
						plugin.pendingNotification = null;
					} else {
						Activity activity = plugin.activity;
						if (activity == null) {
							result.b(null);
							return;
						}
						Intent intent = activity.getIntent();
						if (intent == null || intent.getExtras() == null) {
							result.b(null);
							return;
						}
						// The id is read from google.message_id first and from message_id only
						// when that is absent.
						String messageId = intent.getExtras().getString("google.message_id");
						if (messageId == null) {
							messageId = intent.getExtras().getString("message_id");
						}
						if (messageId == null) {
							result.b(null);
						} else {
							// An id already recorded in handledMessageIds yields null, so the same
							// message is reported once.
							if (plugin.handledMessageIds.get(messageId) != null) {
								result.b(null);
							} else {
								// The receiver's static map a is checked first; only on a miss is
								// the x_2 store consulted, whose map may also supply a
								// notification.
								u_2 remoteMessage = (u_2) FlutterFirebaseMessagingReceiver.a.get(messageId);
								Map map = null;
								if (remoteMessage == null) {
									HashMap<String, Object> messageMap = x_2.c().b(messageId);
									if (messageMap != null) {
										remoteMessage = p7_2.a(messageMap);
										if (messageMap.get("notification") != null) {
											map = (Map) messageMap.get("notification");
										}
									}
									// Called with the id after every store lookup, whether or not
									// a map was found.
									x_2.c().g(messageId);
								}
								if (remoteMessage == null) {
									result.b(null);
								} else {
									// The id is recorded before the result is sent, so a repeat
									// run with the same intent reports null.
									plugin.handledMessageIds.put(messageId, true);
									HashMap<String, Object> messageWithData = p7_2.b(remoteMessage);
									// The stored notification map is attached only when
									// remoteMessage.e() returns null.
									if (remoteMessage.e() == null && map != null) {
										messageWithData.put("notification", map);
									}
									result.b(messageWithData);
								}
							}
						}
					}
				} catch (Exception ex) {
					result.a(ex);
				}
				return;

			case 1:
				// Requests the notification permission unless it is already granted
				plugin.getClass();
				// Shared with the t6.d_2 callback, which receives it together with result.
				HashMap<String, Object> permissionMap = new HashMap<>();
				try {
					// When the permission is not granted, the permission manager is asked.
					if (o7_2.a.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
						plugin.permissionManager.a(plugin.activity, new t6.d_2(27, permissionMap, result), new Q_2(result));
					} else {
						// An already granted permission reports authorizationStatus 1 without
						// asking.
						permissionMap.put("authorizationStatus", 1);
						result.b(permissionMap);
					}
				} catch (Exception ex) {
					result.a(ex);
				}
				return;

			case 2:
				// Fetches the messaging token
				plugin.getClass();
				try {
					FirebaseMessaging messaging = FirebaseMessaging.getInstance();
					s_2 task;
					// When messaging.d.o() is true, task is built by m7_2.d from an
					// IllegalStateException instead of running a fetch.
					if (messaging.d.o()) {
						task = m7_2.d(new IllegalStateException("API disabled. Please use {@link #register()} instead or enable this API by removing {@code <meta-data android:name=\"firebase_messaging_installation_id_enabled\" android:value=\"true\" />} from your app's manifest."));
					} else {
						y4.l tokenSource = new y4.l();
						r6.j_2 tokenRunnable = new r6.j_2(messaging, tokenSource, 1);
						// The token runnable runs on the messaging.g executor, and task is taken
						// from tokenSource.a.
						messaging.g.execute(tokenRunnable);
						task = tokenSource.a;
					}
					// Any exception thrown while m7_2.a resolves the task is caught below and
					// passed to result.a.
					String token = (String) m7_2.a(task);
					AbstractMap ret = new c0.m(0);
					ret.put("token", token);
					result.b(ret);
				} catch (Exception ex) {
					result.a(ex);
				}
				return;

			default:
				// Reports whether notifications are allowed
				plugin.getClass();
				try {
					HashMap<String, Object> hashMap = new HashMap<>();
					int status;
					// From API 33 the status comes from the POST_NOTIFICATIONS permission; below
					// it, from areNotificationsEnabled on a V_2 built around the activity.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						status = o7_2.a.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED ? 1 : 0;
					} else {
						e8.b_2 activity = plugin.activity;
						status = new V_2(activity).b.areNotificationsEnabled() ? 1 : 0;
					}

					// Status is 1 when allowed and 0 otherwise, matching the 1 task 1 reports for
					// a granted permission.
					hashMap.put("authorizationStatus", Integer.valueOf(status));
					result.b(hashMap);
				} catch (Exception ex) {
					result.a(ex);
				}
				return;
		}
	}
}
