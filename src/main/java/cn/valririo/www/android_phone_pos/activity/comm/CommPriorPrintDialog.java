package cn.valririo.www.android_phone_pos.activity.comm;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/** Asks what becomes of a label not printed yet: printed next (confirm) or removed (cancel). */
public class CommPriorPrintDialog extends WarningDialogFragment {

    public static CommPriorPrintDialog newInstance() {
        CommPriorPrintDialog dialog = SimpleWarningDialogFragment.withArguments(new CommPriorPrintDialog(),
                ManagerApp.getInstance().getString(R.string.hint), ManagerApp.getInstance().getString(R.string.prior_print_message));
        dialog.setOkText(ManagerApp.getInstance().getString(R.string.prior_print));
        dialog.setCancelText(ManagerApp.getInstance().getString(R.string.delete));
        return dialog;
    }
}
