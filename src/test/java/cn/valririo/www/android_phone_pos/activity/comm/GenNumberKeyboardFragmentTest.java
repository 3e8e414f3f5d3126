/*
 * Checks that the number keyboard fragment reports the input's new text to its listener after each
 * on-screen key, delete, clear and hardware key press. The fragment is attached to a bare activity
 * so it has a view, then it is fed keys through press() and handleKeyDown().
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class GenNumberKeyboardFragmentTest {

    /**
     * Finds keys by their label, so the fragment's root view must be a ViewGroup whose direct
     * children are all Buttons, or the cast fails. A label that matches no button does nothing,
     * and a label shared by several buttons clicks each of them.
     */
    private static void press(GenNumberKeyboardFragment keyboard, String key) {
        ViewGroup keys = (ViewGroup) keyboard.getView();
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((Button) keys.getChildAt(i)).getText().toString().equals(key)) {
                keys.getChildAt(i).performClick();
            }
        }
    }

    /** The screen hears the input's text after every change: a key, delete, clear, or a hardware key. */
    @Test
    public void everyChangeOfTheInputIsHeard() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GenNumberKeyboardFragment keyboard = GenNumberKeyboardFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() is ready before the first
        // press.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, keyboard).commitNow();
        TextView input = new TextView(activity);
        keyboard.setInputView(input);
        List<String> heard = new ArrayList<>();
        keyboard.setInputChangeListener(data -> heard.add(data));

        press(keyboard, "4");
        press(keyboard, "5");
        press(keyboard, activity.getString(R.string.delete));
        keyboard.handleKeyDown(KeyEvent.KEYCODE_7);
        keyboard.handleKeyDown(KeyEvent.KEYCODE_DEL);
        press(keyboard, activity.getString(R.string.clear));

        // Trace: 4 gives "4", 5 gives "45", delete drops the last digit to "4", hardware 7 gives
        // "47", hardware delete gives "4", and clear gives "".
        assertEquals(List.of("4", "45", "4", "47", "4", ""), heard);
    }
}
