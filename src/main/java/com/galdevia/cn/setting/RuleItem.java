package com.galdevia.cn.setting;

/**
 * One line of a rule text, parsed by Gson from data.messages. tpl 1 is a title, 2 a time line,
 * anything else a paragraph.
 */
public class RuleItem {
    private long id;
    private int tpl;
    private String content = "";

    public int getTpl() {
        return tpl;
    }

    public String getContent() {
        return content;
    }
}
