package com.lanberio.bean;

import android.text.TextUtils;

/**
 * What a playback is started with: a room (user, room id, role) or a playback URL. playMod 0 loads
 * slides online, 1 from path (which ends with "/").
 */
public class PlaybackBean {
    public String juid;
    public String jnickname;
    public String jroomId;
    public String path;
    public String jurl;
    public int playMod;
    public int jrole;
    public int timeOut;

    public PlaybackBean(String juid, String jnickname, String jroomId, String path, int playMod, int jrole, int timeOut) {
        this.juid = juid;
        this.jnickname = jnickname;
        this.jroomId = jroomId;
        this.path = path;
        this.playMod = playMod;
        this.jrole = jrole;
        this.timeOut = timeOut;
    }

    public PlaybackBean(String jurl, String path, int playMod, int timeOut) {
        this.jurl = jurl;
        this.path = path;
        this.playMod = playMod;
        this.timeOut = timeOut;
    }

    /**
     * -1 when the parameters can't start a playback, 1 for the URL form, 0 for the room form.
     */
    public int checkParam() {
        if ((playMod != 0 && playMod != 1) || (playMod == 1 && TextUtils.isEmpty(path)) || timeOut <= 0) {
            return -1;
        }
        if (jurl != null) {
            return TextUtils.isEmpty(jurl) ? -1 : 1;
        }
        return TextUtils.isEmpty(juid) || TextUtils.isEmpty(jroomId) || TextUtils.isEmpty(jnickname) ? -1 : 0;
    }
}
