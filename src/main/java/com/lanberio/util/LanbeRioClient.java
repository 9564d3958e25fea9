package com.lanberio.util;

import com.lanberio.bean.PPTBean;
import com.lanberio.bean.PlayInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Where offline courses are stored: savePath + roomId + "/" (savePath ends with "/"). A course's
 * folder holds playinfo.json ({startTime, audioStartTime, duration, audio: the audio file's name,
 * ppt: {uuid, totalPage, currentPage}, events: [{type, recordTime, arguments}, ...]}), the audio
 * file and the slides &lt;uuid&gt;/slide-N.jpg.
 */
public class LanbeRioClient {
    public static String savePath;

    /**
     * Reads a course's play info; throws when the course is not there or its play info is broken.
     * The packages are not encrypted, so desKey is not needed to read them.
     */
    public static PlayInfoBean getPlayInfo(String roomId, String desKey) throws Exception {
        File dir = new File(savePath + roomId);
        File info = new File(dir, "playinfo.json");
        if (!info.isFile()) {
            throw new FileNotFoundException("离线课程不存在，请先下载");
        }
        try {
            JSONObject json = new JSONObject(read(info));
            JSONArray events = json.getJSONArray("events");
            List<JSONObject> eventList = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                eventList.add(events.getJSONObject(i));
            }
            JSONObject ppt = json.getJSONObject("ppt");
            File audio = new File(dir, json.getString("audio"));
            if (!audio.isFile()) {
                throw new FileNotFoundException("离线课程音频缺失");
            }
            return new PlayInfoBean(json.getLong("startTime"), json.getLong("audioStartTime"), json.getLong("duration"),
                    eventList, audio.getPath(), new PPTBean(ppt.getString("uuid"), ppt.getInt("totalPage"), ppt.getInt("currentPage")));
        } catch (JSONException e) {
            throw new Exception("离线课程已损坏", e);
        }
    }

    private static String read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
