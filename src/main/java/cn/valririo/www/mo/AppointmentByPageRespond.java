package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One page of appointments; a full page (pageSize of them) means more may follow.
 */
public class AppointmentByPageRespond implements Serializable {
    private Appointment[] appointments;
    private int pageSize;

    public Appointment[] getAppointments() {
        return appointments;
    }

    public void setAppointments(Appointment[] appointments) {
        this.appointments = appointments;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
