// Stand-in for Firebase Cloud Messaging's message (the push service can't be had here, and
// firebase-messaging is not served): the sender in the extra "from", and every other string extra
// as the message's data.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
  private final String from;
  private final Map<String, String> data = new HashMap<>();

  public RemoteMessage(Bundle extras) {
    Bundle bundle = extras == null ? new Bundle() : extras;
    from = bundle.getString("from");
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      // Only "from" is kept out of the data here; Firebase also drops its own reserved keys, such
      // as those starting with "google.".
      if (!"from".equals(key) && value instanceof String) {
        data.put(key, (String) value);
      }
    }
  }

  /** The message's data. */
  public Map<String, String> getData() {
    return data;
  }

  /** The sender. */
  public String getFrom() {
    return from;
  }
}
