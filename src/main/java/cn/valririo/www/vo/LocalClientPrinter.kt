package cn.valririo.www.vo

/** A store printer with the IP address this device reaches it at. */
class LocalClientPrinter : java.io.Serializable {
    lateinit var clientPrinter: SdkClientPrinter
    var ip: String? = null

    /** The print types the printer takes, as its rule names them. */
    val showPrinterTypeContent: String
        get() = clientPrinter.clientPrintTypeRule ?: ""
}
