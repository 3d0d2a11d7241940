// Stand-in for the Sobot support SDK's SobotNoReadLeaveReplyListener: receives the unread replies.
package com.sobot.chat.listener;

import com.sobot.chat.api.model.SobotLeaveReplyModel;

import java.util.List;

public interface SobotNoReadLeaveReplyListener {
    void onNoReadLeaveReplyListener(List<SobotLeaveReplyModel> list);
}
