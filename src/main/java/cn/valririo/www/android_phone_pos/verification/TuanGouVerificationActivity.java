/*
 * Verifies a scanned group-purchase or bargain order. onCreate reads the "code" extra, and
 * queryOrder sends a detail request whose endpoint and tag suffix depend on a "KJ" prefix
 * (bargain) versus anything else (group purchase, with "TG"/"PT" stripped). Replies arrive through
 * the @Subscribe handler onHttpRespond, which skips tags not in requestTags and routes by tag
 * suffix. A verifiable order is rendered by showBargainOrder or showGroupPurchaseOrder; any other
 * outcome shows a message and finishes. Tapping confirm sends the matching verification request,
 * and its reply plays a success or error sound and closes the screen.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.navigation.ResourceUtil;
import app.data.SessionState;
import cn.valririo.www.app.ManagerApp;
import app.db.ProductDao2;
import api2.ApiConfig;
import api2.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import logging.Logger;
import cn.valririo.www.mo.BargainOrderDetail;
import cn.valririo.www.mo.GroupPurchaseOrderDetail;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.SoundUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class TuanGouVerificationActivity extends BaseActivity {

    AutofitTextView nameTv;
    ImageButton closeIb;
    TextView orderNumTv;
    TextView orderTimeTv;
    TextView payStateTv;
    TextView payTypeTv;
    TextView customerNameTv;
    TextView customerTelTv;
    TextView orderContentTv;
    TextView confirmTv;
    RelativeLayout contentRl;

    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createAborted comes from BaseActivity; when it is set, the layout is never inflated and
        // the binder never runs, so nothing below may execute.
        if (createAborted) {
            return;
        }
        setContentView(R.layout.activity_tuangou_verification);
        ButterKnife.bind(this);
        initAfterBind();
        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.web_order_search));
            getWindow().setNavigationBarColor(ResourceUtil.getColor(R.color.web_order_search));
        }
        Intent intent = getIntent();
        // The field keeps the raw code with its prefix, because queryOrder rewrites only its own
        // parameter; onViewClicked relies on that prefix and strips it again.
        qrCode = intent.getStringExtra("code");

        queryOrder(qrCode);
    }

    private void queryOrder(String qrCode) {
        showLoading();
        Logger.debug("qrCode...." + qrCode);
        if (qrCode.startsWith("KJ")) {//砍价
            String tag = this.tag + "queryBargainOrderDetail";
            String path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/bargain/queryBargainOrderDetail");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            // replace removes every "KJ" in the code, not just the leading one: "KJ1234" gives
            // "1234".
            String bargainOrderUid = qrCode.replace("KJ", "");
            Logger.debug("bargainOrderUid....." + bargainOrderUid);
            params.put("bargainOrderUid", bargainOrderUid);
            ApiRequest request = new ApiRequest(path, params, null, tag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            // The tag is this.tag plus a suffix; onHttpRespond handles only replies whose tag is
            // in requestTags and then picks a branch by that suffix.
            addRequestTag(tag);
        } else {
            // replaceFirst removes the first "TG" and then the first "PT" wherever they occur:
            // "TG5678" and "PT5678" both give "5678".
            qrCode = qrCode.replaceFirst("TG", "").replaceFirst("PT", "");
            String tag = this.tag + "groupPurchaseOrderUid";
            String path = ApiConfig.buildUrl(ApiConfig.baseUrl, "grouppurchase/v1/groupPurchase/queryGroupPurchaseOrderDetail");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("groupPurchaseOrderUid", qrCode);
            ApiRequest request = new ApiRequest(path, params, null, tag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(tag);
        }

    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        Logger.debug("jcs---->" + tag + ", isSuccess = " + apiRespondData.isSuccess());
        Logger.debug("jcs---->" + apiRespondData.getRaw());
        // Loading is dismissed for every response on the bus, including replies meant for other
        // screens, before the tag filter below.
        dismissLoading();
        if (!requestTags.contains(tag)) {
            return;
        }
        // Branches are chosen by contains on the suffix, in this order; each reply either renders
        // an order and returns, or ends with finish.
        if (tag.contains("groupPurchaseOrderUid")) {
            if (apiRespondData.isSuccess()) {
                if (apiRespondData.getResult() != null) {
                    Logger.debug("onHttpRespond...." + apiRespondData.getRaw());
                    final GroupPurchaseOrderDetail orderDetail = JsonUtil.fromJson(apiRespondData.getRaw(), "data", GroupPurchaseOrderDetail.class);
                    if (orderDetail != null) {
                        int status = orderDetail.getStatus();
                        // Only status 10 proceeds to display and confirmation; every other status
                        // falls through to a message and finish.
                        if (status == 10) {


                            int staffId = orderDetail.getUserId();
                            long productUid = orderDetail.getProductUid();
                            // When the logged-in user's id differs from the order's userId, the
                            // product must exist in the local product table; when they match, the
                            // lookup is skipped.
                            if (SessionState.sdkUser.getId() != staffId) {
                                SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(productUid);
                                if (sdkProduct == null) {
                                    showToast("找不到对应的商品，无法核销！");
                                    finish();
                                    return;
                                }
                            }
                            showGroupPurchaseOrder(orderDetail);
                            return;
                        } else if (status == -1) {
                            showToast("该单据已经取消了,请勿核销");
                        } else if (status == 50) {
                            showToast("该单据已核销过了");
                        } else if (status == 20) {
                            showToast("该单据已经发货了，无需核销");
                        } else if (status == 25) {
                            showToast("该单据客户已经收货了");
                        } else if (status == 30) {
                            showToast("该单据正在申请退款");
                        } else if (status == 33) {
                            showToast("该单据已经同意退款");
                        } else if (status == 36) {
                            showToast("该单据已经人工退款");
                        } else if (status == 37) {
                            showToast("该单据已经自动退款");
                        } else if (status == 40) {
                            showToast("该单据正在申请退货中");
                        } else if (status == 43) {
                            showToast("该单据已经同意退货");
                        } else if (status == 46) {
                            showToast("该单据已经退货");
                        } else {
                            showToast("参团不成功");
                        }

                    }
                } else {
                    // A success without a result shows the error text or, if that is empty, the
                    // raw response body.
                    if (!StringUtil.isNullOrEmpty(apiRespondData.getAllErrorMessage())) {
                        showToast(apiRespondData.getAllErrorMessage());
                    } else if (!StringUtil.isNullOrEmpty(apiRespondData.getRaw())) {
                        showToast(apiRespondData.getRaw());
                    }
                }
            } else {
                showToast(apiRespondData.getAllErrorMessage());
            }
            finish();
        } else if (tag.contains("completeOrder") || tag.contains("bargainVerification")) {
            if (apiRespondData.isSuccess()) {
                showToast("核销成功");
                SoundUtil.playAsset(this, "audio/verification_success.mp3");
            } else {
                showToast(apiRespondData.getAllErrorMessage());
                SoundUtil.playAsset(this, "audio/verification_error.mp3");
            }
            finish();
        } else if (tag.contains("queryBargainOrderDetail")) {
            if (apiRespondData.isSuccess()) {
                if (apiRespondData.getRaw() != null) {
                    Logger.debug("onHttpRespond...." + apiRespondData.getRaw());
                    BargainOrderDetail bargainOrderDetail = JsonUtil.fromJson(apiRespondData.getRaw(), "data", BargainOrderDetail.class);
                    if (bargainOrderDetail != null) {
                        int status = bargainOrderDetail.getStatus(); //0砍价中  1砍价失败被取消  2砍价成功未核销  3砍价成功已核销
                        // Only status 2 (successful but not yet verified, per the comment above)
                        // is shown for confirmation, after the same local-product check as for
                        // group purchases.
                        if (status == 2) {


                            int staffId = bargainOrderDetail.getUserId();
                            long productUid = bargainOrderDetail.getProductUid();
                            if (SessionState.sdkUser.getId() != staffId) {
                                SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(productUid);
                                if (sdkProduct == null) {
                                    showToast("找不到对应的商品，无法核销！");
                                    finish();
                                    return;
                                }
                            }
                            showBargainOrder(bargainOrderDetail);
                            return;
                        } else if (status == 3) {
                            showToast("该单据已核销过了");
                        } else if (status == 1) {
                            showToast("该单据已经取消");
                        } else if (status == 0) {
                            showToast("该单据还在砍价中，未付款");
                        } else {
                            // Unlisted statuses are shown as the bare number, for example "status
                            // = 4".
                            showToast("status = " + status);
                        }
                    }
                } else {
                    SoundUtil.playAsset(this, "audio/verification_error.mp3");
                    if (!StringUtil.isNullOrEmpty(apiRespondData.getAllErrorMessage())) {
                        showToast(apiRespondData.getAllErrorMessage());
                    } else if (!StringUtil.isNullOrEmpty(apiRespondData.getRaw())) {
                        showToast(apiRespondData.getRaw());
                    }
                }
            } else {
                SoundUtil.playAsset(this, "audio/verification_error.mp3");
                showToast(apiRespondData.getAllErrorMessage());
            }
            finish();
        }
    }

    /**
     * Fills the detail panel for a bargain order. With items, each line is the name, "x", the
     * quantity and the comma-joined attribute names: item "Tea", quantity 2, attributes "Hot" and
     * "Large" gives "Teax2 Hot,Large\n". Without items, the name comes from the local product plus
     * the order's quantity; if that product is missing, the content text is left as it was.
     */
    private void showBargainOrder(BargainOrderDetail bargainOrderDetail) {
        contentRl.setVisibility(View.VISIBLE);
        orderNumTv.setText(bargainOrderDetail.getUid());
        customerNameTv.setText(bargainOrderDetail.getCustomerName());
        customerTelTv.setText(bargainOrderDetail.getCustomerTel());
        orderTimeTv.setText(bargainOrderDetail.getCreateDatetime());
        payStateTv.setText(bargainOrderDetail.getPayStatus() == 1 ? "已支付" : "未支付");
        List<BargainOrderDetail.Item> items = bargainOrderDetail.getItems();
        if (items != null && items.size() > 0) {
            String orderDetatilContent = "";
            for (BargainOrderDetail.Item item : items) {

                String productName = item.getProductName();
                String pro = "";
                if (item.getAttributes() != null && item.getAttributes().size() > 0) {
                    for (BargainOrderDetail.Item.Attribute attribute : item.getAttributes()) {
                        pro += attribute.getAttributeName() + ",";
                    }
                    // The size check above guarantees at least one trailing comma, so length minus
                    // one is never negative; the comma is dropped and a space is put in front.
                    pro = " " + pro.substring(0, pro.length() - 1);
                }
                orderDetatilContent += productName + "x" + item.getProductQuantity() + pro + "\n";
            }
            orderContentTv.setText(orderDetatilContent);
        } else {
            long productUid = bargainOrderDetail.getProductUid();
            SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(productUid);
            if (sdkProduct != null) {
                String productName = sdkProduct.getName();
                String orderDetatilContent = productName + "x" + bargainOrderDetail.getQuantity();
                orderContentTv.setText(orderDetatilContent);
            }
        }
    }

    /**
     * Pay type 2 shows cash on delivery, and 1 or any other value shows online payment. Pay status
     * 10 counts as paid here, whereas the bargain view tests for 1. The content is the product
     * name, or the gift package name when the product name is null or empty.
     */
    private void showGroupPurchaseOrder(GroupPurchaseOrderDetail orderDetail) {
        contentRl.setVisibility(View.VISIBLE);
        orderNumTv.setText(orderDetail.getUid());
        customerNameTv.setText(orderDetail.getConsigneeName());
        customerTelTv.setText(orderDetail.getConsigneeTel());
        orderTimeTv.setText(orderDetail.getCreateDatetime());
        int payType = orderDetail.getPayType();
        String payName = "在线支付";
        if (payType == 1) {
            payName = "在线支付";
        } else if (payType == 2) {
            payName = "货到付款";
        }
        payTypeTv.setText(payName);
        payStateTv.setText(orderDetail.getPayStatus() == 10 ? "已支付" : "未支付");

        String orderDetatilContent = !TextUtils.isEmpty(orderDetail.getProductName()) ? orderDetail.getProductName() : orderDetail.getGiftpackageName();
        orderContentTv.setText(orderDetatilContent);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the view fields while the activity is still intact.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                finish();
                break;
            // Tapping the content panel also closes the screen without verifying.
            case R.id.content_rl:
                finish();
                break;
            case R.id.confirm_tv:
                // A tap rejected by ClickUtil.isFastClick returns before any request is built.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                // The network check comes before showLoading, so a failed check leaves no loading
                // indicator to dismiss.
                if (!DeviceUtil.isNetworkConnected()) {
                    showToast("网络错误，请检查网络");
                    return;
                }
                showLoading();
                // The stored qrCode still carries its prefix, so the same KJ test picks the
                // endpoint; the suffixes bargainVerification and completeOrder route the reply to
                // the verification branch of onHttpRespond.
                if (qrCode.startsWith("KJ")) {//砍价
                    String tag = this.tag + "bargainVerification";
                    String path = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/bargain/verification");
                    Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                    String bargainOrderUid = qrCode.replace("KJ", "");
                    Logger.debug("bargainOrderUid....." + bargainOrderUid);
                    params.put("bargainOrderUid", bargainOrderUid);
                    ApiRequest request = new ApiRequest(path, params, null, tag);
                    request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
                    ManagerApp.getRequestQueue().add(request);
                    addRequestTag(tag);
                } else {
                    String tag = this.tag + "completeOrder";
                    String path = ApiConfig.buildUrl(ApiConfig.baseUrl, "grouppurchase/v1/groupPurchase/verification");
                    Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
                    // The stripped code is sent under purchaseOrderUid, while the detail query
                    // sent it under groupPurchaseOrderUid.
                    String purchaseOrderUid = qrCode.replaceFirst("TG", "").replaceFirst("PT", "");
                    params.put("purchaseOrderUid", purchaseOrderUid);
                    ApiRequest request = new ApiRequest(path, params, null, tag);
                    request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
                    ManagerApp.getRequestQueue().add(request);
                    addRequestTag(tag);
                }

                break;
            default:
                break;
        }
    }
}
