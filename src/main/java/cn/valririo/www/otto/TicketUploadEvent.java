package cn.valririo.www.otto;

import java.util.HashMap;

/** Uploaded tickets: each ticket uid with the sent state the upload left it in. */
public class TicketUploadEvent {
    private final HashMap<Long, Integer> uploadStates;

    public TicketUploadEvent(HashMap<Long, Integer> uploadStates) {
        this.uploadStates = uploadStates;
    }

    public HashMap<Long, Integer> getUploadStates() {
        return uploadStates;
    }
}
