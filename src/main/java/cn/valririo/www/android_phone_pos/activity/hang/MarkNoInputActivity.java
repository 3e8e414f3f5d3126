/*
 * Dialog-style activity that takes a hang-order mark number and returns it to the caller. onCreate
 * binds the views and prefills the box from the markNo extra. initInputState switches to a
 * read-only table mode when the selling state holds tables. onClick either cancels, or validates
 * the input and returns the text under the markNo extra.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.navigation.ResourceUtil;
import app.data.SessionState;
import app.data.SettingsLoader;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;

import com.andreabaccega.widget.FormEditText;

/**
 * 挂单牌号输入界面
 *
 */

public class MarkNoInputActivity extends PopBaseActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.mark_no_et)
    FormEditText markNoEt;
    @Bind(R.id.mark_no_ll)
    LinearLayout markNoLl;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.single_btn_ll)
    LinearLayout singleBtnLl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.input_header_tv)
    TextView inputHeaderTv;

    /**
     * Value passed in by the caller, used only to prefill the input box.
     */
    private String markNo;

    @Override
    protected boolean initInputState() {
        // When the selling state holds tables, the texts switch to the table wording and the box
        // cannot be edited or clicked; otherwise the keyboard opens on the box.
        if (ListUtil.notEmpty(SessionState.sellingManager.sellingState.tables)) {
            titleTv.setText(R.string.hang_type_table);
            confirmBtn.setText(R.string.ok);
            inputHeaderTv.setText(R.string.hang_table);
            markNoEt.setEnabled(false);
            markNoEt.setClickable(false);
        } else {
            ClickUtil.showKeyboard(markNoEt);
        }

        return super.initInputState();
    }

    @OnClick({R.id.close_ib, R.id.confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                // Result code 0 is Activity.RESULT_CANCELED, and no data is attached.
                setResult(0);
                finish();
                break;
            case R.id.confirm_btn:
                if (!markNoEt.testValidity()) {
                    return;
                }

                String inputMarkNo = markNoEt.getText().toString();
                // Only the exact text 0 is refused here; other input is left to the field's
                // validators.
                if (inputMarkNo.equals("0")) {
                    markNoEt.setError(ResourceUtil.getString(R.string.mark_no_can_not_zero));
                    return;
                }

                if (!markNoEt.testValidity()) {
                    return;
                }

                // The caller reads the entered text from the markNo extra along with RESULT_OK.
                Intent data = new Intent();
                data.putExtra("markNo", inputMarkNo);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hang_mark_remark_input);
        ButterKnife.bind(this);

        Intent data = getIntent();
        markNo = data.getStringExtra("markNo");

        if (StringUtil.isEmpty(markNo)) {
            markNoEt.setText("");
        } else {
            markNoEt.setText(markNo);
            // Selecting the prefilled number lets typing replace it at once.
            markNoEt.selectAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard whenever the activity leaves the foreground.
        ClickUtil.hideKeyboard(markNoEt);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The device adjustment runs on every resume, but only when deviceType equals 4.
        if (SettingsLoader.deviceType == 4) {
            adjustForDevice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
