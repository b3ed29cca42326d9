/*
 * Builds one error report as string key-value pairs and sends it through
 * MobclickAgent.reportError. The constructor seeds "cuid" and "uid" (the letter "u" plus the user
 * id), so GlobalStatus.mUserinfo must be set before one is created.
 */
package com.galdevia.cn.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YoumenMapErr {
    private HashMap<String,String> map;

    public YoumenMapErr(){
        map = new HashMap<>();
        map.put("cuid", Utils.getInstance().getCuid());
        map.put("uid","u" + GlobalStatus.mUserinfo.getUid());
    }

    public YoumenMapErr add(String key, String value){
        map.put(key,value);
        return this;
    }

    public YoumenMapErr add(String key, int value){
        // Ints are stored as "i_" plus the number and floats as "f_" plus the number, so 3 becomes
        // "i_3".
        map.put(key,"i_" + value);
        return this;
    }
    public YoumenMapErr add(String key, float value){
        map.put(key,"f_" + value);
        return this;
    }

    /**
     * Entries come in HashMap order, not insertion order, each ending with "&". Example: from
     * "Pay" with add("n", 3) gives "Pay:" followed by "n=i_3&", "cuid=...&" and "uid=u...&" in
     * some order.
     */
    public void reportMapErr(Context context,String from){
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        StringBuffer stringBuffer = new StringBuffer(from + ":");
        while (iterator.hasNext()){
            Map.Entry<String, String> next = iterator.next();
            stringBuffer.append(next.getKey() + "=" + next.getValue() + "&");
        }
        MobclickAgent.reportError(context,stringBuffer.toString());
    }
}
