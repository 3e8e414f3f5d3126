/*
 * Shows a dialog where the user edits a one-line remark without space characters, then hands the
 * text to a listener. onCreateView inflates the layout and lets the generated binder fill the view
 * fields and wire clicks to onClick. It then seeds the text from the "remark" argument and
 * installs the editor-action handler and the input filter. OK, or Done/Enter on the keyboard,
 * passes the text to the listener set through setRemarkListener, while close and cancel drop the
 * edit. Either way the keyboard is hidden and closing is left to the host activity's back
 * handling.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import logging.Logger;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.UiUtil;

public class PopupRemark extends BaseDialogFragment {

    ImageButton closeIb;
    EditText remarkEt;
    Button cancelBtn;
    Button okBtn;
    LinearLayout rootRl;
    TextView titleTv;

    private String remark;
    private boolean titleEditMode = false;
    private RemarkConfirmListener remarkListener;

    public PopupRemark() {
        super();
        dialogType = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_remark, container, false);
        ButterKnife.bind(this, rootView);

        // Arguments carrying a "remark" key are expected here; a missing key gives null, which the
        // branch below shows as empty text.
        remark = getArguments().getString("remark");
        if (StringUtil.isNullOrEmpty(remark)) {
            remarkEt.setText("");
        } else {
            remarkEt.setText(remark);
        }

        remarkEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only key-down events, or editor actions without a key event, trigger OK. The
                // matching key-up returns false and is passed on.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // IME_NULL is what a hardware Enter key reports, so Enter and the soft keyboard's
                // Done both take the same path as a tap on OK.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    okBtn.performClick();
                }
                return false;
            }
        });

        // Rejects any input containing whitespace
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" throws away the whole inserted chunk, so pasting "a b" adds nothing
                // rather than "ab"; returning null keeps the input as typed. isSpaceChar matches
                // Unicode space separators, so tabs and newlines are not caught here.
                for (int i = start; i < end; i++) {
                    if (Character.isSpaceChar(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        remarkEt.setFilters(new InputFilter[]{filter});

        // onCreateView runs on the main thread, so this runnable executes at once. It places the
        // cursor after any existing remark and opens the keyboard.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (remark != null) {
                    remarkEt.setText(remark);
                    if (remarkEt.length() > 0) {
                        remarkEt.setSelection(remarkEt.length());
                    }
                } else {
                    remarkEt.setText("");
                }

                if (titleEditMode) {
                    titleTv.setText(R.string.edit_remark);
                }
                UiUtil.showKeyboard(remarkEt);
            }
        });
        Logger.debug("PopupRemark onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    /**
     * Close and cancel share one branch and never touch the listener, so the typed text is
     * discarded.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
            case R.id.cancel_btn:
                UiUtil.hideKeyboard(remarkEt);
                getActivity().onBackPressed();
                break;
            case R.id.ok_btn:
                // The remark field is refreshed only when a listener is set; with none, OK closes
                // just like cancel.
                if (remarkListener != null) {
                    remark = remarkEt.getText().toString();
                    remarkListener.onConfirm(remark);
                }
                UiUtil.hideKeyboard(remarkEt);
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

    }

    public void setRemarkListener(RemarkConfirmListener listener) {
        remarkListener = listener;
    }

    public interface RemarkConfirmListener {
        void onConfirm(String remark);
    }
}
