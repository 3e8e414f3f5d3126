package local;

import java.math.BigDecimal;
import java.util.List;

import app.db.ProductDao2;
import app.db.TicketDao;
import app.db.TicketExtDao;
import app.db.TicketItemStore;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;

/** Stores a sold ticket with its items and extra fields, and the stock it moves. */
public class TicketPersistence {
    /** False when the ticket or one of its items could not be inserted. */
    public static boolean save(Ticket ticket, List<SdkTicketItem> items, TicketExt ticketExt) {
        if (TicketDao.getInstance().insertTicket(ticket) == -1) {
            return false;
        }
        boolean itemsSaved = TicketItemStore.getInstance().insertItems(items);
        if (ticketExt != null) {
            TicketExtDao.getInstance().insert(ticket.getSdkTicket().getUid(), ticketExt);
        }
        return itemsSaved;
    }

    /** Gives each stored add the items stored under its uid, so they are uploaded with it. */
    public static void prepareUpload(List<SdkTicketAdd> ticketAdds) {
        for (SdkTicketAdd add : ticketAdds) {
            add.setTicketItems(TicketItemStore.getInstance().searchAddItems("ticketUid=?", new String[]{"" + add.getUid()}));
        }
    }

    /** Takes the sold quantities out of stock on a sale, and puts them back on a refund. */
    public static void updateStock(List<Product> products, boolean sale) {
        ProductDao2 productDao = ProductDao2.getInstance();
        for (Product product : products) {
            long uid = product.getSdkProduct().getUid();
            BigDecimal qty = product.getQty();
            BigDecimal stock = productDao.getStockByUid(uid);
            productDao.updateStock(uid, sale ? stock.subtract(qty) : stock.add(qty));
        }
    }
}
