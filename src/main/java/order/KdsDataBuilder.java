package order;

import java.util.HashMap;
import java.util.Map;

import app.ticket.calc.SellingData;

/** The order a kitchen display shows: the sale's lines, its table and its pending order. */
public class KdsDataBuilder {
    public Map<String, Object> build(SellingData sellingData, long tableUid, long pendingOrderUid) {
        Map<String, Object> data = new HashMap<>();
        data.put("products", sellingData.products);
        data.put("tableUid", tableUid);
        data.put("pendingOrderUid", pendingOrderUid);
        return data;
    }
}
