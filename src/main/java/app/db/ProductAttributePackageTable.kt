package app.db

/** The tag packages (a set of tags sold as one choice), by uid. */
class ProductAttributePackageTable private constructor() : BaseTable() {

    init {
        tableName = "productAttributePackage"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`productAttributePackageUid` BIGINT(19), `productUid` BIGINT(19), `name` TEXT);"
        )
        return true
    }

    companion object {
        @JvmStatic
        val instance: ProductAttributePackageTable by lazy { ProductAttributePackageTable() }
    }
}
