/*
 * Shows the string array from the launching intent as a single-choice list under the given title.
 * createIntent writes the three extras that onCreate reads back. There is no confirm step: the
 * first tap on a row sets RESULT_OK and finishes at once.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

/**
 * Picks one of the given values: the picked row comes back under "defaultPosition", with the
 * title the caller gave, so a caller with several pickers on one request code tells them apart.
 */
public class ValueSelectActivity extends PopBaseActivity {

    public static Intent createIntent(Context context, String title, String[] values, int defaultPosition) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("values", values);
        intent.putExtra("defaultPosition", defaultPosition);
        return intent;
    }

    /**
     * Same as createIntent; both names build an identical intent.
     */
    public static Intent newIntent(Context context, String title, String[] values, int defaultPosition) {
        return createIntent(context, title, values, defaultPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra("title");
        setTitle(title);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getIntent().getStringArrayExtra("values")));
        // A missing defaultPosition extra reads as -1. Example: values {"A","B","C"} with
        // defaultPosition 1 opens with B checked.
        list.setItemChecked(getIntent().getIntExtra("defaultPosition", -1), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("title", title);
            // The tapped index goes back under the key that carried the starting row, so tapping C
            // in that example returns defaultPosition 2 even though the caller passed 1.
            data.putExtra("defaultPosition", position);
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);
    }
}
