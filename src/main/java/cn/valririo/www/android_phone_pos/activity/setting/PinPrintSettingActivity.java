/*
 * Shows a list of print options, each with a checkbox, seeded from AppSettings and written back by
 * saveSettings. onCreate reads the row names from an array resource and fills checkStates by
 * matching each name against the single string resources, then attaches ItemAdapter. Each row's
 * checkbox listener writes into checkStates. Checking the return/exchange instructions row opens a
 * remark input screen through openRemarkInput, and its result comes back through onActivityResult
 * into remark. That remark is then shown under that row and saved along with the check states.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.settings.AppSettings;

import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class PinPrintSettingActivity extends BaseSettingActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.listview)
    ListView listview;

    /**
     * Row labels in display order; the adapter's count and positions index straight into this
     * array.
     */
    private String[] itemNames;
    /**
     * Keyed by the displayed label itself, so a state is found only when the array entry equals
     * the single string resource exactly.
     */
    private Map<String, Boolean> checkStates;
    private ItemAdapter adapter;
    /**
     * Copied in onCreate from the stored return/exchange flag; while true, checkbox changes are
     * still recorded but never open the remark input.
     */
    private boolean suppressListener = false;
    /**
     * Return/exchange instruction text, loaded in onCreate, replaced by the remark input result
     * and shown under that row.
     */
    private String remark;

    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Each state is fetched with the same resource string that onCreate used as its key, so a
        // label missing from the array has no entry here.
        AppSettings.setPinPrintCustomerName(checkStates.get(getString(R.string.pin_print_customer_name)));
        AppSettings.setPinPrintCustomerPhone(checkStates.get(getString(R.string.pin_print_customer_phone)));
        AppSettings.setPinPrintCustomerAddress(checkStates.get(getString(R.string.pin_print_customer_address)));
        AppSettings.setPinPrintCustomerArrearage(checkStates.get(getString(R.string.pin_print_customer_arrearage)));
        AppSettings.setPinPrintCashier(checkStates.get(getString(R.string.pin_print_customer_cashier)));
        AppSettings.setPinPrintBarcode(checkStates.get(getString(R.string.pin_print_customer_barcode)));
        AppSettings.setPinPrintUnit(checkStates.get(getString(R.string.pin_print_customer_unit)));
        AppSettings.setPinPrintRemain(checkStates.get(getString(R.string.pin_print_customer_remain)));
        AppSettings.setPinPrintCustomerPoint(checkStates.get(getString(R.string.pin_print_customer_point)));
        AppSettings.setPinPrintStoreAddress(checkStates.get(getString(R.string.pin_print_store_phone_address)));
        AppSettings.setReturnExchangeInstructions(checkStates.get(getString(R.string.pin_print_return_exchange_instructions)));
        // The remark is stored whatever the return/exchange checkbox state is.
        AppSettings.setPinInstructions(remark);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 107 matches the request launched by openRemarkInput through launchIntentRequest107.
        switch (requestCode) {
            // result of the remark input screen
            case 107: {
                // A cancelled screen or a result without data leaves the current remark as it was.
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                remark = data.getStringExtra("remark");
                if (!TextUtils.isEmpty(remark)) {
                    remark = StringUtil.defaultIfEmpty(remark, "");
                }
                // Redraws the rows so bind shows the new remark under the return/exchange row.
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_print_setting);
        ButterKnife.bind(this);
        titleTv.setText(R.string.pin_print_template_configuration);
        // The array fixes how many rows there are and in what order.
        itemNames = ResourceUtil.getStringArray(R.array.pin_print_item);
        checkStates = new HashMap<>();
        // Each name is tested against every option string in turn; a name matching none of them
        // gets no map entry.
        for (int i = 0; i < itemNames.length; ++i) {
            String itemName = itemNames[i];
            if (getString(R.string.pin_print_customer_name).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintCustomerName());
            } else if (getString(R.string.pin_print_customer_phone).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintCustomerPhone());
            } else if (getString(R.string.pin_print_customer_address).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintCustomerAddress());
            } else if (getString(R.string.pin_print_customer_arrearage).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintCustomerArrearage());
            } else if (getString(R.string.pin_print_customer_cashier).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintCashier());
            } else if (getString(R.string.pin_print_customer_barcode).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintBarcode());
            } else if (getString(R.string.pin_print_customer_unit).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintUnit());
            } else if (getString(R.string.pin_print_customer_remain).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintRemain());
            } else if (getString(R.string.pin_print_customer_point).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintCustomerPoint());
            } else if (getString(R.string.pin_print_store_phone_address).equals(itemName)) {
                checkStates.put(itemName, AppSettings.isPinPrintStoreAddress());
            } else if (getString(R.string.pin_print_return_exchange_instructions).equals(itemName)) {
                // The stored flag serves both as the row's initial state and as the switch that
                // keeps the listener from opening the remark input.
                suppressListener = AppSettings.isReturnExchangeInstructions();
                checkStates.put(itemName, AppSettings.isReturnExchangeInstructions());
                // The remark is loaded only when the array contains the return/exchange row.
                remark = AppSettings.getPinInstructions();
            }
        }
        adapter = new ItemAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * Sends the current remark and the row title to the input screen so it opens with the existing
     * text.
     */
    private void openRemarkInput() {
        Intent intent = new Intent(PinPrintSettingActivity.this, CommRemarkInputActivity.class);
        intent.putExtra("title", getResources().getString(R.string.pin_print_return_exchange_instructions));
        intent.putExtra("remark", remark);
        ActivityNavigator.launchIntentRequest107(PinPrintSettingActivity.this, intent);
    }

    /**
     * One row per entry in itemNames; the item is the label string and the id is the position.
     */
    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemNames.length;
        }

        @Override
        public Object getItem(int position) {
            return itemNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PinPrintSettingActivity.this).inflate(R.layout.adapter_pin_item, parent, false);
            }
            // Reuses a holder stored as the view's tag, otherwise builds one that finds the row's
            // views and attaches its listeners.
            ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();
            if (itemViewHolder == null) {
                itemViewHolder = new ItemViewHolder(convertView);
            }
            itemViewHolder.bind(position);
            if (itemViewHolder.position != position) {
                convertView.setTag(itemViewHolder);
            }

            return convertView;
        }

        class ItemViewHolder {
            TextView nameTv;
            CheckBox checkBox;
            TextView instructionsTv;
            /**
             * -1 until bind runs; both listeners read itemNames[position], so they always act on
             * the row the holder currently shows.
             */
            int position = -1;

            public ItemViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.pint_item_name);
                checkBox = (CheckBox) view.findViewById(R.id.pint_item_cb);
                instructionsTv = (TextView) view.findViewById(R.id.tv_instructions);
                // Tapping the shown instruction text reopens the input so the remark can be
                // edited.
                instructionsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRemarkInput();
                    }
                });
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Recorded before the suppress check, so the new state is kept for
                        // saveSettings even when the remark input is suppressed.
                        checkStates.put(itemNames[position], isChecked);

                        if (suppressListener) {
                            return;
                        }

                        // Only checking the return/exchange row opens the input; unchecking it or
                        // checking any other row just records the state.
                        if (isChecked && getString(R.string.pin_print_return_exchange_instructions).equals(itemNames[position])) {
                            instructionsTv.setText(remark);
                            openRemarkInput();
                        }
                    }
                });
            }

            void bind(int position) {
                // Set before setChecked, because setChecked can fire the listener and the listener
                // must then see this row's position rather than the view's previous one.
                this.position = position;
                nameTv.setText(itemNames[position]);
                checkBox.setChecked(checkStates.get(itemNames[position]));

                // Only the return/exchange row with a non-empty remark shows the text; every other
                // case hides it, which also clears text left on a reused view.
                if (!StringUtil.isEmpty(remark) && getString(R.string.pin_print_return_exchange_instructions).equals(itemNames[position])) {
                    instructionsTv.setText(remark);
                    instructionsTv.setVisibility(View.VISIBLE);
                } else {
                    instructionsTv.setVisibility(View.GONE);
                }
            }
        }
    }
}
