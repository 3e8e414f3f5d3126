/*
 * Shows a popup for editing a mark number and an optional remark. onCreate reads the type, mark
 * number and remark from the intent and lets fillViews set up the views. Type 1 shows only the
 * mark number in a shorter layout, titled and locked as a table when the session has tables; any
 * other type shows both fields. Commit validates the mark number, rejects "0" and returns both
 * strings with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;

import com.andreabaccega.widget.FormEditText;

import app.navigation.ResourceUtil;

import app.data.SessionState;

public class PopRemarkAndMarkNoActivity extends PopBaseActivity {

    @Bind(R.id.root_ll)
    LinearLayout rootView;
    @Bind(R.id.markno_ll)
    LinearLayout marknoLl;
    @Bind(R.id.remark_dv)
    View remarkDv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.markno_et)
    FormEditText markNoEt;
    @Bind(R.id.remark_et)
    EditText remarkEt;
    @Bind(R.id.markno_header_tv)
    TextView markNoHeaderTv;

    /**
     * 1 selects mark-number-only mode; any other value also shows the remark field.
     */
    private int dialogType = 0;

    private String markNo;

    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_remark_markno_input);

        ButterKnife.bind(this);

        if (getIntent() != null) {
            dialogType = getIntent().getIntExtra("intent_type", 0);
            markNo = getIntent().getStringExtra("intent_markno");
            remark = getIntent().getStringExtra("intent_remark");
            fillViews();
        }
    }

    private void fillViews() {
        if (!StringUtil.isEmpty(markNo)) {
            markNoEt.setText(markNo);
            // Selecting the prefilled number lets new typing replace it.
            markNoEt.selectAll();
        } else {
            markNoEt.setText("");
        }

        String handNum = getResources().getString(R.string.hang_num);
        String remarkStr = getResources().getString(R.string.remark);

        // These heights are applied only in type 1, shrinking the popup to the mark number row.
        int rootHeight = getResources().getDimensionPixelSize(R.dimen.only_markno_root_height);
        int markNoHeight = getResources().getDimensionPixelSize(R.dimen.only_markno_input_height);
        LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        LinearLayout.LayoutParams marknoLayoutParams = (LinearLayout.LayoutParams) marknoLl.getLayoutParams();

        remarkEt.setText(remark);

        if (dialogType == 1) {
            // When the session has tables, the field holds a table and cannot be edited.
            if (CollectionUtil.isNotEmpty(SessionState.sellingManager.sellingState.tables)) {
                titleTv.setText(R.string.hang_type_table);
                markNoHeaderTv.setText(R.string.hang_table);
                markNoEt.setEnabled(false);
                markNoEt.setClickable(false);
            } else {
                titleTv.setText(handNum);
            }

            // The layout params are changed in place while still in onCreate, before the first
            // layout pass reads them.
            rootLayoutParams.height = rootHeight;
            marknoLayoutParams.height = markNoHeight;
            remarkEt.setVisibility(View.GONE);
            remarkDv.setVisibility(View.GONE);
        } else {
            titleTv.setText(handNum + "&" + remarkStr);

            remarkEt.setVisibility(View.VISIBLE);
            remarkDv.setVisibility(View.VISIBLE);

            // Puts the cursor after any prefilled remark so typing appends to it.
            if (remarkEt.length() > 0) {
                remarkEt.setSelection(remarkEt.length());
            }
        }
    }

    @OnClick({R.id.commit_tv})
    public void onClick(View view) {
        if (view.getId() == R.id.commit_tv) {
            // testValidity runs the FormEditText validators, which show their own error on
            // failure. Only the exact string "0" is rejected afterwards, so "00" passes.
            if (markNoEt.testValidity()) {
                String markNoStr = markNoEt.getText().toString();
                if (markNoStr.equals("0")) {
                    markNoEt.setError(ResourceUtil.getString(R.string.mark_no_can_not_zero));
                    return;
                }

                // In type 1 the remark field is hidden but still returns its prefilled text.
                String remarkStr = remarkEt.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("intent_remark", remarkStr);
                intent.putExtra("intent_markno", markNoStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard for the mark number field before the activity is torn down.
        ClickUtil.hideKeyboard(markNoEt);
        super.onDestroy();
    }
}
