/*
 * Carries one download task as plain values: the constructor sets every field and there are no
 * setters, so a task whose status changes is represented by building a new TaskBean with the new
 * status.
 */
package com.lanberio.third.download.bean;

/**
 * One offline course download: its id (FileDownloadUtils.generateId(url, path)), address, save
 * path, name and FileDownloadStatus.
 */
public class TaskBean {
    private int id;
    private String url;
    private String path;
    private String name;
    private int status;

    public TaskBean(int id, String url, String path, String name, int status) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.name = name;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
