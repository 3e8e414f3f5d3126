package cn.valririo.www.vo

/** A shelf (or a category, in category collecting) with the scheme tasks counted on it; one setting per uid. */
class StocktakingShelvesSetting : java.io.Serializable {
    var uid: Long = 0
    var userId: Int = 0
    var name: String = ""
    var number: String = ""
    var status: Int = 0
    val tasks = ArrayList<StocktakingSchemeTask>()

    fun addTask(task: StocktakingSchemeTask) {
        tasks.add(task)
    }

    override fun equals(other: Any?): Boolean = other is StocktakingShelvesSetting && other.uid == uid

    override fun hashCode(): Int = uid.hashCode()
}
