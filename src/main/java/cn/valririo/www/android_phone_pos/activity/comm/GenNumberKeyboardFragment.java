package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The number keyboard with an action listener, which hears "OK" from the ok key or the enter key,
 * and with the hardware number keys writing into the input view.
 */
public class GenNumberKeyboardFragment extends NumberKeyboardFragment {
    private TextView inputView;
    private ActionListener actionListener;

    private int keyboardMode;
    private ConfirmListener confirmListener;
    private Button wipeButton;
    private boolean dotAllowed = true;

    public interface ActionListener {
        void onAction(String actionData);
    }

    /** Hears the input view's text after each key; the answer is not used. */
    public interface InputChangeListener {
        boolean onInputChanged(String data);
    }

    /** Hears the ok key, with "OK" as its action (and in mode 13 the wipe key, with "CANCLE"). */
    public interface ConfirmListener {
        void onConfirm(String actionData);
    }

    public static GenNumberKeyboardFragment newInstance() {
        return new GenNumberKeyboardFragment();
    }

    /** Input type 1 (the outbound quantity) takes whole numbers, as setShowDot(false). */
    @Override
    public void setInputType(int inputType) {
        super.setInputType(inputType);
        setShowDot(inputType != 1);
        dotAllowed = inputType != 1;
    }

    /** Mode 13 (the whole-order discount) adds a wipe key, which answers "CANCLE" to the confirm listener. */
    public void setKeyboardMode(int keyboardMode) {
        this.keyboardMode = keyboardMode;
        if (keyboardMode == 13 && wipeButton == null && getView() instanceof ViewGroup) {
            wipeButton = new Button(getActivity());
            wipeButton.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onConfirm("CANCLE");
                }
            });
            ((ViewGroup) getView()).addView(wipeButton);
        }
    }

    /** In mode 13 the wipe key (the screen labels it), else the ok key. */
    @Override
    public Button getOkButton() {
        return wipeButton != null ? wipeButton : super.getOkButton();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wipeButton = null;
        setKeyboardMode(keyboardMode);
    }

    /** The mode the screen's input is limited by, kept as the keyboard's mode. */
    public void setLimitMode(int limitMode) {
        setKeyboardMode(limitMode);
    }

    public TextView getInputView() {
        return inputView;
    }

    public void setInputChangeListener(InputChangeListener listener) {
        setOnInputChangedListener(listener::onInputChanged);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
        setConfirmListener(() -> listener.onConfirm("OK"));
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        setConfirmListener(() -> actionListener.onAction("OK"));
    }

    @Override
    public void setInputView(TextView inputView) {
        super.setInputView(inputView);
        this.inputView = inputView;
    }

    /** Puts the text into the input view. */
    public void setValue(String value) {
        if (inputView != null) {
            inputView.setText(value);
        }
    }

    /** Takes a hardware key; true when the keyboard used it. */
    public boolean handleKeyDown(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            append(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            append(String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            if (dotAllowed) {
                append(".");
            }
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (inputView != null && inputView.length() > 0) {
                inputView.setText(inputView.getText().subSequence(0, inputView.length() - 1));
                notifyInputChanged();
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (actionListener != null) {
                actionListener.onAction("OK");
            }
        } else {
            return false;
        }
        return true;
    }

    private void append(String key) {
        if (inputView != null) {
            inputView.append(key);
            notifyInputChanged();
        }
    }
}
