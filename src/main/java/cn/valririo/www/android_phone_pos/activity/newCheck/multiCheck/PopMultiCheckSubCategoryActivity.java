/*
 * Shows a popup list for choosing one sub-category during a multi-category stock check, and
 * returns the chosen row index. onCreate reads the "from", "categories" and "defaultPosition"
 * extras and fills a per-category count map through calculateCounts. It then hands the list and
 * the map to CheckCategoryAdapter. Tapping a row whose product count in CategoryCountCache is zero
 * only shows a toast. Any other row sends its index back as "defaultPosition" with RESULT_OK,
 * while the close button returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

import app.db.StockTakingCache;
import app.db.ProductCheckDao;
import app.db.ProductDao2;
import app.db.TempSummaryStockTakingAdjustDao;

import cache.CategoryCountCache;

public class PopMultiCheckSubCategoryActivity extends PopBaseActivity {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.search_ll)
    LinearLayout searchLl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.item_ls)
    ListView itemLs;

    /**
     * Comes from the "categories" extra; list positions index into it, and a position is what the
     * caller receives back.
     */
    private List<SdkCategoryOption> subCategories;
    private int selectedPosition;
    /**
     * Count per category uid, filled by calculateCounts and passed to the adapter for display.
     */
    private HashMap<Long, Integer> subCategoryCounts;
    /**
     * Copied from the "from" extra; it chooses the counting source in calculateCounts and is also
     * passed to the adapter.
     */
    private int sourceType = 0;

    //计算
    private void calculateCounts() {
        // Counts are keyed by category uid. sourceType picks the source: 1, 2 and 3 use
        // StockTakingCache (all counted products), 0 uses ProductCheckDao and 5 uses
        // TempSummaryStockTakingAdjustDao. Any other value stores null for every category.
        subCategoryCounts = new HashMap<>(subCategories.size());


        for (SdkCategoryOption sdkCategoryOption : subCategories) {
            long categoryUid = sdkCategoryOption.getSdkCategory().getUid();

            Integer count = null;
            if (sourceType == 1 || sourceType == 2 || sourceType == 3) {
                count = (int) StockTakingCache.getInstance().countStockTakingProducts(2, categoryUid);

                // Only a category with a non-zero parent uid adds the counts of its child
                // categories; a top-level category keeps just its own count. Example: own count 3
                // with children counting 2 and 4 stores 9.
                if (sdkCategoryOption.getSdkCategory().getParentUid() != 0) {
                    List<Long> categories = ProductDao2.getInstance().listChildCategoryUids(categoryUid);
                    if (CollectionUtil.isNotEmpty(categories)) {
                        for (long childId : categories) {
                            count += (int) StockTakingCache.getInstance().countStockTakingProducts(2, childId);
                        }
                    }
                }
            } else if (sourceType == 0) {
                // With sourceType 0, CategoryCountCache.plan must be set before this popup
                // opens (a local plan has no participant).
                count = ProductCheckDao.getInstance().countCk(categoryUid, CategoryCountCache.plan.getUid(), CategoryCountCache.getParticipantUid(), 2);

                // Same child roll-up as above, using the check records of the current plan and
                // participant.
                if (sdkCategoryOption.getSdkCategory().getParentUid() != 0) {
                    List<Long> categories = ProductDao2.getInstance().listChildCategoryUids(categoryUid);
                    if (CollectionUtil.isNotEmpty(categories)) {
                        for (long childId : categories) {
                            count += ProductCheckDao.getInstance().countCk(childId, CategoryCountCache.plan.getUid(), CategoryCountCache.getParticipantUid(), 2);
                        }
                    }
                }
            } else if (sourceType == 5) {

                count = TempSummaryStockTakingAdjustDao.getInstance().countByCategory(categoryUid);

                // Same child roll-up again, summing the adjustment-table counts of each child.
                if (sdkCategoryOption.getSdkCategory().getParentUid() != 0) {
                    List<Long> categories = ProductDao2.getInstance().listChildCategoryUids(categoryUid);
                    if (CollectionUtil.isNotEmpty(categories)) {
                        for (long childId : categories) {
                            count += TempSummaryStockTakingAdjustDao.getInstance().countByCategory(childId);
                        }
                    }
                }
            }

            subCategoryCounts.put(categoryUid, count);
        }
    }

    @OnClick(R.id.close_ib)
    public void onClick() {
        // No data intent is attached, so the caller receives only the cancel code.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_single_item_select);
        // Binding has to happen before any view field is used, starting with titleTv below.
        ButterKnife.bind(this);

        // A missing "from" extra defaults to 0, which selects the ProductCheckDao branch and so
        // needs CategoryCountCache.plan.
        sourceType = getIntent().getIntExtra("from", 0);

        // calculateCounts iterates this list, so it has to be read before that call.
        subCategories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("categories");
        selectedPosition = getIntent().getIntExtra("defaultPosition", 0);

        titleTv.setText(R.string.choose_sub_category);

        // Counts are computed once, directly in onCreate, before the adapter is built; the list
        // does not recount later.
        calculateCounts();

        CheckCategoryAdapter adapter = new CheckCategoryAdapter(this, subCategories, subCategoryCounts, false, sourceType, true);
        itemLs.setAdapter(adapter);
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.log("list setOnItemClickListener");

                // The empty check reads CategoryCountCache.categoryProductCounts by
                // getCategoryUid, not the subCategoryCounts map built in this class.
                long subCount = CategoryCountCache.categoryProductCounts.get(subCategories.get(position).getCategoryUid());

                // An empty category keeps the popup open so another row can be chosen.
                if (subCount == 0) {
                    showToast(R.string.ctg_has_no_product);
                    return;
                }

                Intent data = new Intent();
                // The result uses the same key as the incoming extra, so the caller reads the new
                // selection the way it passed the old one.
                data.putExtra("defaultPosition", position);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

}
