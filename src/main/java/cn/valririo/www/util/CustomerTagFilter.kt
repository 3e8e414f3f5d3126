/*
 * Removes from the given list, in place, every mapping whose customerTagUid has no matching uid
 * row in CustomerTagTable.
 */
package cn.valririo.www.util

import db.CustomerTagTable
import cn.valririo.www.mo.CustomerTagMapping

fun removeUnboundTags(customerTagMappings: MutableList<CustomerTagMapping>) {
    val needToRemove = ArrayList<CustomerTagMapping>(8)
    for (tagMapping in customerTagMappings) {
        val loadTags = CustomerTagTable.getInstance().query(
            "uid=?",
            arrayOf("" + tagMapping.customerTagUid)
        )
        if (loadTags.isEmpty()) {
            needToRemove.add(tagMapping)
        }
    }
    // Removals are collected first, so the list is not modified while it is being iterated.
    customerTagMappings.removeAll(needToRemove)
}
