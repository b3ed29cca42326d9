/*
 * Holds one new-app record: title, version, force flag, change lines, download url and size.
 * CallbackUpdate fills it from JSON with Gson, and toString prints every field with the change
 * array expanded.
 */
package com.galdevia.cn.home;

import java.util.Arrays;

public class Appinfo {
    private String title;
    private int version;
    private int force;
    private String[] changes;
    private String url;
    private long size;

    public void setChanges(String[] changes) {
        this.changes = changes;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    /**
     * AppUpdateController treats 1 as a forced update, which hides the close icon.
     */
    public int getForce() {
        return force;
    }

    public String[] getChanges() {
        return changes;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Appinfo{" +
                "title='" + title + '\'' +
                ", version=" + version +
                ", force=" + force +
                ", changes=" + Arrays.toString(changes) +
                ", url='" + url + '\'' +
                ", size=" + size +
                '}';
    }
}
