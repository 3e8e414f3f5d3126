package cn.valririo.www.android_phone_pos.activity.comm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

/**
 * The checkout's keyboard: each key posts an InputEvent of type 4 (a key, not a scan) with its text to the bus ("DEL" deletes
 * one character, "ALL_DEL" clears, "OK" confirms). While locked its keys do nothing.
 */
public class CheckoutKeyboardFragment extends BaseFragment {
    private static final String[] KEYS = {"7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", "00", "DEL", "ALL_DEL", "OK"};

    private GridLayout grid;

    /** The keyboard whose ok key reads okText (as "next"). */
    public static CheckoutKeyboardFragment newInstance(String okText) {
        CheckoutKeyboardFragment fragment = new CheckoutKeyboardFragment();
        Bundle args = new Bundle();
        args.putString("okText", okText);
        fragment.setArguments(args);
        return fragment;
    }

    private boolean locked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        for (final String key : KEYS) {
            Button button = new Button(getActivity());
            button.setText(key.equals("DEL") ? getString(R.string.delete)
                    : key.equals("ALL_DEL") ? getString(R.string.clear)
                    : key.equals("OK") ? okText() : key);
            button.setEnabled(!locked);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (locked) {
                        return;
                    }
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setType(4);
                    inputEvent.setData(key);
                    BusProvider.getInstance().post(inputEvent);
                }
            });
            grid.addView(button);
        }
        return grid;
    }

    private String okText() {
        String okText = getArguments() == null ? null : getArguments().getString("okText");
        return okText == null ? getString(R.string.ok) : okText;
    }

    public void lock() {
        locked = true;
        setKeysEnabled(false);
    }

    public void unlock() {
        locked = false;
        setKeysEnabled(true);
    }

    /** True between lock() and unlock(): the screen takes no keys then either. */
    public boolean isLocked() {
        return locked;
    }

    private void setKeysEnabled(boolean enabled) {
        if (grid != null) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                grid.getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
