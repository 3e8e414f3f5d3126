package host;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import logging.Logger;

/**
 * A client terminal's link to its host terminal. The transport to the host is not part of this
 * code: forwarded requests wait in the outbox, in order, until something takes them.
 */
public class HostClient {
    private static final HostClient INSTANCE = new HostClient();
    private final List<ForwardRequest> outbox = new ArrayList<>();

    public static HostClient getInstance() {
        return INSTANCE;
    }

    public synchronized void forward(ForwardRequest request) {
        Logger.info("forward to host: ", request.getContent());
        outbox.add(request);
    }

    /** The requests not yet taken, oldest first; taking them empties the outbox. */
    public synchronized List<ForwardRequest> takeAll() {
        List<ForwardRequest> requests = new ArrayList<>(outbox);
        outbox.clear();
        return requests;
    }
}
