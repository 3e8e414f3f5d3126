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
 * hands the input view's text to the input listener.
 */
public class NumberKeyboardFragment extends BaseFragment {
    private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", "00"};

    private TextView inputView;
    private KeyboardInputListener inputListener;

    public interface KeyboardInputListener {
        void onInputDone(String text);
    }

    public static NumberKeyboardFragment newInstance() {
        return new NumberKeyboardFragment();
    }

    public void setInputView(TextView inputView) {
        this.inputView = inputView;
    }

    public void setInputListener(KeyboardInputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        for (final String key : KEYS) {
            addKey(grid, key, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputView != null) {
                        inputView.append(key);
                    }
                }
            });
        }
        addKey(grid, getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputView != null && inputView.length() > 0) {
                    CharSequence text = inputView.getText();
                    inputView.setText(text.subSequence(0, text.length() - 1));
                }
            }
        });
        addKey(grid, getString(R.string.clear), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputView != null) {
                    inputView.setText("");
                }
            }
        });
        addKey(grid, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null) {
                    inputListener.onInputDone(inputView == null ? "" : inputView.getText().toString());
                }
            }
        });
        return grid;
    }

    private void addKey(GridLayout grid, String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setOnClickListener(listener);
        grid.addView(button);
    }
}
