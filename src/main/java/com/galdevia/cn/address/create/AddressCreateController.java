/*
 * Drives an address edit form and a bottom popup for picking country, city and area. Text watchers
 * keep the name, mobile and detail strings in fields, and the checkbox keeps the default flag.
 * Taps on popup rows walk the selects array from country to city to area, reloading the list with
 * the next level from maps that the AreaNetworkInterface callbacks fill. Saving checks the four
 * strings, builds a GET query from every field and the three chosen codes, and sends it with
 * AddressCreateCallback. onCreateSucc then puts the returned id on the AddressItem built during
 * that save and hands it to the parent, so a save has to precede it.
 */
package com.galdevia.cn.address.create;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.cn.R;
import com.galdevia.cn.address.AddressItem;
import com.galdevia.cn.address.AddressParentInterface;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressCreateController implements View.OnClickListener, AreaNetworkInterface,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Picker levels, used as indexes into selects and as the tag values on level tabs and popup
     * rows.
     */
    public static final int TypeCountry = 0;
    public static final int TypeCity = 1;
    public static final int TypeArea = 2;

    private Context mContext;
    private View mRootView;
    private View mAreaView;
    private View mMailAddressSelectLayout;
    private EditText mMailReceiver;
    private EditText mMailMobile;
    private TextView mMailAddressArea;
    private EditText mMainAddressDetail;
    private TextView mMainAddressCreateSave;
    private CheckBox mMailAddressDefaultCheck;
    private Utils mUtils;
    private ImageView mMailAddressAreaClose;
    private ListView mMailAddressAreaList;
    private PopupWindow mAreaPopupWindow;
    private AddressSelectController mAddressSelectController;
    private ArrayList<AddressAreaItem> mAddresses;
    private AddressAreaAdapter mAddressAdapter;
    /**
     * Set only by updateAddressArea after an area is picked; checkColumns uses it to require a
     * full selection.
     */
    private String mMailAddressAreaStr;
    private String mMailAddressAreaDetailStr;
    private String mMailAddressNameStr;
    private String mMailAddressMobileStr;
    /**
     * Starts true and changes only through onCheckedChanged.
     */
    private boolean mMailAddressDefaultFlag = true;
    /**
     * Set only by show from an existing item; otherwise keeps its last value, which is 0 at first.
     * Sent as the id parameter.
     */
    private int mAddressId;

    private AddressAreaItem[] selects = new AddressAreaItem[3];//selected country, city and area
    /**
     * Becomes TypeArea + 1 once an area is picked.
     */
    private int nextSelectType = TypeCountry;//level that is selected next
    private ArrayList<AddressAreaItem> countryArr = new ArrayList<>();
    /**
     * Cities keyed by country name.
     */
    private Map<String, ArrayList<AddressAreaItem>> countryCityMap = new HashMap<>();
    /**
     * Areas keyed by country name and city name joined with no separator; for example, country "A"
     * with city "B" gives key "AB".
     */
    private Map<String, ArrayList<AddressAreaItem>> countryCityAreaMap = new HashMap<>();

    /**
     * Character limits that the text watchers below enforce.
     */
    private final int NameMaxSize = 12;
    private final int MobileMaxSize = 11;
    private final int AreaDetailMaxSize = 30;
    private AddressParentInterface mParent;
    private AddressItem addressItem;

    /**
     * The form lives in rootView, and areaView becomes the content of a PopupWindow. The popup
     * rows, through the adapter, and the form controls all share this controller as their click
     * listener. AddressSelectController receives this controller, whose AreaNetworkInterface
     * methods accept the area lists.
     */
    public AddressCreateController(Context context, View rootView, View areaView, AddressParentInterface parent) {

        mContext = context;
        mRootView = rootView;
        mAreaView = areaView;
        mUtils = Utils.getInstance();

        mMailAddressSelectLayout = rootView.findViewById(R.id.mMailAddressSelectLayout);
        mMailReceiver = rootView.findViewById(R.id.mMailReceiver);
        mMailMobile = rootView.findViewById(R.id.mMailMobile);
        mMailAddressArea = rootView.findViewById(R.id.mMailAddressArea);
        mMainAddressDetail = rootView.findViewById(R.id.mMainAddressDetail);
        mMainAddressCreateSave = rootView.findViewById(R.id.mMainAddressCreateSave);
        mMailAddressDefaultCheck = rootView.findViewById(R.id.mMailAddressDefaultCheck);

        mMailAddressAreaClose  = mAreaView.findViewById(R.id.mMailAddressAreaClose);
        mMailAddressAreaList = mAreaView.findViewById(R.id.mMailAddressAreaList);
        // MATCH_PARENT in both directions makes the popup fill the screen; onClick shows it
        // anchored at the bottom.
        mAreaPopupWindow = new PopupWindow(mAreaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAddressSelectController =  new AddressSelectController(mContext, mAreaView, this);

        mAddresses = new ArrayList<>();
        mAddressAdapter = new AddressAreaAdapter(mAddresses, mContext, this);
        mMailAddressAreaList.setAdapter(mAddressAdapter);
        mMailAddressSelectLayout.setOnClickListener(this);
        mMailAddressAreaClose.setOnClickListener(this);
        mMailAddressArea.setOnClickListener(this);
        mMailAddressDefaultCheck.setOnCheckedChangeListener(this);
        mMainAddressCreateSave.setOnClickListener(this);
        mMailReceiver.addTextChangedListener(new NameWatcher());
        mMailMobile.addTextChangedListener(new MobileWatcher());
        mMainAddressDetail.addTextChangedListener(new DetailAddressWatcher());
        mParent = parent;
    }

    /**
     * One listener for the form, the popup close button, the picker rows and the level tabs, told
     * apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mMailAddressSelectLayout || id == R.id.mMailAddressArea) {
            Log.i("devtag", "MailAddressActivity onClick");
            mAreaPopupWindow.showAtLocation(mAreaView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.mAddressExistItemLayout) {
            // Row tags set in AddressAreaAdapter.getView; the row's level decides which step
            // handleAreaClick takes.
            int type = (int)v.getTag(R.string.mail_area_pop_tag_type);
            String name = (String)v.getTag(R.string.mail_area_pop_tag_name);
            int areaId = (int)v.getTag(R.string.mail_area_pop_tag_id);
            handleAreaClick(type, new AddressAreaItem(areaId, name));

            Log.i("devtag", "type = " + type + " name = " + name);
        } else if (id == R.id.mMailAreaProvinceLayout
                || id == R.id.mMailAreaCityLayout
                || id == R.id.mMailAreaAreaLayout) {
            // Level tabs carry their level as the plain tag. A tap on the current level does
            // nothing; any other tap moves the list back to that level.
            int type = (int)v.getTag();
            if (nextSelectType != type) {
                nextSelectType = type;
                updateSelectAndList();
            }
        } else if (id == R.id.mMailAddressAreaClose) {
            mAreaPopupWindow.dismiss();
        } else if (id == R.id.mMainAddressCreateSave) {
            // checkColumns shows a toast for the first empty field and blocks the send.
            if(checkColumns()) {
                updateAddress();
            } else {
                return;
            }
        }
    }

    /**
     * With an item, fills the form and rebuilds the picker from it. With null, resets only the
     * picker to the country list and leaves earlier text, selects and mAddressId as they were.
     */
    public void show(AddressItem item) {
        mRootView.setVisibility(View.VISIBLE);
        if (item != null) {
            mAddressId = item.getId();
            mMailReceiver.setText(item.getName());
            mMailMobile.setText(item.getMobile());
            mMainAddressDetail.setText(item.getAddress());
            Log.i("devtag", "AddressCreateController item = " + item);

            // Order matters here. The city lookup reads selects[TypeCountry], and the area lookup
            // reads both country and city, so each is stored before the next lookup. An unknown
            // code stops here with the picker partly filled; the form is shown already.
            AddressAreaItem country = getAddressAreaItemById(TypeCountry, item.getCountry_code());
            if (country == null) {
                return;
            }
            selects[TypeCountry] = country;
            AddressAreaItem city = getAddressAreaItemById(TypeCity, item.getCity_code());
            if (city == null) {
                return;
            }
            selects[TypeCity] =  city;
            AddressAreaItem area = getAddressAreaItemById(TypeArea, item.getArea_code());
            if (area == null) {
                return;
            }
            selects[TypeArea] = area;
            // Replays the three picks in order, so the popup list, the highlight and the area text
            // match the item; the last step closes the popup.
            handleAreaClick(TypeCountry, country);
            handleAreaClick(TypeCity, city);
            handleAreaClick(TypeArea, area);
        } else {
            nextSelectType = TypeCountry;
            mAddressAdapter.updateAddress(TypeCountry, countryArr);
            mAddressAdapter.notifyDataSetChanged();
            mAddressSelectController.updateSelectPos(null, nextSelectType);
        }
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Reads all three selects entries, so a full country, city and area pick must exist.
     * checkColumns enforces this only through the area text, which is set after all three picks.
     */
    public void updateAddress() {
        int isDefault  = mMailAddressDefaultFlag ? 1:0;
        int countryId = selects[TypeCountry].getId();
        String countryName = selects[TypeCountry].getName();
        int cityId = selects[TypeCity].getId();
        String cityName = selects[TypeCity].getName();
        int areaId = selects[TypeArea].getId();
        String areaName = selects[TypeArea].getName();
        //更新到服务器
        String path = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);

        // Every field goes into the query string of a GET request; getQueryStr builds that string
        // from this map.
        Map<String, String> params = new HashMap();
        params.put("action", "address_update");
        params.put("id", Integer.toString(mAddressId));
        params.put("is_default",Integer.toString(isDefault));
        params.put("address",mMailAddressAreaDetailStr);
        params.put("name", mMailAddressNameStr);
        params.put("mobile", mMailAddressMobileStr);

        params.put("country_code", Integer.toString(countryId));
        params.put("country_name", countryName);

        params.put("city_code",  Integer.toString(cityId));
        params.put("city_name",  cityName);

        params.put("area_code",  Integer.toString(areaId));
        params.put("area_name", areaName);

        String query = mUtils.getQueryStr(params);
        path = path + query;

        // Kept in a field so onCreateSucc can add the server's id and pass the item on.
        addressItem = new AddressItem(mAddressId, mMailAddressNameStr,
                mMailAddressMobileStr, mMailAddressAreaDetailStr, isDefault,
                countryId, countryName, cityId, cityName, areaId, areaName);

        addressItem.setCountry_code(selects[TypeCountry].getId());
        addressItem.setCity_code(selects[TypeCity].getId());
        addressItem.setArea_code(selects[TypeArea].getId());
        NetController.getInstance().AsynGet(path, new AddressCreateCallback(mContext));
    }

    /**
     * Checks name, mobile, detail and area in that order and stops at the first gap. Mobile is
     * null unless it holds exactly 11 characters, so a short number fails here with the mobile
     * toast.
     */
    private boolean checkColumns() {
        if (mMailAddressNameStr == null  || mMailAddressNameStr.length() == 0) {
            Toast.makeText(mContext, R.string.mail_area_receiver_note, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mMailAddressMobileStr == null || mMailAddressMobileStr.length() == 0) {
            Toast.makeText(mContext, R.string.mail_area_mobile_note, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mMailAddressAreaDetailStr == null || mMailAddressAreaDetailStr.length() == 0) {
            Toast.makeText(mContext, R.string.mail_area_detail_note, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mMailAddressAreaStr == null || mMailAddressAreaStr.length() == 0) {
            Toast.makeText(mContext, R.string.mail_area_area_note, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Records one pick and moves the picker to the next level. Example: tapping country X loads
     * countryCityMap[X]. Tapping city Y then loads the area list under key X+Y and moves on only
     * if that list is non-empty; otherwise selects and the level stay unchanged. An area pick
     * closes the popup, highlights its id and writes the area text.
     */
    private void handleAreaClick(int type, AddressAreaItem item) {
        switch (type) {
            case TypeCountry:
                Log.i("devtag", "handleAreaClick country");
                ArrayList<AddressAreaItem> cityAddresses = countryCityMap.get(item.getName());
                selects[TypeCountry] = item;
                nextSelectType = TypeCity;
                updatePopupList(nextSelectType, cityAddresses);
                break;
            case  TypeCity:
                Log.i("devtag", "handleAreaClick city");
                ArrayList<AddressAreaItem> addresses = countryCityAreaMap.get(selects[TypeCountry].getName() + item.getName());
                if (addresses != null && addresses.size() > 0) {
                    selects[TypeCity] = item;
                    nextSelectType = TypeArea;
                    updatePopupList(nextSelectType, addresses);
                }
                break;
            case TypeArea:
                selects[TypeArea] = item;
                // TypeArea + 1 marks that all three levels are picked and is passed on like any
                // other level.
                nextSelectType = TypeArea + 1;
                mAreaPopupWindow.dismiss();
                updatePopupListSelected(item.getId());
                updateAddressArea();
                break;
        }
        // Runs for every case, including an ignored city pick, so the tabs get the tapped item and
        // the current level.
        mAddressSelectController.updateSelectPos(item, nextSelectType);
    }

    /**
     * Linear search of one level's list, returning null when no entry has the id. The city and
     * area cases look their lists up under names already stored in selects.
     */
    private AddressAreaItem getAddressAreaItemById(int type, int id) {
        switch (type) {
            case TypeCountry:
                for(AddressAreaItem item: countryArr) {
                    if (item.getId() == id) {
                        return item;
                    }
                }
                break;
            case  TypeCity:
                Log.i("devtag", "handleAreaClick country");
                ArrayList<AddressAreaItem> cityAddresses = countryCityMap.get(selects[TypeCountry].getName());
                for(AddressAreaItem item: cityAddresses) {
                    if (item.getId() == id) {
                        return item;
                    }
                }
                break;
            case TypeArea:
                Log.i("devtag", "handleAreaClick city");
                ArrayList<AddressAreaItem> addresses = countryCityAreaMap.get(selects[TypeCountry].getName() + selects[TypeCity].getName());
                for(AddressAreaItem item: addresses) {
                    if (item.getId() == id) {
                        return item;
                    }
                }
        }
        return null;
    }

    /**
     * Reloads the popup after a tab tap. Only the country and city levels reload the list. The tab
     * update gets the chosen country for the city level and a null item otherwise.
     */
    private void updateSelectAndList() {
        AddressAreaItem item = null;
        switch (nextSelectType) {
            case TypeCountry:
                updatePopupList(TypeCountry, countryArr);
                break;
            case  TypeCity:
                item  = selects[TypeCountry];
                ArrayList<AddressAreaItem> cities = countryCityMap.get(selects[TypeCountry].getName());
                if (cities != null && cities.size() > 0) {
                    updatePopupList(TypeCity, cities);
                }
                break;
        }
        mAddressSelectController.updateSelectPos(item, nextSelectType);
    }

    /**
     * Joins the three names with single spaces, so names A, B and C become "A B C"; the same
     * string fills both the label and the field that checkColumns reads.
     */
    private void updateAddressArea() {
        StringBuilder areaBuilder = new StringBuilder();
        areaBuilder.append(selects[TypeCountry].getName());
        areaBuilder.append(" ");
        areaBuilder.append(selects[TypeCity].getName());
        areaBuilder.append(" ");
        areaBuilder.append(selects[TypeArea].getName());
        mMailAddressAreaStr = areaBuilder.toString();
        mMailAddressArea.setText(areaBuilder.toString());
    }

    /**
     * Swaps the adapter's entries and redraws; the adapter copies arr rather than holding it.
     */
    private void updatePopupList(int type, ArrayList<AddressAreaItem> arr) {
        mAddressAdapter.updateAddress(type, arr);
        mAddressAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the highlight to the row with this id and redraws.
     */
    private void updatePopupListSelected(int id){
        mAddressAdapter.updateCurrentId(id);
        mAddressAdapter.notifyDataSetChanged();
    }

    /**
     * These three setters replace the lookup data by reference and do not redraw;
     * onAddressInitFinish shows the country list.
     */
    @Override
    public void onCountryReceived(ArrayList<AddressAreaItem> countries) {
        countryArr = countries;
    }

    @Override
    public void onCountryCityMapReceived(Map<String, ArrayList<AddressAreaItem>> countryCities) {
        countryCityMap = countryCities;
    }

    @Override
    public void onCountryCityAreaMapReceived(Map<String, ArrayList<AddressAreaItem>> countryCityAreas) {
        countryCityAreaMap = countryCityAreas;
    }

    @Override
    public void onAddressInitFinish() {
        mAddressAdapter.updateAddress(TypeCountry, countryArr);
        mAddressAdapter.notifyDataSetChanged();
        mAddressSelectController.updateSelectPos(null, nextSelectType);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mMailAddressDefaultFlag = isChecked;
    }

    /**
     * Uses the item built by the last updateAddress call and adds the server's id before passing
     * it to the parent.
     */
    @Override
    public void onCreateSucc(AddressCreateResp item) {
        Log.i("devtag", "onCreateSucc resp = " + item);
        addressItem.setId(item.getId());
        mParent.onAddressCreated(addressItem);
    }

    @Override
    public void onAddressError() {
        Toast.makeText(mContext, R.string.net_err_retry, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caps the name at 12 characters. If an edit ends past the limit, the text is cut and written
     * back, which runs this watcher again with the shorter text. Example: a paste ending at
     * character 15 keeps the first 12 and puts the cursor at 12.
     */
    public class NameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("devtag", "NameWathcher s = " + s + " start = " + start + " before = " + before +"count = " + count);
            String text = s.toString();
            if (start + count > NameMaxSize) {
                s = s.subSequence(0, NameMaxSize);
                text = s.toString();
                mMailReceiver.setText(text);
                mMailReceiver.setSelection(NameMaxSize);
            }
            // Stored on every edit, deletions included, so the field follows the current text.
            mMailAddressNameStr = text;
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("devtag", "afterTextChanged = " + s.toString());
        }
    }

    public class MobileWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same capping as the name, at 11 characters.
            if (start + count > MobileMaxSize) {
                mMailMobile.setText(s.subSequence(0, MobileMaxSize));
                mMailMobile.setSelection(MobileMaxSize);
            }
            // The field's text is stored only while it holds exactly 11 characters. Any other
            // length stores null, so checkColumns rejects it.
            mMailAddressMobileStr = mMailMobile.length() == MobileMaxSize ? mMailMobile.getText().toString() : null;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Caps the detail text at 30 characters the same way and stores it on every edit.
     */
    public class DetailAddressWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (start + count > AreaDetailMaxSize) {
                s = s.subSequence(0, AreaDetailMaxSize);
                text = s.toString();
                mMainAddressDetail.setText(text);
                mMainAddressDetail.setSelection(AreaDetailMaxSize);
            }
            mMailAddressAreaDetailStr = text;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
