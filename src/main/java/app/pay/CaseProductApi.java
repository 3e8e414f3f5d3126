package app.pay;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

/**
 * Unpacks case products into the pieces sold from them: on the server, or on this device when the
 * server can't be reached. Each answer lists the new stock of the case product and of its piece.
 */
public class CaseProductApi {

    public static void requestUnpack(SdkCaseProductRequest request, int requestType, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("unPackUid", request.getUnPackUid());
        params.put("caseItemProductUid", request.getCaseItemProductUid());
        params.put("atLeastNeedCaseItemProductStock", request.getAtLeastNeedCaseItemProductStock());
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/caseProduct/unpack"), null, params,
                SdkCaseProductResponse[].class, requestType, callback);
    }

    /**
     * Opens as few cases as give the piece at least the needed stock (none when it has enough); each case gives the item's
     * piece quantity and its pieces cost the case's buy price shared among them.
     */
    public static ApiRespondData<List<SdkCaseProductResponse>> unpackLocal(String tag, SdkProduct caseProduct, Product itemProduct,
                                                                           BigDecimal needStock, SdkCaseProductItemForRetail item, Integer requestType) {
        ApiRespondData<List<SdkCaseProductResponse>> answer = new ApiRespondData<>();
        answer.setTag(tag);
        if (requestType != null) {
            answer.setRequestType(requestType);
        }
        SdkProduct piece = itemProduct.getSdkProduct();
        BigDecimal pieceStock = piece.getStock() == null ? BigDecimal.ZERO : piece.getStock();
        BigDecimal caseStock = caseProduct == null || caseProduct.getStock() == null ? BigDecimal.ZERO : caseProduct.getStock();
        BigDecimal perCase = item.getCaseItemProductQuantity();
        BigDecimal cases = needStock.subtract(pieceStock).max(BigDecimal.ZERO).divide(perCase, 0, RoundingMode.UP);
        if (caseProduct == null || caseStock.compareTo(cases) < 0) {
            answer.setSuccess(false);
            answer.setMessages(new String[]{ManagerApp.getInstance().getString(R.string.stock_not_enough)});
            return answer;
        }
        BigDecimal pieceBuyPrice = caseProduct.getBuyPrice() == null ? piece.getBuyPrice()
                : caseProduct.getBuyPrice().divide(perCase, 4, RoundingMode.HALF_UP);
        List<SdkCaseProductResponse> stocks = new ArrayList<>();
        stocks.add(new SdkCaseProductResponse(caseProduct.getUid(), caseStock.subtract(cases), caseProduct.getBuyPrice()));
        stocks.add(new SdkCaseProductResponse(piece.getUid(), pieceStock.add(cases.multiply(perCase)), pieceBuyPrice));
        answer.setSuccess(true);
        answer.setResult(stocks);
        return answer;
    }

    /** Writes the answered stocks into the product table. */
    public static void updateStocks(List<SdkCaseProductResponse> stocks) {
        for (SdkCaseProductResponse stock : stocks) {
            ProductDao2.getInstance().updateStock(stock.getProductUid(), stock.getStock());
        }
    }
}
