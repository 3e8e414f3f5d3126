package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * The on-screen number keyboard of the popups: its keys write into the input view, and the ok key
 * hands the input view's text to the input listener (and tells the confirm listener); the input listener of each key hears the key,
 * and "OK" for the ok key. A style-1 pad of input type 1 (a count) takes whole numbers only, as does one told setShowDot(false).
 */
public class NumberKeyboardFragment extends BaseFragment {
    private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", "00"};

    private TextView inputView;
    private KeyboardInputListener inputListener;
    private OnInputListener onInputListener;
    private ConfirmListener confirmListener;
    private int style;
    private int inputType;
    private int decimalDigits = -1;
    private boolean inputRequired;
    private int maxLength = -1;
    private int maxIntegerLength = -1;
    private OnInputListener keyResultListener;
    private Button okButton;
    private OnInputChangedListener inputChangedListener;
    private OnInputListener onConfirmListener;
    private boolean inputDisabled;
    private boolean showDot = true;

    /** The ok key's listener: screens implement onInputDone or its other name, onConfirm. */
    public interface KeyboardInputListener {
        default void onInputDone(String text) {
            onConfirm(text);
        }

        default void onConfirm(String text) {
            onAction(text);
        }

        default void onAction(String action) {
        }
    }

    public interface OnInputListener {
        void onInput(String ret);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /** Hears the field's new text after each key; true when it took the change. */
    public interface OnInputChangedListener {
        boolean onInputChanged(String newText);
    }

    public static NumberKeyboardFragment newInstance() {
        return new NumberKeyboardFragment();
    }

    public static NumberKeyboardFragment getInstance() {
        return newInstance();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setDisplayMode(int displayMode) {
        setStyle(displayMode);
    }

    /** A listener that hears each key and "OK" for the ok key, as setOnInputListener. */
    public void setInputListener(OnInputListener onInputListener) {
        setOnInputListener(onInputListener);
    }

    public void setInputRequired(boolean inputRequired) {
        this.inputRequired = inputRequired;
    }

    /** At most this many digits after the point (-1: no limit). */
    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /** The listener hears each key and "OK" for the ok key, like setOnInputListener. */
    public void setCompleteListener(OnInputListener onInputListener) {
        setOnInputListener(onInputListener);
    }

    public void setKeyboardType(int keyboardType) {
        setStyle(keyboardType);
    }

    public void setInputView(TextView inputView) {
        this.inputView = inputView;
    }

    public void setInputListener(KeyboardInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setKeyboardInputListener(KeyboardInputListener inputListener) {
        setInputListener(inputListener);
    }

    /** At most this many characters in the field (-1: no limit). */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Hears the keyboard's result: the ok key's "OK". */
    public void setOnKeyResult(OnInputListener keyResultListener) {
        this.keyResultListener = keyResultListener;
    }

    public void setOnInputChangedListener(OnInputChangedListener listener) {
        inputChangedListener = listener;
    }

    /** Hears the field's text when the ok key is pressed. */
    public void setOnConfirmListener(OnInputListener listener) {
        onConfirmListener = listener;
    }

    /** The keys stop writing into the field; the ok key still answers. */
    public void disableInput() {
        inputDisabled = true;
    }

    /** Puts the keyboard away (as hide). */
    public void dismissInput() {
        hide();
    }

    protected void notifyInputChanged() {
        if (inputChangedListener != null && inputView != null) {
            inputChangedListener.onInputChanged(inputView.getText().toString());
        }
    }

    /** Hides the keyboard; show brings it back. */
    public void hide() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    /** Shows the keyboard again after it was hidden. */
    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /** Whether the keyboard stays shown after its ok key: this keyboard never hides itself, so it always does. */
    public void setAlwaysShow(boolean alwaysShow) {
    }

    /** The field the keys type into. */
    public TextView getInputView() {
        return inputView;
    }

    /** Empties the field the keys type into. */
    public void clearInput() {
        if (inputView != null) {
            inputView.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        for (final String key : KEYS) {
            if (key.equals(".") && (!showDot || style == 1 && inputType == 1)) {
                continue;
            }
            addKey(grid, key, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputView != null && !inputDisabled && !tooManyDecimals(inputView.getText().toString(), key)
                            && !tooManyIntegers(inputView.getText().toString(), key)
                            && (maxLength < 0 || inputView.length() + key.length() <= maxLength)) {
                        inputView.append(key);
                        notifyInputChanged();
                    }
                    if (onInputListener != null) {
                        onInputListener.onInput(key);
                    }
                }
            });
        }
        addKey(grid, getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputView != null && !inputDisabled && inputView.length() > 0) {
                    CharSequence text = inputView.getText();
                    inputView.setText(text.subSequence(0, text.length() - 1));
                    notifyInputChanged();
                }
            }
        });
        addKey(grid, getString(R.string.clear), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputView != null && !inputDisabled) {
                    inputView.setText("");
                    notifyInputChanged();
                }
            }
        });
        okButton = addKey(grid, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onInputDone(inputView == null ? "" : inputView.getText().toString());
                }
                if (onInputListener != null) {
                    onInputListener.onInput("OK");
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                if (keyResultListener != null) {
                    keyResultListener.onInput("OK");
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onInput(inputView == null ? "" : inputView.getText().toString());
                }
            }
        });
        return grid;
    }

    /** The digits before the decimal point are at most this many (-1: any). */
    public void setMaxIntegerLength(int maxIntegerLength) {
        this.maxIntegerLength = maxIntegerLength;
    }

    private boolean tooManyIntegers(String text, String key) {
        return maxIntegerLength >= 0 && !key.equals(".") && text.indexOf('.') < 0
                && text.length() + key.length() > maxIntegerLength;
    }

    private boolean tooManyDecimals(String text, String key) {
        int point = text.indexOf('.');
        return point >= 0
                && (key.equals(".") || decimalDigits >= 0 && text.length() - point - 1 + key.length() > decimalDigits);
    }

    private Button addKey(GridLayout grid, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        grid.addView(button);
        return button;
    }

    /** Presses the ok key, so the screen's ok goes through the same listeners. */
    public void confirm() {
        if (okButton != null) {
            okButton.performClick();
        }
    }

    /** Puts the number into the field the keys type into. */
    public void setNumber(String number) {
        if (inputView != null) {
            inputView.setText(number);
        }
    }

    /** Whether the keyboard has the dot key. */
    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    /** The ok key (null before the keyboard is shown). */
    public Button getOkButton() {
        return okButton;
    }
}
