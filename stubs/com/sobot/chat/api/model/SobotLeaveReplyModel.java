// Stand-in for the Sobot support SDK's SobotLeaveReplyModel: the support team's reply to a left message.
package com.sobot.chat.api.model;

public class SobotLeaveReplyModel {
    private final String replyContent;

    public SobotLeaveReplyModel(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
