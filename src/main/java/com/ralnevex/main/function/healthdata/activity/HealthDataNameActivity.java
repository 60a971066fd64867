/*
 * Lets the user edit a nickname and hands it back to the caller. createIntent passes the current
 * name as the "name" extra, and bindListeners reads it, cuts it to 15 characters and fills the
 * edit box. While the user types, a text watcher strips a leading "·", rolls back text longer than
 * 15 characters to the copy saved in beforeTextChanged, and ends input at a newline. On save, with
 * network available and a valid name, an unchanged name is written to the current user and the
 * screen closes; a changed name is returned as the "name" extra with RESULT_OK.
 */
package com.ralnevex.main.function.healthdata.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.SimpleTextWatcher;
import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.filter.ChineseAndEnglishFilter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

/**
 * 昵称修改界面
 */

public class HealthDataNameActivity extends BaseActivity {
    @BindView(R2.id.tv_title)
    TextView tvTitle;

    @BindView(R2.id.bt_titlebar_edit)
    Button btTitlebarEdit;

    @BindView(R2.id.ll_back_left)
    LinearLayout llBackLeft;

    @BindView(R2.id.et_healthdataname_name)
    EditText etHealthdatanameName;
    /**
     * Text as it was just before the latest change, used to roll back input that runs past 15
     * characters.
     */
    private String previousText; // 记录修改之前的文本内容
    /**
     * Name received from the caller after truncation; on save it is compared with the edited text.
     */
    private String name;//昵称

    /**
     * The extra key "name" must match the one read in bindListeners.
     */
    public static Intent createIntent(Context context, String name) {
        Intent intent = new Intent(context, HealthDataNameActivity.class);
        intent.putExtra("name", name);
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the logic here works on the views directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_healthdataname;
    }

    @Override
    protected void initView() {
        tvTitle.setText(getResources().getString(R.string.br_name));
        tvTitle.setTextColor(getResources().getColor(R.color.br_colorTitle));
        llBackLeft.setVisibility(View.VISIBLE);
        btTitlebarEdit.setVisibility(View.VISIBLE);
        btTitlebarEdit.setText(getResources().getString(R.string.save));
        btTitlebarEdit.setTextColor(getResources().getColor(R.color.br_colorTitle));

        // LengthFilter admits 16 characters, but the watcher rolls back anything over 15, so 15 is
        // the effective limit.
        etHealthdatanameName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16), new ChineseAndEnglishFilter()});
        etHealthdatanameName.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String nameStr = s.toString();
                // Calling setText here fires this watcher again for the new text, so the checks
                // below also run in the nested call. A lone "·" is cleared to empty.
                if (nameStr.startsWith("·")) { // 检测到开头位置出现 “·” 符号，移除
                    if (nameStr.length() > 1) {
                        CharSequence cs = s.subSequence(1, nameStr.length());
                        nameStr = cs.toString();
                        etHealthdatanameName.setText(nameStr);
                        etHealthdatanameName.setSelection(nameStr.length());
                    } else {
                        etHealthdatanameName.setText("");
                    }
                }
                // Example: with 15 characters typed, a 16th makes the length 16, so the text
                // reverts to previousText and the cursor goes to start, the position where the
                // insertion began. Text that contains a newline skips this rollback and is cut at
                // the newline instead.
                if (nameStr.length() > 15 && !nameStr.contains("\n")) { // 文本超过15字，不允许输入，重置为修改之前的值
                    etHealthdatanameName.setText(previousText);
                    etHealthdatanameName.setSelection(start);
                } else { // 否则若含换行符，截断到换行符之前并收起键盘
                    // Example: "abc\nxyz" becomes "abc" with the cursor at its end and the
                    // keyboard hidden, so pressing Enter finishes input.
                    if (s.toString().contains("\n")) {
                        CharSequence cs = s.subSequence(0, s.toString().indexOf("\n"));
                        s = cs.toString();
                        etHealthdatanameName.setText(s);
                        etHealthdatanameName.setSelection(etHealthdatanameName.getText().toString().length());
                        hideKeyboard();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
                // Runs before each change, including the programmatic setText calls above, so
                // previousText holds the text as it was before that change.
                previousText = etHealthdatanameName.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    @Override
    protected void bindListeners() {
        // Example: a 20-character name is cut to its first 15 characters, with the cursor at 15. A
        // null or empty name leaves the box as the layout set it.
        name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name) && name.length() > 15) {
            CharSequence cs = name.subSequence(0, 15);
            name = cs.toString();
            etHealthdatanameName.setText(name);
            etHealthdatanameName.setSelection(15);
        } else if (!TextUtils.isEmpty(name)) {
            etHealthdatanameName.setText(name);
            etHealthdatanameName.setSelection(name.length());
        }
        // Seeding previousText here gives the first rollback a value even before any typing.
        previousText = etHealthdatanameName.getText().toString();
    }

    @OnClick({R2.id.ll_back_left, R2.id.bt_titlebar_edit})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back_left) {
            exit();
        } else if (id == R.id.bt_titlebar_edit) {
            // When the network is down or the name fails matchName, no result is set and the
            // screen stays open with a toast.
            if (NetWorkUtils.isAvailable(this)) {
                String editname = etHealthdatanameName.getText().toString();
                if (CommonUtil.matchName(editname)) { // 判断有效性
                    // An unchanged name is stored on the current user and no result is set, so the
                    // caller receives no new "name".
                    if (!TextUtils.isEmpty(name) && name.equals(editname)) {
                        UserManager.getInstance().getUser().name = editname;
                        exit();
                    } else {
                        // Any other valid name, including one typed when no name was passed in, is
                        // returned to the caller through the result intent.
                        Intent intent = new Intent();
                        intent.putExtra("name", editname);
                        setResult(Activity.RESULT_OK, intent);
                        exit();
                    }
                } else {
                    ToastUtil.showCustomToast(R.string.healthdata_nameerrorhint);
                }
            } else {
                ToastUtil.showNetworkErrorMsg();
            }
        }
    }

    private void exit() {
        // Hiding the keyboard before finish keeps it from staying up over the previous screen.
        hideKeyboard();
        finish();
    }

    /**
     * 监听Back键按下事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that it goes through exit and hides the keyboard; other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏系统键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard using the window token of the currently focused view.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }
}
