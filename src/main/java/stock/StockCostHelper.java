/*
 * Turns a product's recipe items into stock cost rows. The items are read from the case product
 * item table by product uid, and each row names the item's product, unit and quantity.
 */
package stock;

import android.content.Context;

import java.util.ArrayList;

import app.db.CaseProductItemDao;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.StockCost;

/** The stock a produced product costs: one row per item of its recipe, for one unit produced. */
public class StockCostHelper {

    public static ArrayList<StockCost> findStockCosts(Context context, long productUid) {
        ArrayList<StockCost> costs = new ArrayList<>();
        // Rows are selected by caseProductUid, and a product with no recipe rows yields an empty
        // list.
        for (SdkCaseProductItemForRetail item : CaseProductItemDao.getInstance().queryItems("caseProductUid=?", new String[]{String.valueOf(productUid)})) {
            StockCost cost = new StockCost();
            cost.setProductUid(item.getCaseItemProductUid());
            cost.setProductUnitUid(item.getCaseItemProductUnitUid());
            cost.setProductUnitQuantity(item.getCaseItemProductQuantity());
            costs.add(cost);
        }
        return costs;
    }
}
