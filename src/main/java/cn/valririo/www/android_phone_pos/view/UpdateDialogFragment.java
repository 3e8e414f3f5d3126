/*
 * Shows a non-cancelable dialog with a progress bar inflated from dialog_update. The last progress
 * value is kept in a field, so a value set before the view exists is applied when the view is
 * created, and later values go straight to the bar.
 */
package cn.valririo.www.android_phone_pos.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** The download progress of an app update, 0 to 100; setProgress may come from the download thread. */
public class UpdateDialogFragment extends BaseDialogFragment {
    private ProgressBar progressBar;
    /**
     * Holds the latest value so that onCreateView can apply it.
     */
    private int progress;

    public static UpdateDialogFragment newInstance() {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        // Back and outside taps cannot close it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_pb);
        progressBar.setProgress(progress);
        return view;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The bar is null before onCreateView; the value then waits in the progress field.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
