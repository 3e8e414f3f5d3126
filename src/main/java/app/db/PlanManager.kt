package app.db

import app.settings.AppSettings

/** The system setting plan that the back office assigns to this client. */
object PlanManager {
    /** A plan is in force once its uid is stored. */
    fun isPlanEnabled(): Boolean = AppSettings.getCurrentClientSystemSettingPlanUid() != 0L
}
