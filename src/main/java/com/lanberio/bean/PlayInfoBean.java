package com.lanberio.bean;

import org.json.JSONObject;

import java.util.List;

/**
 * An offline course: startTime is the recording's start (the clock of the events' recordTime),
 * audioStartTime the course's start in the audio, duration its length, all in ms; the events
 * ({type, recordTime, arguments}) sorted by recordTime; the audio file's path; the first
 * presentation.
 */
public class PlayInfoBean {
    private long startTime;
    private long audioStartTime;
    private long duration;
    private List<JSONObject> eventList;
    private String audioUrl;
    private PPTBean pptBean;

    public PlayInfoBean(long startTime, long audioStartTime, long duration, List<JSONObject> eventList,
                        String audioUrl, PPTBean pptBean) {
        this.startTime = startTime;
        this.audioStartTime = audioStartTime;
        this.duration = duration;
        this.eventList = eventList;
        this.audioUrl = audioUrl;
        this.pptBean = pptBean;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getAudioStartTime() {
        return audioStartTime;
    }

    public long getDuration() {
        return duration;
    }

    public List<JSONObject> getEventList() {
        return eventList;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public PPTBean getPPTBean() {
        return pptBean;
    }
}
