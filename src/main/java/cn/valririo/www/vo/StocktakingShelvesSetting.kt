package cn.valririo.www.vo

/**
 * A shelf (or a category, in category collecting) with the scheme tasks counted on it; one setting per uid.
 * Its status (0 waiting, 1 being counted, 2 submitted, -1 void) is that of its last task.
 */
class StocktakingShelvesSetting : java.io.Serializable {
    var uid: Long = 0
    var userId: Int = 0
    var name: String = ""
    var number: String = ""
    var status: Int = 0
    val tasks = ArrayList<StocktakingSchemeTask>()

    fun addTask(task: StocktakingSchemeTask) {
        tasks.add(task)
        status = task.status
    }

    override fun equals(other: Any?): Boolean = other is StocktakingShelvesSetting && other.uid == uid

    override fun hashCode(): Int = uid.hashCode()
}
