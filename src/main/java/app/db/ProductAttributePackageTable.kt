package app.db

/** The tag packages (a set of tags sold as one choice) of each product: one row a product and package. */
class ProductAttributePackageTable private constructor() : BaseTable() {

    init {
        tableName = "productAttributePackage"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`productAttributePackageUid` BIGINT(19), `productUid` BIGINT(19), `name` TEXT, `packageDisplayName` TEXT, " +
                "`packageType` INTEGER, `minTastes` INTEGER, `maxTastes` INTEGER, `enjoyDiscount` INTEGER);"
        )
        return true
    }

    companion object {
        @JvmStatic
        val instance: ProductAttributePackageTable by lazy { ProductAttributePackageTable() }
    }
}
