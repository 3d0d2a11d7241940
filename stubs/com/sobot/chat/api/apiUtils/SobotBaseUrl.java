// Stand-in for the Sobot support SDK's SobotBaseUrl: the host of the support service.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {
    public static void setApi_Host(String host) {
    }
}
