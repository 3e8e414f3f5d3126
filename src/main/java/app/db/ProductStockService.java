package app.db;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;

/** Keeps the stock held back by hung receipts in step with them (HangStockDao). */
public class ProductStockService {
    private static final ProductStockService instance = new ProductStockService();

    public static ProductStockService getInstance() {
        return instance;
    }

    public void addReceiptStock(HangReceipt hangReceipt) {
        HangStockDao.getInstance().insert(hangReceipt);
    }

    public void updateReceiptStock(HangReceipt hangReceipt) {
        HangStockDao.getInstance().deleteByReceipt(hangReceipt);
        HangStockDao.getInstance().insert(hangReceipt);
    }

    /** Reads the product's stock again from the database. */
    public void addProductStock(Product product) {
        ProductDao2.getInstance().refreshStock(product);
    }
}
