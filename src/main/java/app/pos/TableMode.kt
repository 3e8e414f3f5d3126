package app.pos

/** What a tap on a table does in the table list. */
enum class TableMode {
    Normal,
    TableSelect,
    CombineTable,
    ExchangeTable
}
