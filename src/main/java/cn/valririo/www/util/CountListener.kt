/*
 * Callback interface that receives a single integer count through onCount.
 */
package cn.valririo.www.util

interface CountListener {
    fun onCount(count: Int)
}
