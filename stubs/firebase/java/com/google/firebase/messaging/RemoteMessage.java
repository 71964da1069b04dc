// Stand-in for Firebase Messaging (not served here): a received message. Builder(to) lets a host or test make
// one; data keys "gcm.notification.*" form its notification part, as in a delivered message.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    private RemoteMessage(String from, Map<String, String> payload) {
        this.from = from;
        for (Map.Entry<String, String> e : payload.entrySet()) {
            if (!e.getKey().startsWith(NOTIFICATION_PREFIX)) data.put(e.getKey(), e.getValue());
        }
        // Only the body is read here, while Firebase's Notification also takes the title and other
        // gcm.notification keys.
        if (payload.containsKey(NOTIFICATION_PREFIX + "body")) {
            notification = new Notification(payload.get(NOTIFICATION_PREFIX + "body"));
        }
    }

    /**
     * getFrom returns the Builder's destination here, whereas Firebase's Builder stores it as the
     * to field and leaves getFrom unset.
     */
    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> payload = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            payload.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            payload.clear();
            payload.putAll(data);
            return this;
        }

        /** The message as delivered from its destination, e.g. "/topics/promo_selamat". */
        public RemoteMessage build() {
            return new RemoteMessage(to, payload);
        }
    }
}
