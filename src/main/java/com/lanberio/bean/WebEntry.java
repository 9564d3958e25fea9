package com.lanberio.bean;

/**
 * The dynamic slide a web player opens: its uuid and its URL.
 */
public class WebEntry {
    private String uuid;
    private String slideUrl;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    public void setSlideUrl(String slideUrl) {
        this.slideUrl = slideUrl;
    }
}
