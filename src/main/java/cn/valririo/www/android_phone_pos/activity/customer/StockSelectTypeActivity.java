/*
 * Offers the first choice when starting a stocktake. Tapping all_store_cv opens the shelves picker
 * and ctg_cv opens the category picker. The screen finishes right after launching either picker,
 * so leaving the picker does not return here.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import app.navigation.ActivityNavigator;

import java.util.ArrayList;

public class StockSelectTypeActivity extends BaseActivity {

    @Bind(R.id.all_store_cv)
    CardView all_store_cv;
    @Bind(R.id.ctg_cv)
    CardView ctg_cv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_select_type);
        ButterKnife.bind(this);
    }

    /**
     * Both cases pass a fresh empty list, so the picker starts with nothing selected.
     */
    @OnClick({R.id.all_store_cv, R.id.ctg_cv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_store_cv:
                ActivityNavigator.openSelectShelves(this, new ArrayList<>());
                finish();
                break;
            case R.id.ctg_cv:
                ActivityNavigator.openCategoryOnlySelect(this, true, new ArrayList<>());
                finish();
                break;
        }
    }
}
