package cn.valririo.www.vo

/** An RFID card read for a product, waiting to be sent as a binding; equal cards of one product are one upload. */
data class SyncRfidProductBindingUpload(val productUid: Long, val rfidCardId: String?)
