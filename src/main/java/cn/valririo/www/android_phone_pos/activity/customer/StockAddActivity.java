/*
 * Shows one stocktaking plan form in two modes. With a StocktakingScheme in the intent, it
 * displays that plan read-only and its action button deletes it. Without one, it prefills a new
 * plan and its action button validates the form and creates it. The plan type and a first
 * selection of shelves or categories arrive as intent extras, and later selections come back
 * through onActivityResult into the two lists that createStockScheme turns into task entries. Both
 * network calls show a loading state, post a StockRefreshEvent and close the screen on success,
 * and show a failure message otherwise.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.StockRefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ApiStocktakingScheme;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.StocktakingScheme;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import api2.ApiConfig;
import api2.ApiRequest;

import logging.Logger;

import app.navigation.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.data.SessionState;

public class StockAddActivity extends BaseActivity {

    @Bind(R.id.stock_store_tv)  TextView stock_store_tv;
    @Bind(R.id.stock_start_time_tv)  TextView stock_start_time_tv;
    @Bind(R.id.stock_end_time_tv)  TextView stock_end_time_tv;
    @Bind(R.id.stock_range_tv)  TextView stock_range_tv;
    @Bind(R.id.type_shelves)  RadioButton type_shelves;
    @Bind(R.id.type_category)  RadioButton type_category;
    @Bind(R.id.stock_name_tv)  TextView stock_name_tv;
    @Bind(R.id.stock_style_ll)  LinearLayout stock_style_ll;
    @Bind(R.id.stock_range_ll)  LinearLayout stock_range_ll;
    @Bind(R.id.action_tv)  Button action_tv;
    @Bind(R.id.stock_start_time_ll)  LinearLayout stock_start_time_ll;
    @Bind(R.id.stock_end_time_ll)  LinearLayout stock_end_time_ll;
    @Bind(R.id.ll_bottom_btn)  LinearLayout ll_bottom_btn;
    @Bind(R.id.stock_style_tv)  TextView stock_style_tv;
    @Bind(R.id.stock_name_arrow)  ImageView stock_name_arrow;
    @Bind(R.id.stock_start_time_arrow)  ImageView stock_start_time_arrow;
    @Bind(R.id.stock_end_time_arrow)  ImageView stock_end_time_arrow;

    /**
     * Uids of the chosen shelves. The list is replaced wholesale from the intent or activity
     * results and read when building shelf tasks. It starts empty so size and isEmpty checks work
     * before any selection.
     */
    private ArrayList<Long> selectedShelvesUids = new ArrayList<>();
    /**
     * Chosen categories, filled and read the same way for category tasks.
     */
    private ArrayList<SdkCategoryOption> selectedCategories = new ArrayList<>();
    /**
     * The existing plan being viewed, or null when creating; whether it is null decides create
     * versus view mode in initStockForm and onClick.
     */
    private StocktakingScheme scheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_add);
        ButterKnife.bind(this);
        initView();

        // The scheme must be read before initStockForm, which uses it to choose between showing
        // the plan and prefilling a new one.
        scheme = (StocktakingScheme) getIntent().getSerializableExtra("StocktakingScheme");
        initStockForm();
    }

    /**
     * Builds one request holding the plan header under "scheme" and its task list under
     * "stockTakingSchemeTasks", then sends it through the shared request queue. Header values are
     * read straight from the form's text views, so the dates go out in whatever format the pickers
     * wrote.
     */
    private void createStockScheme() {
        showLoading();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shelvesStockTaking/createStockTakingScheme");
        // The plan uid is kept in a local because every task below must carry it to link back to
        // this plan.
        long schemeUid = NumberUtil2.generateUid();
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        // This local map shadows the scheme field. Both it and the outer body start as copies of
        // the common parameters, so those keys appear at both levels.
        Map<String, Object> scheme = new HashMap<>(ApiConfig.commonParams);
        scheme.put("uid", schemeUid);
        scheme.put("orderNo", NumberUtil2.generateUid());
        scheme.put("name", stock_name_tv.getText().toString());
        scheme.put("startDatetime", stock_start_time_tv.getText().toString());
        scheme.put("endDatetime", stock_end_time_tv.getText().toString());
        // Type is 0 when the shelves option is checked and 1 otherwise.
        scheme.put("stockTakingType", type_shelves.isChecked() ? 0 : 1);
        scheme.put("categoryMode", 3);
        // taskList
        ArrayList<ApiStocktakingScheme> apiStocktakingScheme = new ArrayList<>();
        // Only the checked type's list becomes tasks. A shelf task carries the shelf uid with 0 as
        // category, and a category task the reverse; e.g. shelves 11 and 12 give tasks (new uid,
        // plan uid, 11, 0) and (new uid, plan uid, 12, 0). Each task also gets a further generated
        // number sent as a string.
        if (type_shelves.isChecked() && !selectedShelvesUids.isEmpty()) {
            for (long shelvesUid : selectedShelvesUids) {
                ApiStocktakingScheme planTaskSync = new ApiStocktakingScheme(NumberUtil2.generateUid(),
                        schemeUid, shelvesUid, 0L, NumberUtil2.generateUid() + "");
                apiStocktakingScheme.add(planTaskSync);
            }
        } else if (type_category.isChecked() && !selectedCategories.isEmpty()){
            for (SdkCategoryOption categoryOption : selectedCategories) {
                ApiStocktakingScheme planTaskSync = new ApiStocktakingScheme(NumberUtil2.generateUid(),
                        schemeUid, 0L, categoryOption.getCategoryUid(), NumberUtil2.generateUid() + "");
                apiStocktakingScheme.add(planTaskSync);
            }
        }
        // If neither branch above matched, the task list is sent empty.
        data.put("scheme", scheme);
        data.put("stockTakingSchemeTasks", apiStocktakingScheme);

        ApiRequest request = new ApiRequest<>(url, data, null, "pos/v1/customer/updateCustomerPassword");
        ManagerApp.requestQueue().add(request);
        // The response path hides loading first; on success it notifies bus subscribers to reload
        // plans before closing this screen.
        request.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData data) {
                dismissLoading();
                if (data.isSuccess()) {
                    showToast("创建成功");
                    BusProvider.getInstance().post(new StockRefreshEvent());
                    finish();
                } else {
                    showToast("创建失败");
                    Logger.log("creatStock onResponse: ", data);
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error's message is logged; the user sees the same failure text as for a
                // rejected response.
                Logger.log("creatStock Error: ", error.getMessage());
                showToast("创建失败");
                dismissLoading();
            }
        });
    }

    /**
     * Deletes the shown plan by its uid. It relies on scheme being set, which holds because it is
     * only reached through confirmDeleteStock from the view-mode action button.
     */
    private void deleteStockScheme() {
        showLoading();
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shelvesStockTaking/delStockTakingScheme");
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("schemeUid", scheme.getUid());

        ApiRequest request = new ApiRequest<>(url, data, null, "pos/v1/customer/updateCustomerPassword");
        ManagerApp.requestQueue().add(request);
        request.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData data) {
                dismissLoading();
                if (data.isSuccess()) {
                    showToast("删除成功");
                    BusProvider.getInstance().post(new StockRefreshEvent());
                    finish();
                } else {
                    showToast("删除失败");
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("删除失败");
                dismissLoading();
            }
        });
    }

    /**
     * Sets up the form from the intent extras and the scheme field; it runs once from onCreate
     * after scheme is read.
     */
    private void initStockForm() {
        // The type options and range row are disabled in both modes, so the type comes only from
        // the StockType extra.
        type_shelves.setEnabled(false);
        type_category.setEnabled(false);
        stock_range_ll.setEnabled(false);

        // 1: shelves stocktaking, 2: category stocktaking
        int stockType = getIntent().getIntExtra("StockType", 0);

        switch (stockType) {
            case 0:
                break;
            case 1:
                stock_style_tv.setText("货架/堆头盘点");
                type_shelves.setChecked(true);
                // A null shelves extra is replaced by an empty list so the later isEmpty and size
                // calls have a list to work on.
                selectedShelvesUids = (ArrayList<Long>) getIntent().getSerializableExtra("selectShelvesUids");
                if (selectedShelvesUids == null) {
                    selectedShelvesUids = new ArrayList<>();
                }
                if (!selectedShelvesUids.isEmpty()) {
                    stock_range_tv.setText("已选择 " + selectedShelvesUids.size() + " 个货架/堆头");
                } else {
                    stock_range_tv.setText("无");
                }
                break;
            case 2:
                stock_style_tv.setText("分类盘点");
                type_category.setChecked(true);
                selectedCategories = (ArrayList<SdkCategoryOption>) getIntent().getSerializableExtra("selectCtg");
                if (selectedCategories != null && !selectedCategories.isEmpty()) {
                    stock_range_tv.setText("已选择 " + selectedCategories.size() + " 分类");
                } else {
                    stock_range_tv.setText("无");
                }
                break;
        }

        // View mode shows the plan's own name and times. It hides the type and range rows and the
        // edit arrows because these values cannot be changed here, and it turns the action button
        // into delete.
        if (scheme != null) {
            stock_name_tv.setText(scheme.getName());
            stock_name_tv.setEnabled(false);
            stock_start_time_tv.setText(scheme.getStartDatetime());
            stock_end_time_tv.setText(scheme.getEndDatetime());

            stock_style_ll.setVisibility(View.GONE);
            stock_range_ll.setVisibility(View.GONE);
            action_tv.setText(getString(R.string.delete));

            stock_name_arrow.setVisibility(View.GONE);
            stock_start_time_arrow.setVisibility(View.GONE);
            stock_end_time_arrow.setVisibility(View.GONE);
        } else {
            // Create mode builds a default name from a prefix chosen by stockType, then today's
            // compact date, a dash and NumberUtil2.generateSuffix(2). Type 1 gets one prefix;
            // every other value, including 0, gets the other.
            stock_name_tv.setText(((stockType == 1) ? "全店盘点" : "分类盘点") +
                    DateUtil2.todayCompactDate() + "-" + NumberUtil2.generateSuffix(2));
            // Start and end get ClickUtil's defaults; the end-time picker later checks against
            // whatever the start field holds.
            stock_start_time_tv.setText(ClickUtil.defaultStartTime());
            stock_end_time_tv.setText(ClickUtil.defaultEndTime());
        }

        // In either mode, the store label is the signed-in company from SessionState.
        stock_store_tv.setText(SessionState.sdkUser.getCompany());
    }

    /**
     * Asks for confirmation with a warning that includes the plan's name. Only onConfirm acts;
     * dismissing or cancelling leaves the plan in place.
     */
    private void confirmDeleteStock() {
        BaseDialogFragment dialog = WarningDialogFragment.newWithTitleAndMessage("确认删除“" + scheme.getName() +
                "”？", " 此操作不可恢复，删除后计划数据及关联记录将永久清除。");
        dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                deleteStockScheme();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selection is replaced only when the result is RESULT_OK. Code 398 brings shelf uids
        // under "args", and 262 brings categories under "SELECTED_CATEGORY". Any other result
        // leaves the current selection and label untouched.
        if (requestCode == 398) {
            if (resultCode == RESULT_OK) {
                // The returned list replaces the previous one outright rather than being merged
                // into it.
                selectedShelvesUids = (ArrayList<Long>) data.getSerializableExtra("args");
                if (selectedShelvesUids != null && !selectedShelvesUids.isEmpty()) {
                    stock_range_tv.setText("已选择 " + selectedShelvesUids.size() + " 个货架/堆头");
                } else {
                    stock_range_tv.setText("无");
                }
            }
        } else if (requestCode == 262) {
            if (resultCode == RESULT_OK) {
                selectedCategories = (ArrayList<SdkCategoryOption>) data.getSerializableExtra("SELECTED_CATEGORY");
                if (selectedCategories != null && !selectedCategories.isEmpty()) {
                    stock_range_tv.setText("已选择 " + selectedCategories.size() + " 分类");
                } else {
                    stock_range_tv.setText("无");
                }
            }
        }
    }

    /**
     * Handles every tappable control; the view id picks the case.
     */
    @OnClick({R.id.stock_start_time_ll, R.id.stock_end_time_ll, R.id.stock_range_ll,
            R.id.action_tv, R.id.type_shelves, R.id.type_category})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.stock_start_time_ll:
                // Times of an existing plan are fixed, so the pickers are not opened in view mode.
                if (scheme != null) {
                    return;
                }
                // The start time is taken as picked, with no check against the end; only the end
                // picker compares the two.
                DateUtils.datePickerDetail(this, new DateUtils.DatePickerCallBack() {
                    @Override
                    public void datePickerSelected(String date) {
                        stock_start_time_tv.setText(date);
                    }
                }, null);
                break;
            case R.id.stock_end_time_ll:
                if (scheme != null) {
                    return;
                }
                DateUtils.datePickerDetail(this, new DateUtils.DatePickerCallBack() {
                    @Override
                    public void datePickerSelected(String date) {
                        // Both times are parsed with DateUtil2.parseMinuteMillis and compared in
                        // milliseconds. An end before the start is refused, and the field keeps
                        // its old value.
                        if (DateUtil2.parseMinuteMillis(date) < DateUtil2.parseMinuteMillis(stock_start_time_tv.getText().toString())) {
                            showToast("结束时间不能小于开始时间");
                            return;
                        }
                        // The limit is 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms, within int
                        // range. A span of exactly ten days passes, while start 08:00 on the 1st
                        // and end 08:01 on the 11th exceeds it by 60,000 ms and is refused.
                        if ((DateUtil2.parseMinuteMillis(date) - DateUtil2.parseMinuteMillis(stock_start_time_tv.getText().toString())) > (10 * 24 * 60 * 60 * 1000)) {
                            showToast("盘点周期不允许超过10天");
                            return;
                        }
                        stock_end_time_tv.setText(date);
                    }
                }, null);
                break;
            // Opens the picker for whichever type is checked, passing the current selection; the
            // picked result returns through onActivityResult.
            case R.id.stock_range_ll:
                if (type_shelves.isChecked()) {
                    ActivityNavigator.openSelectShelves(this, selectedShelvesUids);
                } else if (type_category.isChecked()) {
                    ActivityNavigator.openCategoryOnlySelect(this, true, selectedCategories);
                }
                break;
            case R.id.action_tv:
                // In view mode the button deletes, after confirmation, instead of creating.
                if (scheme != null) {
                    confirmDeleteStock();
                    return;
                }
                if (stock_name_tv.getText().toString().isEmpty()) {
                    showToast("请输入计划名称");
                    return;
                }
                // An empty string and the no-selection placeholder text both count as missing
                // here.
                if (stock_start_time_tv.getText().toString().isEmpty() || "无".equals(stock_start_time_tv.getText().toString())) {
                    showToast("请输入开始时间");
                    return;
                }
                if (stock_end_time_tv.getText().toString().isEmpty() || "无".equals(stock_end_time_tv.getText().toString())) {
                    showToast("请输入结束时时间");
                    return;
                }
                // The range list must be non-empty for the checked type; with neither type
                // checked, no range is required.
                if (type_shelves.isChecked() && selectedShelvesUids.isEmpty()) {
                    showToast("请选择货架/堆头");
                    return;
                }
                if (type_category.isChecked() && selectedCategories.isEmpty()) {
                    showToast("请选择分类");
                    return;
                }
                // All checks passed, so the form values are sent as a new plan.
                createStockScheme();
                break;
            // Switching type clears both selections and the range label, so shelves chosen under
            // one type cannot be sent with the other.
            case R.id.type_shelves:
            case R.id.type_category:
                if (!selectedCategories.isEmpty()) {
                    selectedCategories.clear();
                }
                if (!selectedShelvesUids.isEmpty()) {
                    selectedShelvesUids.clear();
                }
                stock_range_tv.setText("无");
                break;
        }
    }

}
