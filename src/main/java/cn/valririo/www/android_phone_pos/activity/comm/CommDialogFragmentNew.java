/*
 * Adds options to the warning dialog that must be set before it is shown. The setters only store
 * values. onCreateDialog reads them once, after SimpleWarningDialogFragment has built the dialog,
 * and applies them to that dialog's views. The factory takes a title and gives no message.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;

/**
 * The confirm dialog whose confirm button can be tinted or turned off, with an optional neutral
 * button between cancel and ok that reports onNeutral.
 */
public class CommDialogFragmentNew extends SimpleWarningDialogFragment {
    /**
     * Zero means no tint, so the buttons keep the text color from the layout.
     */
    private int confirmTextColor = 0;
    private boolean confirmEnabled = true;
    private boolean showNeutral = false;
    private String neutralText;

    public static CommDialogFragmentNew newInstance(String title) {
        return withArguments(new CommDialogFragmentNew(), title, null);
    }

    public void setConfirmTextColor(@ColorRes int colorRes) {
        this.confirmTextColor = colorRes;
    }

    public void setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
    }

    public void setShowNeutral(boolean showNeutral) {
        this.showNeutral = showNeutral;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    /**
     * Each option is applied to both ok_btn and confirm_btn, so the confirm button of the
     * inherited layout looks the same whichever of the two it is.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        Button confirmBtn = dialog.findViewById(R.id.confirm_btn);
        if (confirmTextColor != 0) {
            // getColor is called with a null theme, so the color resource is resolved without
            // theme attributes.
            okBtn.setTextColor(getResources().getColor(confirmTextColor, null));
            confirmBtn.setTextColor(getResources().getColor(confirmTextColor, null));
        }
        okBtn.setEnabled(confirmEnabled);
        confirmBtn.setEnabled(confirmEnabled);
        // The neutral button is built in code, so neutralText must be set before the dialog is
        // created for the button to show it.
        if (showNeutral) {
            Button neutralBtn = new Button(getActivity());
            neutralBtn.setId(R.id.neutral_btn);
            neutralBtn.setText(neutralText);
            neutralBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ClickUtil.isFastClick flags the tap, the handler returns before it
                    // dismisses or reports anything.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // The dialog is dismissed before the listener hears onNeutral, so the
                    // listener's code runs with the dialog already closing.
                    dismiss();
                    // listener comes from SimpleWarningDialogFragment. If it is null, the neutral
                    // tap only closes the dialog.
                    if (listener != null) {
                        listener.onNeutral();
                    }
                }
            });
            LinearLayout row = dialog.findViewById(R.id.double_btn_ll);
            // Index 1 places the button after the row's first child. The zero width and weight of
            // 1 make its width come from the row's spare space, not from its text.
            row.addView(neutralBtn, 1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return dialog;
    }
}
