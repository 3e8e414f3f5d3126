package app.data;

import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.vo.SdkCategoryOption;

/** The product categories as the product and stock screens list them. */
public class CartController {

    /**
     * The store's category options: the top-level ones, each followed by its sub-categories when
     * withSubCategories is set; withParents false leaves out the top-level ones that have
     * sub-categories listed.
     */
    public static List<SdkCategoryOption> getCategoryOptions(boolean withSubCategories, boolean withParents) {
        LinkedList<SdkCategoryOption> options = new LinkedList<>();
        for (SdkCategoryOption option : SessionState.categoryOptions) {
            List<SdkCategoryOption> subs = withSubCategories && option.getSdkCategory() != null
                    ? SessionState.subCategoryMap.get(option.getSdkCategory().getUid()) : null;
            if (withParents || subs == null || subs.isEmpty()) {
                options.add(option);
            }
            if (subs != null) {
                options.addAll(subs);
            }
        }
        return options;
    }
}
