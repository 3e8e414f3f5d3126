/*
 * Base activity for stocktaking collection screens that turns scanned barcodes or picked products
 * into result rows for one scheme task, stored through StocktakingResultDao. handleScannedBarcode
 * shows a not-found dialog for no match, sends a single match through pickProduct (the batch
 * check) to openProductEntry, and opens a selection screen for several matches. Screens opened
 * from those paths return through onActivityResult, which saves or adds to the stored quantity.
 * Every save first passes isProductInScope, which reads the range held by ShelvesCollectManager.
 * onCreate must run first because it sets binding, callbacks and schemeTask, which every other
 * method reads.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

import app.navigation.ActivityNavigator;
import app.settings.QtyChangeDialog;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.db.ProductTagMappingDao;
import app.db.StocktakingResultDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseCollectingActivity<T extends ViewBinding> extends BaseActivity {
    /**
     * Created in onCreate by the subclass's createBinding; null until then.
     */
    protected T binding;
    protected SchemeTaskBridge callbacks;
    /**
     * Its scheme uid and uid key every result lookup and every saved row, so all saves and queries
     * depend on onCreate having run.
     */
    protected StocktakingSchemeTask schemeTask;

    /**
     * Passed to the batch navigation calls in pickProduct; nothing in this class changes it.
     */
    protected boolean batchMode = false;

    /** False while the product-not-found dialog shows, so repeated scans do not stack it. */
    protected boolean canShowDialog = true;

    // 用于记录rfid卡的数据
    protected String rfidEpc;
    /**
     * Collects the EPC of each scan rejected as out of scope; the HashSet keeps a repeated EPC
     * only once.
     */
    protected HashSet<String> rfidEpcs = new HashSet<>();

    /**
     * Called only on the out-of-scope paths; an empty or null rfidEpc is not added.
     */
    private void recordRfidEpc() {
        if (!TextUtils.isEmpty(rfidEpc)) {
            rfidEpcs.add(rfidEpc);
        }
    }

    /**
     * Hook run after a result is saved; the product is null for request codes 198 and 238, and
     * productAdd is false only from the quick-count path in openProductEntry.
     */
    protected void onProductScanned(Product product, boolean productAdd) {

    }

    /**
     * Adds the input quantity to any stored count: a stored 3 plus an input of 2 saves 5; with no
     * stored row the product's own quantity is saved as is.
     */
    public void saveScannedProduct(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        BigDecimal inputQty = product.getQty();
        // Rows are matched on scheme uid, task uid and product uid, and only the first match is
        // used.
        List<StocktakingSchemeTaskResult> stocktakingSchemeTaskResults = StocktakingResultDao.getInstance()
                .findResults("schemeUid=? AND schemeTaskUid=? AND uid=?", new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", sdkProduct.getUid() + ""});
        if (ListUtil.isNotEmpty(stocktakingSchemeTaskResults)) {
            // The stored product replaces the input one, so the row written below carries the
            // stored product data with the summed quantity.
            product = stocktakingSchemeTaskResults.get(0).convertToProduct();
            BigDecimal sum = product.getQty().add(inputQty);
            product.setQty(sum);
        }

        StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), product.getSdkProduct());
        // An out-of-scope product is neither saved nor passed to onProductScanned; only its EPC is
        // recorded.
        if (!isProductInScope(stocktakingSchemeTaskResult)) {
            showToast("该商品不在此次盘点范围 ");
            recordRfidEpc();
            return;
        }
        stocktakingSchemeTaskResult.setQuantity(product.getQty());
        stocktakingSchemeTaskResult.setCreateDatetime(DateUtil.now());
        stocktakingSchemeTaskResult.setSysUpdateDatetime(DateUtil.now());
        stocktakingSchemeTaskResult.setRfidCardEpc(rfidEpc);
        // Both timestamps are set to now and the current rfidEpc is attached before the write.
        StocktakingResultDao.getInstance().replaceResult(stocktakingSchemeTaskResult);
    }

    /**
     * 快速盘点模式下直接数量加1保存，否则校验分类后进入商品录入
     */
    public void openProductEntry(SdkProduct sdkProduct, boolean enableModifyImage, long categoryUid) {
        // Has two paths: a quick count that saves at once, and a path that opens the product
        // screen after a category check.
        Product product = new Product(sdkProduct, null);
        boolean isInMap = false;
        // Quick count runs when enableModifyImage is false and checkMode is non-zero; the stored
        // count rises by one (4 becomes 5), or starts at 1 when no row exists.
        if (!enableModifyImage && SettingsLoader.checkMode != 0) {

            List<StocktakingSchemeTaskResult> stocktakingSchemeTaskResults = StocktakingResultDao.getInstance()
                    .findResults("schemeUid=? AND schemeTaskUid=? AND uid=?", new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", sdkProduct.getUid() + ""});
            if (ListUtil.isNotEmpty(stocktakingSchemeTaskResults)) {
                product = stocktakingSchemeTaskResults.get(0).convertToProduct();
                product.setQty(product.getQty().add(BigDecimal.ONE));
                isInMap = true;
            }
            // 没有已盘记录时数量为1
            if (!isInMap) {
                product.setQty(BigDecimal.ONE);
            }

            StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), product.getSdkProduct());
            if (!isProductInScope(stocktakingSchemeTaskResult)) {
                showToast("该商品不在此次盘点范围 ");
                recordRfidEpc();
                return;
            }
            stocktakingSchemeTaskResult.setQuantity(product.getQty());
            stocktakingSchemeTaskResult.setCreateDatetime(DateUtil.now());
            stocktakingSchemeTaskResult.setSysUpdateDatetime(DateUtil.now());
            stocktakingSchemeTaskResult.setRfidCardEpc(rfidEpc);

            StocktakingResultDao.getInstance().replaceResult(stocktakingSchemeTaskResult);

            // productAdd is false here, which lets subclasses tell a quick-count save from a save
            // that returns from another screen.
            onProductScanned(product, false);
            return;
        }

        // 已有盘点记录时使用该记录的商品
        List<StocktakingSchemeTaskResult> stocktakingSchemeTaskResults = StocktakingResultDao.getInstance()
                .findResults("schemeUid=? AND schemeTaskUid=? AND uid=?", new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", sdkProduct.getUid() + ""});
        // When a row already exists, the product screen opens with the stored product and its
        // counted quantity instead of a blank one.
        if (ListUtil.isNotEmpty(stocktakingSchemeTaskResults)) {
            product = stocktakingSchemeTaskResults.get(0).convertToProduct();
            isInMap = true;
        }

       // 当设定了品类的时候，判断商品是否属于该品类或其子品类
       if (categoryUid != 0 && product != null) {
            // A categoryUid of 0 skips this check; otherwise the product passes if its category
            // equals categoryUid or one of its direct sub options, e.g. with categoryUid 10 and
            // subs 11 and 12, a product in 12 passes and one in 13 gets the toast and nothing
            // opens.
            boolean cotainCategory = false;
            List<SdkCategoryOption> categoryOptions = SessionState.subCategoryMap.get(categoryUid);
            if (ListUtil.isNotEmpty(categoryOptions)) {
                for (SdkCategoryOption option : categoryOptions) {
                    if (product.getSdkProduct().getCategoryUid() == option.getCategoryUid()) {
                        cotainCategory = true;
                        break;
                    }
                }
            }
            if (product.getSdkProduct().getCategoryUid() == categoryUid) {
                cotainCategory = true;
            }
            if (!cotainCategory) {
                showToastRes(R.string.category_no_contain_product);
                return;
            }
        }
        // The product screen opens with flag 3 and the subclass's allowProductEntry answer.
        ActivityNavigator.selectProductWithFlag(this, product, 3, allowProductEntry());
    }

    /**
     * 子类是否允许进入商品录入窗口
     */
    protected boolean allowProductEntry() {
        // Default lets the product entry window open; subclasses override it to block that window.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setContentView, since its root is the content view.
        this.binding = createBinding();
        setContentView(binding.getRoot());

        // Taken from the ShelvesCollectManager singleton; requireScheme must yield a scheme before
        // any save can work.
        callbacks = ShelvesCollectManager.Companion.getInstance().requireScheme();
        schemeTask = callbacks.getSchemeTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code; branches other than 198 and 238 act only when resultCode is
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        //商品选择商品
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct selectedProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                // A chosen product goes through the batch check with productEnable false and no
                // category filter (0).
                pickProduct(selectedProduct, false, 0);
            }
        } else if (requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                // Returns either a colour/size batch list or one product; each goes through
                // saveScannedProduct, so each quantity is added to any stored count.
                List<Product> products = new ArrayList<>();
                boolean colorSizeBatchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);

                if (colorSizeBatchSelect) {
                    products.addAll((List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                } else {
                    products.add((Product) data.getSerializableExtra("product"));
                }

                for (Product product : products) {
                    saveScannedProduct(product);
                }
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                Product saveProduct = (Product) data.getSerializableExtra("product");
                // With transferProduct true the returned quantity is added to the stored count
                // (stored 5, returned 2 saves 7); with it false the returned quantity replaces it
                // (saves 2).
                boolean requestSafeQty = data.getBooleanExtra("transferProduct", false);
                StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), saveProduct.getSdkProduct());
                if (!isProductInScope(stocktakingSchemeTaskResult)) {
                    showToast("该商品不在此次盘点范围 ");
                    recordRfidEpc();
                    return;
                }
                BigDecimal quantity = saveProduct.getQty();
                if (requestSafeQty) {
                    List<StocktakingSchemeTaskResult> stocktakingSchemeTaskResults = StocktakingResultDao.getInstance()
                            .findResults("schemeUid=? AND schemeTaskUid=? AND uid=?", new String[]{schemeTask.getSchemeUid() + "", schemeTask.getUid() + "", saveProduct.getSdkProduct().getUid() + ""});
                    if (ListUtil.isNotEmpty(stocktakingSchemeTaskResults)) {
                        quantity = stocktakingSchemeTaskResults.get(0).convertToProduct().getQty().add(quantity);
                    }
                }
                stocktakingSchemeTaskResult.setQuantity(quantity);
                stocktakingSchemeTaskResult.setCreateDatetime(DateUtil.now());
                stocktakingSchemeTaskResult.setSysUpdateDatetime(DateUtil.now());
                stocktakingSchemeTaskResult.setRfidCardEpc(rfidEpc);
                StocktakingResultDao.getInstance().replaceResult(stocktakingSchemeTaskResult);

                // productAdd is true, and the product passed is the one from the result, not the
                // saved row.
                onProductScanned(saveProduct, true);

                // The quantity change is recorded only when debug logging is enabled in settings.
                if (SettingsLoader.debugLogEnabled) {
                    QtyChangeDialog.record("商品barcode=" + stocktakingSchemeTaskResult.getSdkProduct().getBarcode() + "，数量" + stocktakingSchemeTaskResult.getQuantity());
                }
            }
        } else if (requestCode == 198) {
            // Both 198 and 238 only notify the subclass, whatever the resultCode, and save
            // nothing.
            onProductScanned(null, true);
        } else if (requestCode == 238) {
            onProductScanned(null, true);
        } else if (requestCode == 239 && resultCode == Activity.RESULT_OK) {
            SdkProduct selectedProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
            // The quantity comes from the stored result for this task and product; a null quantity
            // ends handling with nothing saved.
            BigDecimal unitQty = StocktakingResultDao.getInstance().getQuantity(schemeTask.getUid(), selectedProduct.getUid());
            if(unitQty == null){
                return;
            }
            Product product = new Product(selectedProduct, unitQty);

            StocktakingSchemeTaskResult stocktakingSchemeTaskResult = new StocktakingSchemeTaskResult(schemeTask.getSchemeUid(), schemeTask.getUid(), selectedProduct);
            if (!isProductInScope(stocktakingSchemeTaskResult)) {
                showToast("该商品不在此次盘点范围 ");
                recordRfidEpc();
                return;
            }
            // The stored quantity is written back unchanged, with fresh timestamps and the current
            // rfidEpc.
            stocktakingSchemeTaskResult.setQuantity(unitQty);
            stocktakingSchemeTaskResult.setCreateDatetime(DateUtil.now());
            stocktakingSchemeTaskResult.setSysUpdateDatetime(DateUtil.now());
            stocktakingSchemeTaskResult.setRfidCardEpc(rfidEpc);
            StocktakingResultDao.getInstance().replaceResult(stocktakingSchemeTaskResult);

            onProductScanned(product, true);
        }
    }

    /**
     * 创建页面的ViewBinding
     */
    protected abstract T createBinding();

    /**
     * 判断当前商品是否在该次库盘点范围
     */
    public boolean isProductInScope(StocktakingSchemeTaskResult projectDetail) {
        // An empty range type means the whole store counts, and any range type not handled below
        // also returns true.
        String rangeType = ShelvesCollectManager.Companion.getInstance().getEntityType();
        if (TextUtils.isEmpty(rangeType)) //全店盘点
            return true;
        else if (TextUtils.equals(rangeType, "productTag")) {//按标签盘点
            SdkProduct sdkProduct = projectDetail.getSdkProduct();
            // For a tag range, the product passes if any of its tag mappings has a tag uid in the
            // entity keys; a product with no mappings fails.
            ArrayList<SdkProductTagMapping> sdkProductTagMappings = ProductTagMappingDao.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
            if (ListUtil.isEmpty(sdkProductTagMappings))
                return false;

            for (SdkProductTagMapping mapping : sdkProductTagMappings) {
                if (ShelvesCollectManager.Companion.getInstance().getEntityKeys().contains(mapping.getProductTagUid())) {
                    return true;
                }
            }
            return false;
        } else if (TextUtils.equals(rangeType, "product")) {  // 按商品条目盘点
            SdkProduct sdkProduct = projectDetail.getSdkProduct();
            // For a product range, the product's own uid must be in the entity keys.
            return ShelvesCollectManager.Companion.getInstance().getEntityKeys().contains(sdkProduct.getUid());
        } else if (TextUtils.equals(rangeType, "category")) {//按商品分类盘点
            // For a category range, the category attached to the product must have its uid in the
            // entity keys.
            SdkCategory category = projectDetail.getSdkProduct().getSdkCategory();
            return ShelvesCollectManager.Companion.getInstance().getEntityKeys().contains(category.getUid());
        }
        return true;
    }

    protected void openProductSearch(String searchString, int searchType, String preKey) {
        // The search string is put under the extra key the caller passes in preKey, with target 2.
        Intent intent = new Intent(this, PopProductSelectActivity.class);
        intent.putExtra("searchType", searchType);
        intent.putExtra(preKey, searchString);
        intent.putExtra("target", 2);
        ActivityNavigator.startProductSelect(this, intent);
    }

    protected void openAttributeSearch(String searchString) {
        // Searches on attribute5 with target 1003.
        Intent intent = new Intent(this, PopProductSelectActivityNew.class);
        intent.putExtra("attribute5", searchString);
        intent.putExtra("target", 1003);
        ActivityNavigator.launchIntentRequest295(this, intent);
    }

    /**
     * 子类选取商品后再根据批次开关选择流程
     */
    public void pickProduct(SdkProduct product, boolean productEnable, long categoryUid) {
        // Counts enabled batch rows joined to product attributes that have enableBatch set; any
        // count above zero marks a batch product.
        long count = DatabaseHelper.count("productcommonattribute pca JOIN productBatch pb ON (pca.productUid=pb.productUid AND pb.enabled=1)", "pca.productUid=? AND pca.enableBatch=1", new String[]{product.getUid() + ""});
        if (count > 0) { // 说明是批次商品
            if (SettingsLoader.enableBatchManagement) {    //  是否启用批次商品
                // With batch management on, productEnable or checkMode 0 opens the product view,
                // and otherwise the batch add selector opens.
                if (productEnable || SettingsLoader.checkMode == 0) {
                    ActivityNavigator.showSdkProduct(this, product, 3, batchMode);
                } else {
                    ActivityNavigator.startBatchAddSelector(this, product, 3, batchMode);
                }
            } else { // 走单品添加
                // With batch management off, a batch product is warned about and then counted
                // through the single-item path.
                showToastRes(R.string.batch_switch_is_turned_off);
                openProductEntry(product, productEnable, categoryUid);
            }
        } else {
            openProductEntry(product, productEnable, categoryUid);
        }
    }

    /**
     * 按条码查询商品：未找到时提示，唯一结果直接处理，多个结果进入商品选择
     */
    public void handleScannedBarcode(String barcode, long categoryUid, int offset) {
        // An empty or null barcode does nothing.
        if (TextUtils.isEmpty(barcode)) return;

        ProductDao2 productDao = ProductDao2.getInstance();
        // Fetches up to 100 matches starting at offset, in the current selling mode; a null cursor
        // ends handling.
        Cursor cursor = productDao.queryPageDefault(barcode, offset, 100, SessionState.sellingManager.mode);
        if (cursor == null) return;

        // No match shows the not-found dialog and resets ClickUtil; any match blocks it instead.
        if (cursor.getCount() == 0) {
            showProductNotFound(barcode);
            ClickUtil.reset();
        } else {
            ClickUtil.block();
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                final Product product = productDao.toProductFromCursor(cursor);
                // 当商品是箱码商品的话，需要进行特化处理
                if (product.getSdkProduct().getIsCaseProduct() == 1) {
                    ActivityNavigator.openIsCaseProduct(this, product);
                    cursor.close();
                    return;
                }
                if ("5".equals(product.getSdkProduct().getAttribute9())) {
                    ActivityNavigator.selectProductWithFlag(this, product, 3, allowProductEntry());
                    cursor.close();
                    return;
                }


                /**
                 * 无需选择，判断是否属于批次商品，然后选择商品，进入设置
                 */
                pickProduct(product.getSdkProduct(), false, categoryUid);
            } else {
                // Several matches open the selection screen with the barcode as preBarcode; its
                // chosen product comes back through onActivityResult.
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("searchType", 1);
                intent.putExtra("preBarcode", barcode);
                intent.putExtra("target", 2);
                ActivityNavigator.startProductSelect(this, intent);
            }
        }
        cursor.close();
    }

    protected void showProductNotFound(String barcode) {
        // While the dialog is up the flag stays false, so later misses are ignored;
        // ProductNotFoundListener sets it back to true on cancel, dismiss or confirm.
        if (!canShowDialog)
            return;
        canShowDialog = false;
        // 弹出对话框，跳过或者添加商品
        SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.newInstance(getString(R.string.barcode_product_not_found, barcode));
        fragment.setCancelText(getString(R.string.skip));
        fragment.setConfirmText(getString(R.string.menu_product_add));
        fragment.setCallback(new ProductNotFoundListener(this, barcode));
        fragment.showDialog(this);
    }

    /**
     * Reached from ProductNotFoundListener directly, or from CashierAuthCallback after
     * authorization succeeds.
     */
    protected void addProductByBarcode(String barcode) {
        ActivityNavigator.openProductAdd(this, barcode);
    }
}
