package com.lanberio.util;

import java.util.HashMap;

/**
 * The room policy the library reports: denyPublicChat, sendChatRate (seconds), denyOnlineNumber,
 * denyDraw.
 */
public class RoomPolicyConfig {
    public static HashMap<String, String> configMap = new HashMap<String, String>();
}
