package com.lanberio.bean;

/**
 * The presentation an offline course shows: its uuid (the slides' folder), page count and page.
 */
public class PPTBean {
    private String uuid;
    private int totalPage;
    private int currentPage;

    public PPTBean(String uuid, int totalPage, int currentPage) {
        this.uuid = uuid;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
