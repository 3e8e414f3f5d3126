package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

/**
 * Shows a message while a job runs. The job posts a LoadingEvent with the dialog's tag and status
 * 1 (done), 2 (failed) or 3 (done another way: kept offline, already paid) and a message; the
 * dialog shows it, and its ok key posts the event back with callBackCode 1 (done), 2 (failed) or,
 * for status 3, 4 for the screen. A failure of type 1 also offers the other action, posted back
 * with actionCode 2.
 */
public class LoadingDialog extends BaseDialogFragment {
    private String tag;
    private int status;
    private ProgressBar progressBar;
    private TextView msgTv;
    private Button okBtn;
    private Button actionBtn;

    public static LoadingDialog newInstance(String tag, String msg) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("msg", msg);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * With a mode above 0 the dialog offers a cancel key once delay seconds have passed; it posts
     * the event back with actionCode 1 (the screen then cancels the job).
     */
    public static LoadingDialog newInstance(String tag, String msg, int mode, int delay) {
        LoadingDialog dialog = newInstance(tag, msg);
        dialog.getArguments().putInt("mode", mode);
        dialog.getArguments().putInt("delay", delay);
        return dialog;
    }

    public static LoadingDialog newInstanceWithMode(String tag, String msg, int mode, int delay) {
        return newInstance(tag, msg, mode, delay);
    }

    public static LoadingDialog newSimpleInstance(String tag, String msg) {
        return newInstance(tag, msg);
    }

    public static LoadingDialog create(String tag, String msg) {
        return newInstance(tag, msg);
    }

    public static LoadingDialog getInstance(String tag, String msg) {
        return newInstance(tag, msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        tag = getArguments().getString("tag");
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_loading, null, false);
        progressBar = view.findViewById(R.id.progress_bar);
        msgTv = view.findViewById(R.id.msg_tv);
        okBtn = view.findViewById(R.id.ok_btn);
        actionBtn = view.findViewById(R.id.action_btn);
        msgTv.setText(getArguments().getString("msg"));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(status == 3 ? 4 : status, 0);
            }
        });
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    answer(0, 1);
                } else {
                    answer(2, 2);
                }
            }
        });
        if (getArguments().getInt("mode") > 0) {
            actionBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (status == 0) {
                        actionBtn.setText(R.string.cancel);
                        actionBtn.setVisibility(View.VISIBLE);
                    }
                }
            }, getArguments().getInt("delay") * 1000L);
        }
        final long showDelay = getArguments().getLong("showDelay");
        if (showDelay > 0) {
            view.setVisibility(View.INVISIBLE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            }, showDelay);
        }
        dialog.setContentView(view);
        setCancelable(false);
        BusProvider.getInstance().register(this);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgTv != null) {
            BusProvider.getInstance().unregister(this);
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (tag == null || !tag.equals(event.getTag()) || event.getCallBackCode() != 0 || event.getStatus() == 0) {
            return;
        }
        status = event.getStatus();
        progressBar.setVisibility(View.GONE);
        msgTv.setText(event.getMsg());
        okBtn.setVisibility(View.VISIBLE);
        actionBtn.setText(R.string.other_action);
        actionBtn.setVisibility(status == 2 && event.getType() == 1 ? View.VISIBLE : View.GONE);
    }

    private void answer(int callBackCode, int actionCode) {
        dismissAllowingStateLoss();
        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(status);
        event.setCallBackCode(callBackCode);
        event.setActionCode(actionCode);
        BusProvider.getInstance().post(event);
    }

    /** The dialog shows only once the job has taken longer than this many milliseconds, so quick jobs do not flash it. */
    public void setShowDelay(long millis) {
        getArguments().putLong("showDelay", millis);
    }
}
