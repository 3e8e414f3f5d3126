package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of appointments.
 */
public class AppointmentByPageRespond implements Serializable {
    private List<Appointment> appointments;

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
    }
}
