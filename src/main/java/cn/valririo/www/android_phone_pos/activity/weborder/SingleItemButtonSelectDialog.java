/*
 * A dialog fragment that lists the names of SingleItemSelectBean items for a single choice and
 * reports the chosen index when its button is pressed. newInstance puts the title, button text,
 * item list and starting index into the arguments. onCreateView reads them back, maps each item to
 * its getName for the adapter and pre-checks the starting row. The button reports through the
 * callback field the class inherits, passing an Intent that holds the checked position.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.vo.SingleItemSelectBean;

/** A titled single-choice list with one button; the button hands the chosen position on as "defaultPosition". */
public class SingleItemButtonSelectDialog extends BaseDialogFragment {

    public static SingleItemButtonSelectDialog newInstance(String title, String buttonText, ArrayList<SingleItemSelectBean> items, int defaultPosition) {
        SingleItemButtonSelectDialog dialog = new SingleItemButtonSelectDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("btnText", buttonText);
        args.putSerializable("values", items);
        args.putInt("defaultPosition", defaultPosition);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The list must be present in the arguments; a null here fails in the loop below.
        ArrayList<SingleItemSelectBean> items = (ArrayList<SingleItemSelectBean>) args.getSerializable("values");
        ArrayList<String> names = new ArrayList<>();
        for (SingleItemSelectBean item : items) {
            names.add(item.getName());
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString("title"));
        final ListView list = new ListView(inflater.getContext());
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, names));
        // Only a non-negative starting index is checked, so -1 or a missing key leaves no row
        // checked at first.
        int position = args.getInt("defaultPosition", -1);
        if (position >= 0) {
            list.setItemChecked(position, true);
        }
        Button button = new Button(inflater.getContext());
        button.setText(args.getString("btnText"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row checked the tap is ignored and the dialog stays open, so a reported
                // result always holds a real index. Example: items A, B, C with defaultPosition 2;
                // the user taps A, then the button, and the Intent carries defaultPosition 0.
                int checked = list.getCheckedItemPosition();
                if (checked < 0) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("defaultPosition", checked);
                dismiss();
                if (callback != null) {
                    callback.onConfirm(data);
                }
            }
        });
        root.addView(title);
        root.addView(list);
        root.addView(button);
        return root;
    }
}
