package pos

/**
 * What a dish row of the table order detail may show. The value is what the comma separated
 * AppSettings.getEvvoVelOrderDetailShowInfoSetting() list holds (default "0").
 */
enum class ProductDisplaySetting(val value: String) {
    ProductSubtotal("0"),
    ProductUnit("1")
}
