/*
 * Each adder writes into one map and returns this, so a single chain builds the event, and commit
 * sends the whole map under the given event id through MobclickAgent.onEventObject.
 */
package com.galdevia.cn.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Chained analytics parameters sent as one event by commit. The named adders write the fixed keys
 * "from", "source", "type", "value" and "btname".
 */
public class YoumenObject {
    private HashMap<String, Object> map;

    public YoumenObject(){
        map = new HashMap<>();
    }

    /**
     * Setting a key twice keeps only the last value, and add("from", x) writes the same entry as
     * addFrom(x).
     */
    public YoumenObject addFrom(String from){
        map.put("from", from);
        return this;
    }

    public YoumenObject addSource(String source){
        map.put("source", source);
        return this;
    }

    public YoumenObject addType(String type){
        map.put("type", type);
        return this;
    }

    public YoumenObject addValue(String value){
        map.put("value", value);
        return this;
    }

    public YoumenObject addButton(String button){
        map.put("btname", button);
        return this;
    }

    public YoumenObject add(String key, String value){
        map.put(key,value);
        return this;
    }

    /**
     * Unlike YoumenMapErr, numbers stay as boxed Integer or Float values rather than prefixed
     * strings.
     */
    public YoumenObject add(String key, int value){
        map.put(key,value);
        return this;
    }
    public YoumenObject add(String key, float value){
        map.put(key,value);
        return this;
    }

    /**
     * The map is not cleared, so committing again resends the same parameters.
     */
    public void commit(Context context, String type){
        MobclickAgent.onEventObject(context, type, map);
    }
}
