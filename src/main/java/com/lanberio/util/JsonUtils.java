package com.lanberio.util;

import com.google.gson.Gson;
import com.lanberio.bean.DrawTextBean;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * The arguments of a text event: text, x, y, size, len; placed like the live library's text,
     * at (x + 5, y + len).
     */
    public static DrawTextBean getDrawTextBean(JSONArray arguments) throws JSONException {
        return new DrawTextBean(arguments.getInt(1) + 5, arguments.getInt(2) + arguments.getInt(4), arguments.getString(0));
    }
}
