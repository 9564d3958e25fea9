package com.lanberio.type;

import java.util.HashMap;
import java.util.Map;

/**
 * Question types of a vote, by the "qt" of the question.
 */
public class QuestionType {
    public static Map<Integer, String> questionMap = new HashMap<Integer, String>();

    static {
        questionMap.put(0, "单选题");
        questionMap.put(1, "多选题");
        questionMap.put(2, "判断题");
    }
}
