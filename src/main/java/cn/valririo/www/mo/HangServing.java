package cn.valririo.www.mo;

import java.util.List;

/** A hang job that reports served lines of hung orders to the host device. */
public class HangServing extends HangTicket {
    private List<SocketHangServing> socketHangServings;

    public List<SocketHangServing> getSocketHangServings() {
        return socketHangServings;
    }

    public void setSocketHangServings(List<SocketHangServing> socketHangServings) {
        this.socketHangServings = socketHangServings;
    }
}
