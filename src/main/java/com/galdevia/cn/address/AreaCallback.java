/*
 * Handles the response to the place-list request. It parses a JSON tree of countries, each with
 * cities and each city optionally with areas, into AddressAreaItem lists and maps, then broadcasts
 * them over the EventBus for AddressMessageDispatcher to hand to its listener. Success posts four
 * events in a fixed order, data first and finish last. A transport failure, a non-200 status or a
 * nonzero result code each post a single error event instead.
 */
package com.galdevia.cn.address;

import android.content.Context;
import android.util.Log;

import com.galdevia.cn.address.create.AddressAreaItem;
import com.galdevia.cn.learnroom.status.RoomStage;
import com.galdevia.cn.util.BaseApiResult;
import com.galdevia.cn.util.Utils;
import com.galdevia.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class AreaCallback implements Callback {

    /**
     * Used only to report transport failures.
     */
    private Context mContext;

    public AreaCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures such as timeouts are reported first, then the screen is told through
        // the error event, whose payload is null.
        YoumenController.getInstance().reportErr(mContext, e);

        EventBus.getDefault().post(new AddressMessageEvent("event_action_address_error", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any status other than 200 posts the error event and closes the body unread.
        if (response.code() != 200) {
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_error", null));
            response.close();
            return;
        }
        final ResponseBody body = response.body();

        Gson gson = new Gson();
        // Reading string() consumes the body, so the text is kept and parsed twice: once by Gson
        // for the result code, and once as a tree for the data array.
        String responseStr = body.string();
        Log.i("xiangshuyan", "RoomConfigCallBackResponse: " + responseStr);
        BaseApiResult baseResult = gson.fromJson(responseStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Only code 0 produces data. Any other code posts the error event.
        if (baseResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(responseStr).getAsJsonObject();

            // data holds the country array. Each element is also mapped whole onto an
            // AddressAreaItem, and its nested lists are read separately below.
            JsonArray countriesJson = utils.getJsonArray(jsonObject, "data");
            Iterator<JsonElement> itr = countriesJson.iterator();

            ArrayList<AddressAreaItem> addressAreaItems = new ArrayList<>();
            Map<String, ArrayList<AddressAreaItem>> countryCityMap = new HashMap<>();
            Map<String, ArrayList<AddressAreaItem>> countryCityAreaMap = new HashMap<>();
            while (itr.hasNext()) {
                JsonElement countryElement = itr.next();
                JsonObject countryJson = countryElement.getAsJsonObject();

                AddressAreaItem countryItem = gson.fromJson(countryElement, AddressAreaItem.class);
                addressAreaItems.add(countryItem);

                // A fresh city list for each country becomes the value under that country's name
                // in countryCityMap.
                JsonArray citiesJson = utils.getJsonArray(countryJson, "city_list");
                Iterator<JsonElement> itrCities = citiesJson.iterator();
                ArrayList<AddressAreaItem> cityAreaItems = new ArrayList<>();
                while (itrCities.hasNext()) {
                    JsonElement cityElement = itrCities.next();
                    JsonObject cityJson = cityElement.getAsJsonObject();

                    AddressAreaItem cityItem = gson.fromJson(cityElement, AddressAreaItem.class);
                    cityAreaItems.add(cityItem);

                    JsonArray areasJson = utils.getJsonArray(cityJson, "area_list");
                    // A city without area_list keeps its place in the city list but gets no entry
                    // in the area map.
                    if(areasJson == null){
                        continue;
                    }
                    Iterator<JsonElement> itrAreas = areasJson.iterator();
                    ArrayList<AddressAreaItem> areas = new ArrayList<>();
                    while (itrAreas.hasNext()) {
                        JsonElement areaElement = itrAreas.next();
                        AddressAreaItem areaItem = gson.fromJson(areaElement, AddressAreaItem.class);
                        areas.add(areaItem);
                    }
                    // The key joins the country and city names with no separator; for example,
                    // country A and city B give AB. Countries sharing a name, or name pairs that
                    // join to the same text, map to one key, and the later put replaces the
                    // earlier list.
                    countryCityAreaMap.put(countryItem.getName() + cityItem.getName(), areas);
                }
                countryCityMap.put(countryItem.getName(), cityAreaItems);
            }
            // Listeners see the countries, then the city map, then the area map, and only then
            // finish, so finish comes after all three data sets.
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_countries", addressAreaItems));
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_country_cities", countryCityMap));
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_country_city_areas", countryCityAreaMap));
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_finish", null));
        } else {
            EventBus.getDefault().post(new AddressMessageEvent("event_action_address_error", null));
        }
    }

    /**
     * Builds six sample RoomStage entries with ids 0 through 5, each holding its own list of room
     * action strings. Stage 0 gets an empty list.
     */
    private ArrayList<RoomStage> getTestStages() {
        ArrayList<RoomStage> roomStages = new ArrayList<>();
        RoomStage prestart = new RoomStage(0, "即将开始", new ArrayList<String>());
        ArrayList<String> prestartActions = new ArrayList<>();
        prestartActions.add("room_action_next_stage");
        RoomStage start = new RoomStage(1, "即将开始", prestartActions);
        ArrayList<String> hoststartActions = new ArrayList<>();
        hoststartActions.add("room_action_keep_quiet");
        hoststartActions.add("room_action_next_stage");
        RoomStage hoststart = new RoomStage(2, "主持人发言", hoststartActions);
        ArrayList<String> readingActions = new ArrayList<>();
        readingActions.add("room_action_next_stage");
        readingActions.add("room_action_show_hand_speech");
        readingActions.add("room_action_keep_quiet");
        RoomStage reciting = new RoomStage(3, "朗读", readingActions);
        ArrayList<String> askingActions = new ArrayList<>();
        askingActions.add("room_action_next_stage");
        askingActions.add("room_action_prev_stage");
        askingActions.add("room_action_show_hand_ask");
        RoomStage asking = new RoomStage(4, "提问", askingActions);
        ArrayList<String> summaryActions = new ArrayList<>();
        summaryActions.add("room_action_send_flower");
        summaryActions.add("room_action_keep_not_quiet");
        summaryActions.add("room_action_quit");
        RoomStage summary = new RoomStage(5, "总结", summaryActions);
        roomStages.add(prestart);
        roomStages.add(start);
        roomStages.add(hoststart);
        roomStages.add(reciting);
        roomStages.add(asking);
        roomStages.add(summary);
        return roomStages;
    }
}
