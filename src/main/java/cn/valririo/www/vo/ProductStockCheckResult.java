/*
 * Holds a flag and a list of products, and joins those products' names into one comma-separated
 * string.
 */
package cn.valririo.www.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the stock covers a sale, and the case (bundle) products that fall short.
 */
public class ProductStockCheckResult {
    private boolean result;
    /**
     * Starts as an empty list and has no setter, so getCaseProductNames never meets a null list;
     * callers add through the returned list.
     */
    private List<SdkProduct> caseProducts = new ArrayList<>();

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<SdkProduct> getCaseProducts() {
        return caseProducts;
    }

    public String getCaseProductNames() {
        StringBuilder names = new StringBuilder();
        for (SdkProduct p : caseProducts) {
            // A comma goes only before the second and later names: products A then B give "A,B",
            // and an empty list gives an empty string.
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(p.getName());
        }
        return names.toString();
    }
}
