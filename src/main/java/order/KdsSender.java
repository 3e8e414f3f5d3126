/*
 * Each public method packs its values into a map, and `send` turns that map into JSON with Gson
 * and forwards it through `HostClient` as a `ForwardRequest`.
 */
package order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkTicketItem;
import host.HostClient;

/** Sends tickets and orders to the kitchen display, through the host terminal. */
public class KdsSender {
    public static void sendTicket(Ticket ticket, List<SdkTicketItem> items, int printType) {
        Map<String, Object> message = new HashMap<>();
        message.put("ticketUid", ticket.getSdkTicket().getUid());
        message.put("items", items);
        message.put("printType", printType);
        send(message);
    }

    public static void sendOrder(Map<String, Object> order, int printType, int refund, String remark, String markNo) {
        // The order map is copied, so the keys added below overwrite same-named entries only in
        // the message, never in the caller's map.
        Map<String, Object> message = new HashMap<>(order);
        message.put("printType", printType);
        message.put("refund", refund);
        message.put("remark", remark);
        message.put("markNo", markNo);
        send(message);
    }

    /**
     * Here `refund` goes out as a JSON boolean, while `sendOrder` sends it as an int.
     */
    public static void sendItems(Ticket ticket, List<SdkTicketItem> items, boolean refund) {
        Map<String, Object> message = new HashMap<>();
        message.put("ticketUid", ticket.getSdkTicket().getUid());
        message.put("items", items);
        message.put("refund", refund);
        send(message);
    }

    private static void send(Map<String, Object> message) {
        HostClient.getInstance().forward(new ForwardRequest(GsonUtil.getGson().toJson(message)));
    }
}
