/*
 * Lets the user pick a scale barcode type from AppState.barcodeFormats and toggle an
 * accurate-search checkbox. The caller passes the current index as the "defaultPosition" extra,
 * and the adapter marks that row's radio button. Tapping a row saves its index through
 * AppSettings, returns it as "selectedPosition" with RESULT_OK and finishes. The checkbox is read
 * from settings in onCreate and written back in onStop, so the setting is saved when the screen
 * stops, not on each toggle.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import app.data.AppState;
import app.settings.AppSettings;

import me.grantland.widget.AutofitTextView;

public class ScaleBarcodeTypeActivity extends BaseSettingActivity {
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.list)
    ListView list;
    @Bind(R.id.scale_barcode_search_cb)
    CheckBox scaleBarcodeSearchCb;

    /**
     * Index of the row shown as selected. It comes only from the launching intent, and tapping a
     * row finishes the screen instead of moving the mark.
     */
    private int defaultPosition;
    private boolean searchEnabled;

    /**
     * Must run after ButterKnife.bind, since it writes to the bound checkbox.
     */
    private void loadSearchState() {
        searchEnabled = AppSettings.isBarcodeAccurateSearch();
        scaleBarcodeSearchCb.setChecked(searchEnabled);
    }

    /**
     * Runs from onStop, so the checkbox state is saved whether the user taps a row or leaves with
     * back.
     */
    private void saveSearchState() {
        searchEnabled = scaleBarcodeSearchCb.isChecked();
        AppSettings.setBarcodeAccurateSearch(searchEnabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_barcode_type);
        ButterKnife.bind(this);
        loadSearchState();
        titleTv.setText(R.string.scale_barcode_set);

        Intent intent = getIntent();
        // A missing extra falls back to 0, which marks the first format as chosen.
        defaultPosition = intent.getIntExtra("defaultPosition", 0);

        ValueSelectorAdapter adapter = new ValueSelectorAdapter(AppState.barcodeFormats);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list index itself is stored as the barcode type, so the order of
                // AppState.barcodeFormats defines the stored values.
                AppSettings.setScaleBarcodeType(position);

                Intent intent = new Intent();
                // The caller reads this index from the result; tapping the third row returns 2,
                // the same value stored just above.
                intent.putExtra("selectedPosition", position);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        saveSearchState();
        super.onStop();
    }

    class ValueSelectorAdapter extends BaseAdapter {
        private String[] values;

        ValueSelectorAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }

            ValueHolder valueHolder = (ValueHolder) view.getTag();
            // A fresh holder starts at position -1, so it always binds on first use.
            if (valueHolder == null) {
                valueHolder = new ValueHolder(view);
            }

            // Skips the text and radio updates when the holder already shows this row.
            if (valueHolder.position != position) {
                valueHolder.bindPosition(position);
            }

            return view;
        }


        class ValueHolder {
            TextView valueTv;
            RadioButton radioButton;
            private int position = -1;

            ValueHolder(View view) {
                this.valueTv = (TextView) view.findViewById(R.id.value_tv);
                this.radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            void bindPosition(int position) {
                this.valueTv.setText(values[position]);

                // Only the row at defaultPosition is checked. Every other row is unchecked
                // explicitly, because a recycled view may still carry an earlier checked state.
                if (defaultPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }

                this.position = position;
            }
        }
    }


}
