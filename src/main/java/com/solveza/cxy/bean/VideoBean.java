/*
 * Holds the three strings given to the constructor; only the display name and the path have
 * getters, so the cover path cannot be read from outside.
 */
package com.solveza.cxy.bean;

/**
 * A video to play: its title, cover and address.
 */
public class VideoBean {
    private String displayName;
    private String coverPath;
    private String path;

    public VideoBean(String displayName, String coverPath, String path) {
        this.displayName = displayName;
        this.coverPath = coverPath;
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }
}
