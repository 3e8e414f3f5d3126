package app.db

/** SQL pieces the stock-check queries share. */
object SqlHelper {
    /** The total of a grouped quantity column. */
    fun buildQuantitySql(column: String): String = "SUM($column)"
}
