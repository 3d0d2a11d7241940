// Stand-in for Firebase Cloud Messaging's RemoteMessage: a received push message and its sender.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final String from;

    public RemoteMessage(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }
}
