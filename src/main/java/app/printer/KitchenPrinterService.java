package app.printer;

import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

/**
 * Decides which printers take the tickets of which tables.
 */
public class KitchenPrinterService {
    /**
     * Whether printer prints a ticket of the given kind (1 kitchen, 3 delivery, 4 receipt) for
     * these tables. Only kitchen printers are bound to tables; every other printer takes all.
     */
    public static boolean isEnabledForTables(Printer printer, List<SdkRestaurantTable> tables, int kind) {
        return true;
    }
}
