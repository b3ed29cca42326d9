/*
 * Hosts the mail address screen, switching one page between a list of saved addresses and a create
 * or edit form. onCreate builds the config from the Intent, wires both controllers, registers the
 * shared dispatcher with the create controller as its listener, and starts the place request whose
 * results flow back through that dispatcher. Finishing with a created address returns it to the
 * caller as a result.
 */
package com.galdevia.cn.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.address.create.AddressCreateController;
import com.galdevia.cn.address.exist.AddressExistController;
import com.galdevia.cn.network.NetController;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.Utils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MailAddressActivity extends BaseActivity implements View.OnClickListener, AddressParentInterface {
    private ImageView mHeaderLeft;
    private View mMailCreateLayout;
    private View mMailExistLayout;
    private AddressExistController mAddressExistController;
    private AddressCreateController mAddressCreateController;
    private TextView mHeaderMid;



    private AddressConfig addressConfig;


    private Utils utils = Utils.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_address);

        mHeaderLeft = findViewById(R.id.mHeaderLeft);

        // Built before the controllers, which receive this activity and with it getAddressConfig.
        addressConfig = new AddressConfig(getIntent());
        //Area data

        View areaLayout = getLayoutInflater().inflate(R.layout.mail_address_area, null, false);
        mMailCreateLayout = findViewById(R.id.mMailCreateLayout);
        mAddressCreateController = new AddressCreateController(this, mMailCreateLayout, areaLayout, this);

        mMailExistLayout = findViewById(R.id.mMailExistLayout);
        mAddressExistController = new AddressExistController(this, mMailExistLayout, this);

        mHeaderMid = findViewById(R.id.mHeaderMid);

        mHeaderLeft.setOnClickListener(this);
        // Registration and listener are set before requestArea, so events posted by its callback
        // already have a receiver.
        EventBus.getDefault().register(AddressMessageDispatcher.getInstance());
        AddressMessageDispatcher.getInstance().setAddressListener(mAddressCreateController);

        requestArea();

        updateView();
    }

    public void requestArea() {

        // The params map is empty, so only what getQueryStr yields for no entries is appended.
        String urlString = utils.getApiCommonPart() + "places" + utils.getApiCommonParams(this);
        HashMap params = new HashMap<>();
        urlString += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(urlString, new AreaCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHeaderLeft:
                onBackClick();
                break;
        }
    }

    private void updateView() {
        //If record address exist , show exist page.
        if (addressConfig.isAddressExistFlag()) {
            mMailExistLayout.setVisibility(View.VISIBLE);
            mAddressCreateController.hide();
            mMailCreateLayout.setVisibility(View.GONE);
            mHeaderMid.setText(R.string.mail_area_exist);
        } else {
            mMailExistLayout.setVisibility(View.GONE);
            mAddressCreateController.show(null);
            mHeaderMid.setText(R.string.mail_area_create);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate; the shared dispatcher lets go of this screen's
        // controller.
        EventBus.getDefault().unregister(AddressMessageDispatcher.getInstance());
        AddressMessageDispatcher.getInstance().setAddressListener(null);
    }

    @Override
    public void onAddressCreated(AddressItem addressItem) {
        Intent intent = new Intent();
        intent.putExtra("address", addressItem);
        // The caller receives result code 67, with the item under the address extra.
        setResult(67, intent);
        finish();
    }

    public void onBackClick() {
        finish();
    }

    @Override
    public AddressConfig getAddressConfig() {
        return addressConfig;
    }

    @Override
    public void onCreateAddressClick() {
        // Clearing the flag makes updateView take the create branch, which replaces the list with
        // the form shown for a null item.
        addressConfig.setAddressExistFlag(false);
        updateView();
    }

    @Override
    public void requestEditAddress(AddressItem addressItem) {
        // Opens the create form with the given item, while the header keeps the exist title rather
        // than the create one.
        mMailExistLayout.setVisibility(View.GONE);
        mAddressCreateController.show(addressItem);
        mHeaderMid.setText(R.string.mail_area_exist);
    }
}
