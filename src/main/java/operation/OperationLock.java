/*
 * Carries out the waiting case-unpack requests of one operation, named by its type and uid. For
 * each request it loads the case rule and the piece product, unpacks one case locally through
 * `CaseProductApi`, and on success applies the stock changes and deletes the request. A request
 * whose rule or piece is missing, or whose unpack fails, stays stored for a later call. The method
 * is static synchronized, so calls to `process` never overlap.
 */
package operation;

import java.math.BigDecimal;
import java.util.List;

import app.db.CaseProductItemDao;
import app.db.ProductDao2;
import app.pay.CaseProductApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import db.CaseSyncDao;

/**
 * Carries out the case unpacks an operation (a stock flow) waits on, one operation at a time: each
 * one that succeeds is dropped from the waiting requests, a failed one stays.
 */
public class OperationLock {

    public static synchronized void process(String operateType, long operateUid) {
        CaseSyncDao dao = CaseSyncDao.getInstance();
        // The uid is passed as text because the query arguments are strings.
        List<SdkCaseProductRequest> requests = dao.queryRequests("operateType=? AND operateUid=?", new String[]{operateType, operateUid + ""});
        for (SdkCaseProductRequest request : requests) {
            List<SdkCaseProductItemForRetail> rules = CaseProductItemDao.getInstance().queryItems("uid=?", new String[]{request.getCaseProductItemRuleUId() + ""});
            SdkProduct piece = ProductDao2.getInstance().findByUid(request.getCaseItemProductUid());
            // Skipping without deleting keeps the request for a later run.
            if (rules.isEmpty() || piece == null) {
                continue;
            }
            // Only the first rule matching the uid is used.
            SdkCaseProductItemForRetail rule = rules.get(0);
            SdkProduct caseProduct = ProductDao2.getInstance().findByUid(rule.getCaseProductUid());
            ApiRespondData<List<SdkCaseProductResponse>> answer = CaseProductApi.unpackLocal(null, caseProduct,
                    new Product(piece, BigDecimal.ONE), request.getAtLeastNeedCaseItemProductStock(), rule, null);
            if (answer.isSuccess()) {
                // Stocks are updated before the request is deleted. A failed answer touches
                // neither.
                CaseProductApi.updateStocks(answer.getResult());
                dao.deleteRequest(request.getUnPackUid());
            }
        }
    }
}
