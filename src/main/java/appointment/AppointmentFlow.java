package appointment;

import android.app.Activity;

import app.callback.ApiCallback;
import app.callback.HttpClient;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;

/** The steps that a ticket's appointment takes when the ticket is reversed. */
public class AppointmentFlow {

    /** True when the appointment may stay; one that is not deleted yet (status -1) goes with the reverse. */
    public static boolean confirmAppointment(String message, Activity activity, Appointment appointment) {
        return appointment.getStatus() == -1;
    }

    /** Hands an appointment delete answer that came on the bus to the delete's callback. */
    public static void handleDeleteResult(Activity activity, ApiRespondData data, Appointment appointment, ApiCallback callback) {
        HttpClient.deliver(data, callback);
    }
}
