package cart;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Product;

/** Products entered but not yet put into the sale; kept in memory only. */
public class PendingEntries {
    public static final List<Product> items = new ArrayList<>();
}
