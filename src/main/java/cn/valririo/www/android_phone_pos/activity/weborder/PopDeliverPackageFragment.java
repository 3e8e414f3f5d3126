/*
 * A dialog fragment whose whole layout is built in code. newInstance stores the title and total
 * quantity in the arguments bundle and the listener in a field. onCreateView reads the arguments
 * back into a title, a count field prefilled with the formatted quantity, a weight field, a
 * checkbox and an OK button. Pressing OK parses both fields with NumberUtil2.toBigDecimal, passes
 * count, weight and checkbox state to the listener, then dismisses.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.NumberUtil2;

/** Asks for a delivery's package count and weight, and whether the platform must pack it. */
public class PopDeliverPackageFragment extends BaseDialogFragment {

    public interface OnPackageConfirmListener {
        void onConfirm(BigDecimal totalNum, BigDecimal totalWeight, boolean isMustPack);
    }

    /**
     * Kept only in memory, not in the arguments bundle, so a fragment the system recreates without
     * newInstance has it null, and OK then only dismisses.
     */
    private OnPackageConfirmListener confirmListener;

    public static PopDeliverPackageFragment newInstance(String title, BigDecimal totalQuantity, OnPackageConfirmListener listener) {
        PopDeliverPackageFragment fragment = new PopDeliverPackageFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("totalQuantity", totalQuantity);
        fragment.setArguments(args);
        fragment.confirmListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(requireArguments().getString("title"));
        final EditText numEt = new EditText(inflater.getContext());
        // The count field accepts digits only; the weight field below also allows a decimal point.
        numEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        BigDecimal quantity = (BigDecimal) requireArguments().getSerializable("totalQuantity");
        // A null quantity leaves the count field blank.
        numEt.setText(quantity == null ? "" : NumberUtil2.format(quantity));
        final EditText weightEt = new EditText(inflater.getContext());
        weightEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        weightEt.setHint(R.string.deliver_package_weight);
        final CheckBox packCb = new CheckBox(inflater.getContext());
        packCb.setText(R.string.deliver_package_must_pack);
        Button ok = new Button(inflater.getContext());
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(NumberUtil2.toBigDecimal(numEt.getText().toString()),
                            NumberUtil2.toBigDecimal(weightEt.getText().toString()), packCb.isChecked());
                }
                // Runs whether or not a listener is set, so OK always closes the dialog.
                dismiss();
            }
        });
        root.addView(title);
        root.addView(numEt);
        root.addView(weightEt);
        root.addView(packCb);
        root.addView(ok);
        return root;
    }
}
