package appointment

import android.content.Context
import android.content.Intent
import api2.ApiConfig

/** Shares an appointment with the customer: a link to it on the cloud, sent through the system share sheet. */
class AppointmentShareUtil private constructor() {

    fun buildShareLink(uid: Long): String {
        return ApiConfig.buildUrl(ApiConfig.baseUrl, "appointment/share?uid=$uid")
    }

    fun share(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        val instance: AppointmentShareUtil by lazy { AppointmentShareUtil() }
    }
}
