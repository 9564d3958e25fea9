package com.lanberio.type;

import java.util.HashMap;
import java.util.Map;

/**
 * Vote broadcasts, by their "t": 35 question started, 36 answer revealed, 37 closed, 38 votes.
 */
public class VoteType {
    public static Map<String, Integer> voteMap = new HashMap<String, Integer>();

    static {
        voteMap.put("clientGotQuestion", 35);
        voteMap.put("revealedQuestion", 36);
        voteMap.put("closeQuestion", 37);
        voteMap.put("revealedVoter", 38);
    }
}
