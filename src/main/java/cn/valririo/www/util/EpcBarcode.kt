/*
 * Converts RFID EPC hex strings to base-36 barcodes and checks whether a real RFID reader is
 * selected. Both converters require the EPC to end in "a" or "A". They drop the last six
 * characters and read the rest as hexadecimal. epcToBarcode accepts only lengths 24 and 32, while
 * shortEpcToBarcode accepts any length above 6.
 */
package cn.valririo.www.util

import logging.Logger
import app.data.SessionState
import java.math.BigInteger
import rfid.NullRfidDevice

fun epcToBarcode(epcString: String?): String? {
    val temp = epcString
    if (temp.isNullOrEmpty()) {
        // Null or empty input is returned as given, while other rejected input returns null.
        return temp
    }
    val addType = "a"

    val epcLen = temp.length
    // epc为24和32位的才做转换
    return if (epcLen == 24 || epcLen == 32) {
        val typeStr = temp.substring(epcLen - 6)
        if (typeStr.lowercase().endsWith(addType)) {
            val encode = temp.substring(0, epcLen - 6)
            // 十六进制转换成36进制
            val barcode = BigInteger(encode, 16).toString(36)
            Logger.logTagged("mkkkk ", " >>>>barcode>>>$barcode ")
            barcode
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * 任意长度（大于6位）的EPC转换为条码
 */
fun shortEpcToBarcode(epcString: String?): String? {
    val temp = epcString
    if (temp.isNullOrEmpty()) {
        return temp
    }
    val epcLen = temp.length
    if (epcLen > 6) {
        val typeStr = temp.substring(epcLen - 6)
        if (typeStr.lowercase().endsWith("a")) {
            // Non-hex characters in the remaining prefix make the BigInteger constructor throw
            // NumberFormatException.
            val encode = temp.substring(0, epcLen - 6)
            // 十六进制转换成36进制
            val barcode = BigInteger(encode, 16).toString(36)
            Logger.logTagged("mkkkk ", " >>>>barcode>>>$barcode ")
            return barcode
        }
    }
    return null
}

/**
 * 当前已选 RFID 设备是否为真实设备（非空且不是 NullRfidDevice）
 */
fun isSelectedDeviceReady(): Boolean {
    return SessionState.rfidReader != null && SessionState.rfidReader !is NullRfidDevice
}
