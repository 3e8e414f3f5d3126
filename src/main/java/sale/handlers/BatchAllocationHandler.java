/*
 * When batch management is on and the product has batches enabled, splits the requested quantity
 * across enabled in-stock batches, after taking off what lines already in the current sale hold of
 * each batch. The chosen batches, each carrying its allotted quantity, are stored on the product.
 * If stock falls short, or no batch ends up on the product, a toast is shown and the product goes
 * no further. With the batch-first or current-batch device option on, the product is sold here;
 * otherwise it continues down the chain.
 */
package sale.handlers;

import app.data.SessionState;
import app.data.SettingsLoader;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.ProductCommonAttributeTable;
import app.db.SyncDataStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;

public abstract class BatchAllocationHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        if (SettingsLoader.enableBatchManagement
                && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid())
        ) {
            // Only enabled batches with positive stored stock are fetched, and the loop below
            // draws from them in the order the query returns them.
            List<SdkProductBatch> sdkProductBatches = SyncDataStore.getInstance().queryBatches("productUid=? and enabled=? and currentStock>?", new String[]{"" + product.getSdkProduct().getUid(), "1", "0"});
            if (ListUtil.isNotEmpty(sdkProductBatches)) {
                // Sums the quantity already allocated to each batch uid across every line of the
                // current sale, so the same stock is not counted twice.
                Map<Long, BigDecimal> sellingBatchQty = new HashMap<>();
                for (Product p : SessionState.sellingManager.sellingState.products) {
                    List<SdkProductBatch> batches = p.getProductBatches();
                    if (ListUtil.isNotEmpty(batches)) {
                        for (SdkProductBatch batch : batches) {
                            BigDecimal totalQty = sellingBatchQty.get(batch.getProductBatch().getUid());
                            if (totalQty == null) {
                                totalQty = batch.getQty();
                            } else {
                                totalQty = totalQty.add(batch.getQty());
                            }
                            sellingBatchQty.put(batch.getProductBatch().getUid(), totalQty);
                        }
                    }
                }

                BigDecimal saleQty = product.getQty();
                List<SdkProductBatch> productBatches = new ArrayList<>();
                boolean enough = false;
                for (SdkProductBatch batch : sdkProductBatches) {
                    BigDecimal sellingQty = sellingBatchQty.get(batch.getProductBatch().getUid());
                    if (sellingQty == null) {
                        sellingQty = BigDecimal.ZERO;
                    }
                    // Stock still free in this batch: stored stock 10 with 4 already in the sale
                    // leaves 6, and a batch with nothing free is skipped.
                    BigDecimal currentStock = batch.getProductBatch().getCurrentStock().subtract(sellingQty);
                    if (currentStock.compareTo(BigDecimal.ZERO) > 0) {
                        // Worked case: needing 8 from batches with 6 and 5 free takes 6 from the
                        // first (rest 2), then 2 from the second, where rest is at most zero and
                        // enough is set.
                        BigDecimal rest = saleQty.subtract(currentStock);
                        if (rest.compareTo(BigDecimal.ZERO) <= 0) {
                            enough = true;
                            batch.setQty(saleQty);
                            productBatches.add(batch);
                            break;
                        } else {
                            batch.setQty(currentStock);
                            productBatches.add(batch);
                            saleQty = rest;
                        }
                    }
                }

                // Reached when the batches together cannot cover the quantity; the partial list is
                // discarded and the product is not passed on.
                if (!enough) {
                    ManagerApp.getInstance().showToast(R.string.no_enough_batch_to_sale);
                    return;
                }

                product.setProductBatches(productBatches);
            }

            // Also reached when the query found no batches, in which case the product must already
            // carry a non-empty batch list to go on.
            if (ListUtil.isEmpty(product.getProductBatches())) {
                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale);
                return;
            }

            if (DeviceUtil.isBatchFirstEnabled() || DeviceUtil.isCurrentBatchEnabled()) {
                sell(product);
                return;
            }
        }
        next.handle(product);
    }

}
