package cn.valririo.www.mo.appointment;

/** The last appointment number given and the day it was given on (AppSettings "saveAppointmentNo"). */
public class SaveAppointmentNoData {
    private String appointmentNo;
    private String dateTime;

    public SaveAppointmentNoData(String appointmentNo, String dateTime) {
        this.appointmentNo = appointmentNo;
        this.dateTime = dateTime;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
