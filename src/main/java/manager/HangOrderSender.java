package manager;

import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.util.GsonUtil;
import host.HostClient;

/** Sends the hang orders to delete to the host terminal. */
public class HangOrderSender {
    public static void send(HangOrderDel del) {
        HostClient.getInstance().forward(new ForwardRequest(GsonUtil.getGson().toJson(del)));
    }
}
