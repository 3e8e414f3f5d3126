package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** A booking held on a table: when the guests come and how many. */
public class AppointmentTableStatus implements Serializable {
    private String appointmentTime;
    private int numberOfPeople;

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }
}
