package hang;

import java.util.List;

import app.db.HangReceiptDao;
import app.settings.HangReceiptManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;

/** The receipts hung on this device: a new one kept and shown, or more products on one kept already. */
public class HangReceiptStore {

    public static void saveReceipt(HangReceipt hangReceipt) {
        HangReceiptManager.saveHangReceipt(hangReceipt);
    }

    /** Puts the products on the receipt and keeps it; a receipt not kept yet is kept as a new one. */
    public static void appendProducts(HangReceipt hangReceipt, List<Product> products) {
        if (hangReceipt.getProducts() != products) {
            hangReceipt.getProducts().addAll(products);
        }
        if (HangReceiptDao.getInstance().existsByUid(hangReceipt.getUid())) {
            HangReceiptDao.getInstance().update(hangReceipt);
        } else {
            saveReceipt(hangReceipt);
        }
    }
}
