package cn.valririo.www.otto;

/** An appointment was saved (type 0), so the lists showing appointments load again. */
public class AppointmentEvent {
    private final int type;

    public AppointmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
