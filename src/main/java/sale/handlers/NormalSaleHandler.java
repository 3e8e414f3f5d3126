/*
 * Last link of the chain: handle sells at once. sell attaches a KDS bake result in mode 13 when
 * KDS is on, bake products exist and the product has none yet. It then adds the product as a batch
 * line if it carries batches, or as a plain line otherwise, resets the cached weight for weighed
 * products, and may log the scale's auto-peel result.
 */
package sale.handlers;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.settings.AppSettings;

import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;

import logging.Logger;

public class NormalSaleHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        sell(product);
    }

    @Override
    public void sell(Product product) {
        // A bake result already set on the product is kept.
        if (SessionState.sellingManager.mode == 13 && DeviceUtil.isKdsEnabled() && ListUtil.isNotEmpty(SessionState.bakeProducts) && product.getBakeKds() == null) {
            product.setBakeKds(AppSettings.getKdsBakeResult());
        }

        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            SessionState.sellingManager.addBatchProduct(product);
        } else {
            SessionState.sellingManager.addProductToSelling(product);
        }

        if (product.getSdkProduct().isWeighting()) {
            SessionState.sellingManager.sellingState.weightCache = null;
            SessionState.sellingManager.sellingState.weightGroup = null;
        }
        if (SettingsLoader.autoPeelLogEnabled) {
            ElectronicScale scale = SessionState.electronicScale;
            if (scale != null)
                Logger.info("robin---->", "NormalHandler auto peeling = " + scale.autoPeel());
        }
    }
}
