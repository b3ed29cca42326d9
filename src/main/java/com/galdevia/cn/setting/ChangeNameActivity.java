/*
 * Lets the user edit a name of at most 10 characters and returns it to the caller. onCreate fills
 * the field from the "name" extra and attaches NameWatcher. The watcher caps the text, updates the
 * n/10 counter and switches the save button's activated state. Save finishes with result code 18
 * and a "new_name" extra only while that state is on. Exit finishes without setting a result, and
 * clear empties the field with the watcher detached.
 */
package com.galdevia.cn.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.galdevia.cn.R;
import com.galdevia.cn.util.BaseActivity;
import com.galdevia.cn.util.YoumenController;

/**
 * 更改名字
 */
public class ChangeNameActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mChangeNameExit;
    private TextView mChangeNameSave;
    private TextView mChangeNameNumber;
    private EditText mChangeNameInput;
    private ImageView mChangeNameClear;
    /**
     * The limit used by NameWatcher; the counter strings "10/10" and "/10" spell out 10 on their
     * own, so they must change along with this value.
     */
    private final int MAX_SIZE = 10;
    private NameWatcher mNameWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.hide();
        setContentView(R.layout.activity_change_name);

        mChangeNameExit = (ImageView) findViewById(R.id.mChangeNameExit);
        mChangeNameSave = (TextView) findViewById(R.id.mChangeNameSave);
        mChangeNameNumber = (TextView) findViewById(R.id.mChangeNameNumber);
        mChangeNameInput = (EditText) findViewById(R.id.mChangeNameInput);
        mChangeNameClear = (ImageView) findViewById(R.id.mChangeNameClear);

        mChangeNameExit.setOnClickListener(this);
        mChangeNameSave.setOnClickListener(this);
        mChangeNameClear.setOnClickListener(this);

        // Save starts inactive. The name from the extra is set before the watcher is attached, so
        // a name that is never edited leaves save inactive and the counter empty.
        mChangeNameSave.setActivated(false);

        String name = getIntent().getStringExtra("name");
        if(name != null)
            mChangeNameInput.setText(name);

        mNameWatcher = new NameWatcher();
        mChangeNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        mChangeNameInput.addTextChangedListener(mNameWatcher);
        // Sends source=default under the page name PageChangeName through YoumenController.
        YoumenController.getInstance().getYoumenObject().add("source", "default").commit(this,"PageChangeName");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.mChangeNameExit)
        {
            finish();
        }
        else if(v.getId() == R.id.mChangeNameSave)
        {
            // Only an activated save button returns a result; a tap while it is inactive does
            // nothing.
            if(mChangeNameSave.isActivated()) {
                Intent intent = new Intent();
                intent.putExtra("new_name",mChangeNameInput.getText().toString());
                // The caller must check result code 18 to read new_name; while save is active the
                // text has at most MAX_SIZE characters.
                setResult(18,intent);
                finish();
            }
        }
        else if(v.getId() == R.id.mChangeNameClear)
        {
            // The watcher is detached so clearing does not run afterTextChanged. Save is
            // deactivated and the counter blanked by hand below instead.
            mChangeNameInput.removeTextChangedListener(mNameWatcher);
            mChangeNameInput.setText("");
            mChangeNameInput.addTextChangedListener(mNameWatcher);
            mChangeNameInput.setSelection(0);
            mChangeNameSave.setActivated(false);
            mChangeNameNumber.setText("");
        }
    }

    /**
     * An inner class so it can reach the activity's views; only afterTextChanged does any work.
     */
    class NameWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Over the limit, the text is cut to its first MAX_SIZE characters with the watcher
            // detached, so this setText does not re-enter the method, and the cursor moves to the
            // end. Example: pasting 13 characters into an empty field keeps the first 10, shows
            // 10/10 and activates save.
            if(editable.length()>MAX_SIZE)
            {
                Log.i("appdebug","activated");
                mChangeNameNumber.setText("10/10");
                mChangeNameInput.removeTextChangedListener(mNameWatcher);
                mChangeNameInput.setText(editable.toString().substring(0,MAX_SIZE));
                mChangeNameInput.addTextChangedListener(mNameWatcher);
                mChangeNameInput.setSelection(MAX_SIZE);
                mChangeNameSave.setActivated(true);//保存按钮变亮
            }
            else {
                // At or under the limit the counter shows the current length, for example 7
                // characters gives 7/10.
                mChangeNameSave.setActivated(true);
                mChangeNameNumber.setText(editable.length()+"/10");
            }
            // This is checked after both branches, so an empty field ends with save inactive and a
            // blank counter, overriding what the else branch set.
            if(editable.length() == 0)
            {
                mChangeNameSave.setActivated(false);
                mChangeNameNumber.setText("");
            }
        }
    }
}
