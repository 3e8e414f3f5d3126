package app.pos

/**
 * The extra info a table tile may show. The value is what the comma separated
 * AppSettings.getEvvoVelTableShowInfoSetting() list holds (default "0,1").
 */
enum class TableShowInfoType(val value: String) {
    TableBookTime("0"),
    PeopleCnt("1"),
    ServedQty("2"),
    CustomerLevel("3")
}
