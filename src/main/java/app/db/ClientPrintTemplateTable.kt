/*
 * Creates the local table of client print templates and reads its rows back as
 * SyncClientPrintTemplate objects. queryTemplates takes an optional SQL selection whose ?
 * placeholders are bound from values, and it maps each row by fixed column position.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate

object ClientPrintTemplateTable : BaseTable() {

    init {
        tableName = "clientPrintTemplate"
    }

    override fun createTable(): Boolean {
        // uid has no AUTOINCREMENT, so its value comes from the caller. The inline -- notes are
        // SQL comments and do not affect the schema.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `templateType` SMALLINT(4) NOT NULL, -- 票据类型：0=收银小票，1=配送小票，2=厨打小票，3=接单小票，4=预结单，5=压桌单,6=发票小票，7=交接班小票，8=外卖退单小票
            `templateSize` SMALLINT(4) NOT NULL, -- 规格：0=58mm，1=80mm，2=110mm
            `name` VARCHAR(255) NOT NULL, -- 模板名称
            `metaData` TEXT NOT NULL, -- 前端保存后模板内容
            `jsonData` TEXT NOT NULL, -- 给客户端的模板内容，由metaData转换而来
            `isSystemDefault` SMALLINT(6) NOT NULL, -- 0=自定义模板，1=系统模板
            `systemTemplateFlag` VARCHAR(64) DEFAULT NULL, -- 为1时有值，标记使用哪个系统模板
            `thumbnailUrl` VARCHAR(255) NOT NULL, -- 缩略图路径
            `enable` SMALLINT(4) NOT NULL, -- -1=删除，0=未启用，1=启用
            `createDatetime` DATETIME NOT NULL,
            `sysUpdateDatetime` DATETIME NOT NULL,
            UNIQUE(`uid`));
            """.trimMargin()
        )
        return true
    }

    fun queryTemplates(searchKeywords: String?, values: Array<String>?): List<SyncClientPrintTemplate> {
        // A null selection returns every row. Null columns return all columns in table order, and
        // the numeric indices below depend on that order.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        val list = arrayListOf<SyncClientPrintTemplate>()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    list.add(
                        SyncClientPrintTemplate().apply {
                            // Index 0 is uid because this table has no separate id column.
                            this.uid = cursor.getLong(0)
                            this.userId = cursor.getLong(1)
                            this.templateType = cursor.getShort(2)
                            this.templateSize = cursor.getShort(3)
                            this.name = cursor.getString(4)
                            this.metaData = cursor.getString(5)
                            this.jsonData = cursor.getString(6)
                            this.isSystemDefault = cursor.getShort(7)
                            // systemTemplateFlag defaults to NULL, and getString then yields null.
                            this.systemTemplateFlag = cursor.getString(8)
                            this.thumbnailUrl = cursor.getString(9)
                            this.enable = cursor.getShort(10)
                            this.createDatetime = cursor.getString(11)
                            this.sysUpdateDatetime = cursor.getString(12)
                        }
                    )

                    cursor.moveToNext()
                }
            }
            // Runs after every row is copied out. An empty result skips the loop and still closes
            // the cursor.
            cursor.close()
        }
        return list
    }

}
