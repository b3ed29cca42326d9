/*
 * Callbacks a land page receives: parsed content items, room lists for visit and discuss actions,
 * the page config, and a signal that loading has finished.
 */
package com.galdevia.cn.landpage;

import com.galdevia.cn.home.mine.RoomData;
import com.galdevia.cn.landpage.content.ContentItem;
import com.galdevia.cn.landpage.data.LandConfig;

import java.util.ArrayList;

public interface LandInterface {
    void onReceiveContents(ArrayList<ContentItem> items);
    void onVisitCourse(ArrayList<RoomData> datas);
    void onDiscussCourse(ArrayList<RoomData> datas);
    void onReceiveConfig(LandConfig config);
    void onInitFinish();
}
