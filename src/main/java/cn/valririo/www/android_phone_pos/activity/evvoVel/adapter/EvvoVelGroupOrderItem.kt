/*
 * Holds one order detail row, either a single pending item or a list of combo items, with its
 * batch, uid and type, and can be passed through a Parcel. writeToParcel and createFromParcel must
 * keep the same field order: the single item, a 0 or 1 flag for the combo list, then size and
 * items when the flag is 1, then the batch, uid and type. Changing one side without the other
 * breaks every read that follows.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.adapter

import android.os.Parcel
import android.os.Parcelable
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrderItem

data class EvvoVelGroupOrderItem(
    val pendingOrderItem: PendingOrderItem?,
    val combPendingOrderItems: List<PendingOrderItem>?,
    val orderBatch: OrderBatch,
    val uid: Long,
    val type: Int = 0
): Parcelable {

    /**
     * Uses the single item's order uid, else the first combo item's; !! throws when both are null.
     */
    fun getOrderUid(): Long {
        return (pendingOrderItem ?: combPendingOrderItems!![0]).pendingOrderUid
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(pendingOrderItem)
        // The flag keeps null apart from empty: null writes only 0, an empty list writes 1 and
        // size 0, and two items write 1, 2, then each item.
        if (combPendingOrderItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(combPendingOrderItems.size)
            combPendingOrderItems.forEach {
                parcel.writeSerializable(it)
            }
        }

        parcel.writeSerializable(orderBatch)
        parcel.writeLong(uid)
        parcel.writeInt(type)
    }

    companion object CREATOR : Parcelable.Creator<EvvoVelGroupOrderItem> {
        override fun createFromParcel(source: Parcel): EvvoVelGroupOrderItem {
            // The single item may have been written as null, so the cast allows null.
            val pendingOrderItem = source.readSerializable() as PendingOrderItem?
            val hasCombItems = source.readInt()
            val combPendingOrderItems = if (hasCombItems == 0) {
                null
            } else {
                val size = source.readInt()
                // Reads exactly the written count of items, in the order they were written.
                List(size, init = {
                    source.readSerializable() as PendingOrderItem
                })
            }
            val orderBatch = source.readSerializable() as OrderBatch
            val uid = source.readLong()
            val type = source.readInt()
            return EvvoVelGroupOrderItem(pendingOrderItem, combPendingOrderItems, orderBatch, uid, type)
        }

        override fun newArray(size: Int): Array<EvvoVelGroupOrderItem?> {
            // Slots start as null, as the Parcelable.Creator contract requires.
            return arrayOfNulls(size)
        }
    }
}
