package com.galdevia.cn.setting.help;

/**
 * One help row. Gson fills id and content by name from data.messages; id is the landing page id
 * opened for the row, content its text.
 */
public class HelpDataItem {
    private long id;
    private String content;

    public HelpDataItem(long id, String content) {
        this.id = id;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "HelpDataItem{" +
                "id=" + id +
                ", content='" + content + '\'' +
                '}';
    }
}
