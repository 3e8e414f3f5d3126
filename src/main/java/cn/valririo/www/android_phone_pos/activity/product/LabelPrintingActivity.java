/*
 * Runs a label print job over the products held in the session's selling manager. Each product is
 * wrapped with a remaining label count, shown in a list with its state, and printed one label per
 * printProduct call. The printer's PrintEvent, handled on the UI thread, drives the next step: a
 * finished label goes straight to onProductPrinted, or it is first bound to its product on the
 * server when the event carries an EPC. onProductPrinted keeps printing the same product while
 * labels remain and then moves on through printFrom, so curPrintPosition, isPrinting and
 * labelInFlight are the shared state that the buttons, pause and resume depend on. When an RFID
 * printer is present, EPC codes are requested up front and attached to each product.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import logging.Logger;

import app.ticket.calc.SellingManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api2.ApiConfig;
import api2.ApiRequest;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductImageDao;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import printer.RfidPrinter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommPriorPrintDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrint;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DimenUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.ProductRFIDEpc;
import cn.valririo.www.vo.ProductRFIDEpcResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.UhfRfidProduct;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class LabelPrintingActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.product_ls)
    RecyclerView productLs;
    @Bind(R.id.product_count_tv)
    TextView productCountTv;
    @Bind(R.id.print_btn)
    Button printBtn;
    @Bind(R.id.pause_btn)
    Button pauseBtn;
    @Bind(R.id.go_on_btn)
    Button goOnBtn;
    @Bind(R.id.cancel_btn)
    Button cancelBtn;
    @Bind(R.id.complete_btn)
    Button completeBtn;

    private ProductAdapter adapter;
    /**
     * This is the same list the adapter displays, so any change to it must be followed by an
     * adapter notify call.
     */
    private List<LabelPrintProduct> products;
    /**
     * Index of the product the printer last reported on. It is -1 until the first print starts,
     * and startPrinting turns -1 into 0.
     */
    private int curPrintPosition = -1;
    /**
     * Set by print and continue, and cleared by pause and by both exits. While it is true, list
     * taps and long presses are ignored and a finished label triggers the next one.
     */
    private boolean isPrinting = false;
    /**
     * True from sending a label until its completion is handled, so resuming does not send a
     * second one.
     */
    private boolean labelInFlight = false;

    /**
     * Button layouts for updateButtonState: playing shows only pause, paused shows continue and
     * cancel, and complete shows only complete.
     */
    private final int STATE_PLAYING = 0;
    private final int STATE_PAUSED = 1;
    private final int STATE_COMPLETE = 2;

    /**
     * Returns false at the first product that is not printed; an empty list counts as all printed.
     */
    private boolean isAllPrinted() {
        boolean a = true;
        for (LabelPrintProduct lpp : products) {
            if (!lpp.isPrinted()) {
                a = false;
                break;
            }
        }
        return a;
    }

    @OnClick({R.id.print_btn, R.id.pause_btn, R.id.go_on_btn, R.id.cancel_btn, R.id.complete_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.print_btn:
                // Print and continue check the same rule. With price labels the price label
                // template must be chosen, otherwise the label template must be. If it is missing,
                // a toast appears and nothing starts.
                if (SettingsLoader.usePriceLabel) {
                    if (SettingsLoader.priceLabelTemplate == null) {
                        showToastRes(R.string.select_price_label_template_first);
                        return;
                    }
                } else if (SettingsLoader.labelPrintingTemplate == null) {
                    showToastRes(R.string.select_label_template_first);
                    return;
                }

                // With an empty list nothing starts and the buttons keep their current state.
                if (products.size() > 0) {
                    startPrinting();
                    updateButtonState(STATE_PLAYING);
                    // Switches the counter from the waiting total to the printed and pending
                    // counts.
                    updateProductCount(false);
                }
                break;
            case R.id.pause_btn:
                pausePrinting();
                updateButtonState(STATE_PAUSED);
                break;
            case R.id.go_on_btn:

                if (SettingsLoader.usePriceLabel) {
                    if (SettingsLoader.priceLabelTemplate == null) {
                        showToastRes(R.string.select_price_label_template_first);
                        return;
                    }
                } else if (SettingsLoader.labelPrintingTemplate == null) {
                    showToastRes(R.string.select_label_template_first);
                    return;
                }

                // Works like print but leaves the counter text alone; startPrinting resumes at
                // curPrintPosition and sends nothing while a label is still in flight.
                if (products.size() > 0) {
                    startPrinting();
                    updateButtonState(STATE_PLAYING);
                }
                break;
            case R.id.cancel_btn:
                // Cancel takes the same path as the title back arrow, including its confirmation
                // dialog.
                onTitleLeftClick(leftIv);
                break;
            case R.id.complete_btn:
                exitWithSuccess();
                break;
            default:
        }
    }

    /**
     * Spreads the server's EPC ranges over the products. For each product, every result entry with
     * a matching uid contributes quantity codes numbered from its start, and the collected list
     * replaces the product's EPC list, so a product without a matching entry gets an empty list.
     */
    private void handleRfidEpcResult(ApiRespondData apiRespondData) {
        // Balances the showLoading call in requestRfidEpcs, on success and on failure alike.
        hideLoading();
        if (apiRespondData.isSuccess()) {
            String result = JsonUtil.getString(apiRespondData.getRaw(), "result");
            // An empty or missing result leaves every product's EPC list untouched.
            if (!TextUtils.isEmpty(result)) {
                List<ProductRFIDEpcResult> rfidEpcResultList = GsonUtil.fromJsonList(result, ProductRFIDEpcResult.class);
                for (LabelPrintProduct labelPrintProduct : products) {
                    // The 16-digit prefix is taken once per product from System.nanoTime, so all
                    // codes of one product share it and differ only by serial.
                    DecimalFormat epcPre = new DecimalFormat("0000000000000000");
                    String num = epcPre.format(System.nanoTime());
                    DecimalFormat epcPost = new DecimalFormat("000000");
                    List<String> epcList = new ArrayList<>();
                    for (ProductRFIDEpcResult productRFIDEpcResult : rfidEpcResultList) {

                        if (productRFIDEpcResult.getProductUid() == labelPrintProduct.getUid()) {

                            // EPC: "AB" + 16-digit timestamp + 6-digit serial from the returned range
                            for (int i = 0; i < productRFIDEpcResult.getQuantity(); i++) {
                                // For start 5 and quantity 3 this yields serials 000005, 000006
                                // and 000007, each placed after AB and the shared prefix; the
                                // pattern pads to six digits but does not cut a longer number.
                                String epc = "AB" + num + epcPost.format(productRFIDEpcResult.getStart() + i);
                                epcList.add(epc);
                            }
                        }
                    }

                    labelPrintProduct.setProductRFIDEpcList(epcList);
                }
            }

        } else {

            showToast(apiRespondData.getAllErrorMessage());
            // Finishes without calling setResult, so the caller receives the default canceled
            // result.
            finish();
        }
    }

    private void onRfidEpcError(VolleyError volleyError) {
        showToast(ApiRespondData.getVolleyErrorString(volleyError));
        finish();
    }

    private void handleBindResult(LabelPrintProduct lpp, String epc, ApiRespondData apiRespondData) {
        // The label counts as printed and the job advances only after the server accepts the
        // binding; a rejection shows the error and closes the screen, which ends the job there.
        if (apiRespondData.isSuccess()) {
            Logger.info("rfidProductBinding == >", lpp.getUid() + "---" + epc);
            onProductPrinted(lpp);
        } else {

            showToast(apiRespondData.getAllErrorMessage());
            finish();
        }
    }

    /**
     * A network failure while binding also closes the screen.
     */
    private void onBindError(VolleyError volleyError) {
        showToast(ApiRespondData.getVolleyErrorString(volleyError));
        finish();
    }

    /**
     * Runs only when an RFID printer is registered and the list is not empty. It asks the server
     * for one EPC range per product, sized by that product's print count, and handleRfidEpcResult
     * handles the reply asynchronously.
     */
    private void requestRfidEpcs() {
        if (AppState.printerBus.hasPrinter(RfidPrinter.class)) {
            if (ListUtil.isNotEmpty(products)) {
                showLoading();

                List<ProductRFIDEpc> productRFIDEpcList = new ArrayList<>();
                for (LabelPrintProduct labelPrintProduct : products) {
                    productRFIDEpcList.add(new ProductRFIDEpc(labelPrintProduct.getUid(), labelPrintProduct.getPrintNum()));
                }

                String url = ApiConfig.getUrl(ApiConfig.rfidHost, "zdwlapi/rfid/getRfid");
                // Copies the common parameters into a new map so that adding list leaves the
                // shared map unchanged.
                Map<String, Object> pMap = new HashMap<>(ApiConfig.commonParams);
                pMap.put("list", productRFIDEpcList);
                ApiRequest request = new ApiRequest<>(url, pMap, null, "zdwlapi/rfid/getRfid");
                ManagerApp.getRequestQueue().add(request);
                request
                        .setSuccessListener((Response.Listener<ApiRespondData>) this::handleRfidEpcResult)
                        .setErrorListener(this::onRfidEpcError);

            }
        }
    }

    /**
     * Handles one completed label, reached either directly or after a successful binding.
     * printProduct has already decremented printNum, so a value of 0 means this product's last
     * label is done, while a positive value means more labels remain for it.
     */
    private void onProductPrinted(LabelPrintProduct labelPrintProduct) {
        labelInFlight = false;

        // Example: with printNum 2, printProduct leaves 1, the finish event lands here and sends
        // again, leaving 0; the next finish marks status 3 and moves to the next index.
        if (labelPrintProduct.getPrintNum() == 0) {
            labelPrintProduct.setStatus(3);
            // curPrintPosition was set to this product's index by the print event that led here.
            adapter.notifyItemChanged(curPrintPosition);

            updateProductCount(false);
            if (isAllPrinted()) {
                updateButtonState(STATE_COMPLETE);
            }


            if (isPrinting) {
                // printFrom may only mark zero-count products done and send nothing, which is why
                // completion is checked again after it.
                printFrom(curPrintPosition + 1);
                if (isAllPrinted()) {
                    updateButtonState(STATE_COMPLETE);
                }
            }


        } else if (labelPrintProduct.getPrintNum() > 0) {
            // When paused, nothing is sent; a later startPrinting resumes this product from
            // curPrintPosition.
            if (isPrinting) {

                Logger.debug("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid());
                printProduct(labelPrintProduct);

            }
        }
    }

    /**
     * Tells the server that the EPC carried with this label belongs to the product, with card
     * status 1 and the current cashier. The reply, handled in handleBindResult, decides whether
     * the job advances.
     */
    private void bindRfidCard(final LabelPrintProduct lpp, String extra) {
        String url = ApiConfig.getUrl(ApiConfig.posHost, "pos/v1/uhfRfidProductBinding/binding");
        Map<String, Object> pMap = new HashMap<>(ApiConfig.commonParams);
        pMap.put("cashierUid", SessionState.cashierUid());
        UhfRfidProduct uhfRfidProduct = new UhfRfidProduct();
        uhfRfidProduct.setProductUid(lpp.getUid());
        uhfRfidProduct.setRfidCardEpc(extra);
        uhfRfidProduct.setRfidCardStatus(1);
        pMap.put("rfidProducts", Arrays.asList(uhfRfidProduct));
        ApiRequest request = new ApiRequest<>(url, pMap, null, "pos/v1/uhfRfidProductBinding/binding");
        ManagerApp.getRequestQueue().add(request);
        request
                .setSuccessListener((Response.Listener<ApiRespondData>) apiRespondData -> handleBindResult(lpp, extra, apiRespondData))
                .setErrorListener(this::onBindError);
    }

    /**
     * With waitProduct true it shows the total number of products waiting. With false it counts
     * printed against not printed, for example 2 and 3 for five products of which two are printed.
     */
    private void updateProductCount(boolean waitProduct) {
        int productCount = products.size();
        if (waitProduct) {
            // The count is padded with a space on each side before it is put into the string
            // resource.
            String text = getString(R.string.product_wait_print, " " + productCount + " ");
            productCountTv.setText(text);
        } else {
            int completeCount = 0;
            int pendingCount = 0;
            for (LabelPrintProduct lpp : products) {
                if (lpp.isPrinted()) {
                    completeCount++;
                } else {
                    pendingCount++;
                }
            }
            String text = getString(R.string.product_print_count_update2, completeCount, pendingCount);
            productCountTv.setText(text);
        }
    }

    private void startPrinting() {
        // isPrinting is set before the in-flight check so that, when resuming with a label still
        // out, that label's completion continues the job instead of a second label being sent now.
        isPrinting = true;
        if (labelInFlight) {
            return;
        }
        if (ListUtil.isNotEmpty(products)) {
            // -1 means no product has been reached yet. Otherwise printing resumes at the last
            // reported product, and printFrom checks its remaining count again.
            if (curPrintPosition == -1) {
                curPrintPosition = 0;
            }
            printFrom(curPrintPosition);
        }
    }

    /**
     * The state exists only as button visibility and title text; nothing stores it, and the
     * complete state leaves the title unchanged.
     */
    private void updateButtonState(int STATE) {
        if (STATE == STATE_PLAYING) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.VISIBLE);
            completeBtn.setVisibility(View.GONE);

            titleTv.setText(R.string.print_list_playing);
        } else if (STATE == STATE_PAUSED) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            pauseBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.GONE);

            titleTv.setText(R.string.print_list_pause);
        } else if (STATE == STATE_COMPLETE) {
            printBtn.setVisibility(View.GONE);
            goOnBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            pauseBtn.setVisibility(View.GONE);
            completeBtn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Removes the product at the position captured when the long press happened, then shows the
     * waiting total again.
     */
    private void confirmRemoveProduct(final int position) {
        BaseDialogFragment dialog = CommDialogFragment.newInstance(getString(R.string.cancel_a_print_warn));
        dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                products.remove(position);
                // A full refresh is used because every later index shifts by one after the
                // removal.
                adapter.notifyDataSetChanged();
                updateProductCount(true);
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

    private void exitWithCancel() {
        // Clearing isPrinting before finishing keeps a late completion event from sending another
        // label.
        isPrinting = false;
        setResult(RESULT_CANCELED);
        finish();
    }

    private void exitWithSuccess() {
        isPrinting = false;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sets up the list with a 1dp divider and wires its taps. A tap on a waiting product opens the
     * quantity screen, and a long press on an unprinted product offers to move it forward or to
     * remove it. Both are ignored while printing.
     */
    private void initProductList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productLs.setLayoutManager(layoutManager);
        productLs.addItemDecoration(new RecyclerViewItemDecoration(getResources().getColor(R.color.listDivider), DimenUtil.dpToPx(this, 1), 0));
        adapter = new ProductAdapter(products, productLs);
        productLs.setAdapter(adapter);

        adapter.setOnItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                Logger.debug("chl", "long click >>>>>>>> " + position);
                Logger.debug("chl", "curPrintPosition >>>>>>>> " + curPrintPosition);
                if (isPrinting) {
                    return;
                }
                final LabelPrintProduct pressedProduct = products.get(position);
                if (!pressedProduct.isPrinted()) {

                    BaseDialogFragment dialog = CommPriorPrintDialog.newInstance();
                    dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirm(Intent data) {
                            // Swaps the pressed product into the slot right after curPrintPosition
                            // so that it prints next; for example, with curPrintPosition 1 and a
                            // press on index 4, indices 2 and 4 trade places. A product at or
                            // before that slot stays where it is.
                            if (position > curPrintPosition + 1) {
                                LabelPrintProduct tempProduct = products.get(curPrintPosition + 1);
                                products.set(curPrintPosition + 1, pressedProduct);
                                products.set(position, tempProduct);
                                adapter.notifyItemChanged(curPrintPosition + 1);
                                adapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onCancel() {

                            // Declining the move leads on to the removal confirmation.
                            confirmRemoveProduct(position);
                        }
                    });
                    dialog.show(LabelPrintingActivity.this);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isPrinting) {
                    return;
                }
                LabelPrintProduct lpp = products.get(position);
                int status = lpp.getStatus();

                // Only products still at status 0 can have their count edited; the position goes
                // out with the request and comes back in onActivityResult.
                if (status == 0) {
                    Intent i = new Intent(LabelPrintingActivity.this, PopLabelPrintProductNumberActivity.class);
                    i.putExtra("product", lpp.getProduct());
                    i.putExtra("position", position);
                    ActivityNavigator.launchIntentRequest84(LabelPrintingActivity.this, i);
                }
            }
        });

        updateProductCount(true);
    }

    /**
     * Scans from fromIndex for the first product with labels left and sends one label for it,
     * marking each zero-count product passed on the way with status 3. For counts 0, 0, 2 starting
     * at 0, the first two are marked done and the third sends one label, leaving 1. If no product
     * is found, nothing is sent.
     */
    public void printFrom(int fromIndex) {
        for (int idx = fromIndex; idx < products.size(); idx++) {
            LabelPrintProduct lpp = products.get(idx);
            if (lpp.getPrintNum() > 0) {
                printProduct(lpp);
                break;
            } else {
                lpp.setStatus(3);
                adapter.notifyItemChanged(idx);

                updateProductCount(false);
            }
        }
    }

    public void printProduct(LabelPrintProduct labelPrintProduct) {
        // Each call sends exactly one label; the count drops by one before the receipt is queued,
        // and labelInFlight stays set until a finish or error event clears it.
        labelPrintProduct.setPrintNum(labelPrintProduct.getPrintNum() - 1);
        labelInFlight = true;
        String extra = "";
        if (labelPrintProduct.getProductRFIDEpcList().size() > 0) {
            // Each label takes the next unused EPC from the front of the list; when the list is
            // empty, extra stays empty.
            extra = labelPrintProduct.getProductRFIDEpcList().remove(0);
        }
        Logger.debug("chl", ">>>>>>>>>>>>>next uid == " + labelPrintProduct.getUid());
        // Only the plain label receipt is given the EPC as extra; the price label receipt does not
        // receive it.
        if (SettingsLoader.usePriceLabel) {
            BaseReceipt receipt = new PriceLabelPrint(labelPrintProduct);
            receipt.setHaveToTrace(true);
            AppState.printManager.enqueue(receipt);
        } else {
            BaseReceipt receipt = new LabelPrinter(labelPrintProduct, false);
            receipt.setHaveToTrace(true);
            receipt.setExtraData(extra);

            AppState.printManager.enqueue(receipt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 84:
                // Applies a count edited on the quantity screen. The returned qty becomes both the
                // remaining label count and the shown quantity, and intValue drops any fraction. A
                // missing position reads as -1 and is ignored.
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    int position = data.getIntExtra("position", -1);
                    if (position > -1) {
                        products.get(position).setPrintNum(product.getQty().intValue());
                        products.get(position).getProduct().setQty(product.getQty());
                        adapter.notifyItemChanged(position);
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_label_printing);
        ButterKnife.bind(this);
        initBaseViews();

        titleTv.setText(R.string.print_list);
        List<Product> rawProducts = SessionState.sellingManager.funProducts;
        // Wraps the session's products in a separate list, so removing or reordering entries here
        // does not change the session list. Each wrapper starts at status 0 with its quantity as
        // the label count.
        products = new ArrayList<>(rawProducts.size());
        for (Product product : rawProducts) {
            LabelPrintProduct lpp = new LabelPrintProduct(product);
            lpp.setStatus(0);
            lpp.setPrintNum(product.getQty().intValue());
            products.add(lpp);
        }

        // The list must exist before the adapter receives it, and the EPC request comes after so
        // that its reply finds the wrappers.
        initProductList();

        requestRfidEpcs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the title arrow and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(leftIv);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleLeftClick(View v) {
        // With products in the list the user must confirm before leaving; an empty list exits at
        // once with a canceled result.
        if (products.size() > 0) {
            BaseDialogFragment dialog = CommDialogFragment.newInstance(getString(R.string.cancel_print_warn));
            dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirm(Intent data) {
                    exitWithCancel();
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show(this);
        } else {
            exitWithCancel();
        }
    }

    @com.squareup.otto.Subscribe
    public void onPrintEvent(final PrintEvent event) {
        // Only type 0 is handled. Otto calls a subscriber on the thread that posted the event, so
        // the work is moved onto the UI thread, where the list and the flags are changed.
        switch (event.getType()) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long uid = event.getUid();
                        int status = event.getStatus();
                        Logger.debug("chl", "onPrintEvent>>>> " + status);
                        int max = products.size();
                        // The first product with the event's uid takes the event and becomes
                        // curPrintPosition; events for uids not in the list are ignored.
                        for (int i = 0; i < max; i++) {
                            LabelPrintProduct lpp = products.get(i);
                            if (lpp.getUid() == uid) {
                                curPrintPosition = i;
                                // status 2: printing, 4: error, 3: one label finished
                                if (status == 2) {

                                    if (lpp.getStatus() != 2) {
                                        lpp.setStatus(2);
                                        adapter.notifyItemChanged(i);
                                    }
                                } else if (status == 4) {
                                    // An error clears the in-flight flag without advancing, so the
                                    // job stays on this product until pause and continue call
                                    // startPrinting again.
                                    labelInFlight = false;
                                    if (lpp.getStatus() != 4) {
                                        lpp.setStatus(4);
                                        adapter.notifyItemChanged(i);
                                    }

                                    // An error can be the last event of the job, so completion is
                                    // checked here as well.
                                    if (isAllPrinted()) {
                                        updateButtonState(STATE_COMPLETE);
                                    }
                                } else if (status == 3) {
                                    Logger.debug("chl", "labelPrintProduct.getPrintNum() >>> " + lpp.getPrintNum());
                                    Logger.debug("chl", ">>>>>>>>>>>>> isPrinting == " + isPrinting);

                                    // A finish event that carries an EPC is bound on the server
                                    // first, and the count advances only after handleBindResult
                                    // succeeds.
                                    if (!TextUtils.isEmpty(event.getExtra())) {

                                        bindRfidCard(lpp, event.getExtra());
                                    } else {
                                        onProductPrinted(lpp);
                                    }
                                }


                                break;
                            }
                        }
                    }
                });
                break;
        }
    }

    private void pausePrinting() {
        // Only stops further labels from being sent; a label already queued still completes, its
        // event is still handled, and the remaining count is kept.
        isPrinting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses a single row type. Each bind attaches click and long-click listeners that forward the
     * row's position to the listeners set by the activity.
     */
    class ProductAdapter extends BaseRecyclerViewAdapter<LabelPrintProduct> {
        public ProductAdapter(List<LabelPrintProduct> dataList, RecyclerView rv) {
            super(dataList, rv);
        }

        @Override
        public int getViewType(int position) {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(LabelPrintingActivity.this).inflate(R.layout.adapter_label_printing, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolder) {
                LabelPrintProduct lpp = mDataList.get(position);
                ((ViewHolder) holder).bindProduct(lpp);
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The position is the one captured at bind time; rows rebound after a
                        // notify call receive the current index.
                        if (mOnItemLongClickListener != null) {
                            mOnItemLongClickListener.onItemLongClick(position);
                        }
                        return true;
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.img)
            NetworkImageView img;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.barcode_tv)
            TextView barcodeTv;
            @Bind(R.id.attr_tv)
            TextView attrTv;
            @Bind(R.id.cnt_tv)
            TextView cntTv;
            @Bind(R.id.state_tv)
            TextView stateTv;

            public ViewHolder(View view) {
                super(view);
                butterknife.ButterKnife.bind(this, view);
            }

            /**
             * Looks up cover images by barcode and keeps the last one with a non-empty path,
             * rewritten by convertPath. The view's tag holds the path it last loaded, so rebinding
             * a row with the same cover starts no new request, and with no cover both the image
             * and the tag are cleared.
             */
            private void loadCoverImage(Product product) {
                SdkProductImage coverImg = null;
                List<SdkProductImage> imgs = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});
                if (imgs.size() > 0) {
                    for (SdkProductImage imageBean : imgs) {
                        if (imageBean.getPath() == null || imageBean.getPath().equals("")) {
                            continue;
                        }
                        // The converted path is written back into the bean, and the empty check
                        // and tag comparison below use it.
                        imageBean.setPath(ImagePathUtil.convertPath(imageBean.getPath()));

                        {
                            coverImg = imageBean;
                        }
                    }
                }

                String url;

                String cacheImgTag = (String) img.getTag();

                img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

                if (StringUtil.isNullOrEmpty(coverImg != null ? coverImg.getPath() : null)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (StringUtil.isNullOrEmpty(cacheImgTag) || !cacheImgTag.equals(coverImg.getPath())) {
                    url = ApiConfig.getImageHost() + coverImg.getPath();
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(coverImg.getPath());
                }
            }

            public void bindProduct(LabelPrintProduct lpp) {
                Product product = lpp.getProduct();
                // For a null product the text views keep whatever an earlier row left in them, but
                // the state line is still refreshed.
                if (product != null) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    loadCoverImage(product);

                    nameTv.setText(SellingManager.getDisplayName(product.getSdkProduct(), true));

                    cntTv.setText(NumberUtil2.format(product.getQty()));

                    // Which barcode field is shown depends on the device setting.
                    barcodeTv.setText(DeviceUtil.useAttribute5AsBarcode() ? sdkProduct.getAttribute5() : sdkProduct.getBarcode());

                    String attrs = SellingManager.getPlainAttribute(sdkProduct);
                    String realAttrs = "";
                    if (!TextUtils.isEmpty(attrs)) {
                        // only the attributes before the article number are shown
                        int idx = attrs.indexOf(ManagerApp.getInstance().getString(R.string.art_no));
                        // If the text is "Red,XL," followed by the article-number label, idx is 7
                        // and "Red XL " is shown. An idx of 0 shows nothing, and -1 shows all
                        // attributes with commas turned into spaces.
                        if (idx != 0) {
                            if (idx > 0) {
                                realAttrs = attrs.substring(0, idx).replace(",", " ");
                            } else {
                                realAttrs = attrs.replace(",", " ");
                            }
                        }
                    }
                    attrTv.setVisibility(TextUtils.isEmpty(realAttrs) ? View.GONE : View.VISIBLE);
                    attrTv.setText(realAttrs);


                }

                updateState(lpp);

            }

            /**
             * Maps the status to text and the row's look: 2 marks the row activated, 3 and 4
             * disable it, and any other value shows no state text.
             */
            void updateState(LabelPrintProduct lpp) {
                int color = ResourceUtil.getColor(R.color.pp_gray_light);
                boolean enabled = true;
                boolean activated = false;
                String stateStr = null;
                int status = lpp.getStatus();
                switch (status) {
                    case 0:
                        stateStr = ResourceUtil.getString(R.string.job_print_wait);
                        color = ResourceUtil.getColor(R.color.pp_gray_light);
                        break;
                    case 1:
                        stateStr = ResourceUtil.getString(R.string.job_print_start);
                        color = ResourceUtil.getColor(R.color.pp_blue);
                        break;
                    case 2:
                        stateStr = ResourceUtil.getString(R.string.job_print_ing);
                        color = ResourceUtil.getColor(R.color.pp_blue);
                        activated = true;
                        break;
                    case 3:
                        stateStr = ResourceUtil.getString(R.string.job_print_finish);
                        color = ResourceUtil.getColor(R.color.label_print_completed);
                        enabled = false;
                        break;
                    case 4:
                        stateStr = ResourceUtil.getString(R.string.job_print_error);
                        color = ResourceUtil.getColor(R.color.pp_gray_light);
                        enabled = false;
                        break;

                }
                stateTv.setText(stateStr);

                itemView.setEnabled(enabled);
                itemView.setActivated(activated);
            }
        }
    }
}
