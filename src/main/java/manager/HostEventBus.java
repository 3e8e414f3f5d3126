package manager;

import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.util.GsonUtil;
import host.HostClient;

/** Posts an event to the host terminal, beside the local bus. */
public class HostEventBus {
    public static void post(Object event) {
        HostClient.getInstance().forward(new ForwardRequest(GsonUtil.getGson().toJson(event)));
    }
}
