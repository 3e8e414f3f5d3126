/*
 * Builds a text nutrient table for a ticket. It gathers nutrient rows per product from
 * ProductNutrientDao, passing each line's quantity, and merges rows that share a nutrient uid by
 * adding their quantities. Each row is laid out as name, amount with unit, and a daily-intake
 * percentage. The products come from getList() when showNutrientTable() is on and the list has
 * items, and otherwise from nutrientTableStr. If neither has items, the result is null. Column
 * widths and the heading depend on maxLineLen and DeviceUtil.isIngredientMode().
 */
package cn.valririo.www.hardware.printer.oject

import db.ProductNutrientDao
import logging.Logger
import cn.valririo.www.mo.SdkProductNutrient
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 拼接营养成份表内容
 */
fun BaseTicketPrinter.formatNutrientTable(): String? {
    var nutrientContent: String? = null
    // Returns null unless one of the two sources has items. A null nutrientTableStr counts as
    // empty here.
    if (!(showNutrientTable() && getList().isNotEmpty()) && !(nutrientTableStr?.isNotEmpty() == true)) {
        return null
    }


    val productNutrients: MutableList<SdkProductNutrient> = ArrayList()


    if (showNutrientTable() && getList().isNotEmpty()) {
        for (product in getList()) {
            val nutrients: List<SdkProductNutrient> = ProductNutrientDao.getInstance().getNutrients(product.sdkProduct.uid, product.qty)
            if (nutrients.isNotEmpty()) {
                productNutrients.addAll(nutrients)
            }
        }
    } else {
        // Reached only when the first source is unusable, so the check above guarantees that
        // nutrientTableStr is non-null and not empty.
        for (ticketitem in nutrientTableStr!!) {
            val nutrients: List<SdkProductNutrient> = ProductNutrientDao.getInstance().getNutrients(ticketitem.sdkProduct.uid, ticketitem.quantity)
            if (nutrients.isNotEmpty()) {
                productNutrients.addAll(nutrients)
            }
        }

    }

    // When no product yields nutrients, the result stays null rather than a heading with no rows.
    if (productNutrients.size > 0) {
        mergeNutrientsByUid(productNutrients)
        val sb = StringBuilder()
        val nutrientTitle: String?
        var lineFormat: String? = null
        // len02 is the name column width and len01 the amount column width. Lines of 32 or fewer
        // characters use 12 and 8; wider lines use 22 and 12.
        var len02 = 12

        var len01=8
        if (maxLineLen <= 32) {
            len02 = 12
            nutrientTitle = if (DeviceUtil.isIngredientMode()) {
                "用品成份             数值   单位" + "\n"
            } else {
                "项目             含量 每日摄入量" + "\n"

            }
            lineFormat = "#{项目} #{含量} #{每日摄入量}\n"

        } else {
            len02 = 22

            nutrientTitle = if (DeviceUtil.isIngredientMode()) {
                "用品成份                            数值    单位" + "\n"
            } else {
                "项目                            含量  每日摄入量" + "\n"

            }
            lineFormat = "#{项目}  #{含量}  #{每日摄入量}\n"

            len01 = 12


        }
        sb.append(nutrientTitle)

        for (productNutrient in productNutrients) {
            val nutrientNameStr: String = StringUtil.fitToWidth(len02, productNutrient.getNutrientName(), printer)
            val qtyStr: String = StringUtil.padLeft(' ', len01,
                    NumberUtil2.formatDecimal(productNutrient.getQuantity()) + productNutrient.getNutrientUnitName()
                    , printer)

            // 营养成份表每日摄入量
            val qtyDayStr: String
            val qtyDay = productNutrient.standardQuantity
            // The percentage is computed only for a positive standard quantity, which avoids
            // dividing by zero. The quotient is rounded to two decimals before multiplying, so 30
            // over 120 gives 0.25 and then 25%, and 1 over 3 gives 0.33 and then 33%. Otherwise
            // the column is blank.
            if (qtyDay != null && qtyDay.compareTo(BigDecimal.ZERO) > 0) {
                qtyDayStr = StringUtil.padLeft(' ', 10,
                        NumberUtil2.formatDecimal(productNutrient.getQuantity().divide(qtyDay, 2, RoundingMode.HALF_UP)
                                .multiply(NumberUtil2.ONE_HUNDRED)) + "%"
                        , printer)

                Logger.debug("chl", "=====qtyDayStr ===$qtyDayStr")


            } else {
                qtyDayStr = ""
            }

            // Fills the placeholders of the format chosen above; both width branches set
            // lineFormat.
            val rowStr: String = lineFormat!!.replace("#{项目}", nutrientNameStr)
                    .replace("#{含量}", qtyStr).replace("#{每日摄入量}", qtyDayStr)

            sb.append(rowStr)
        }

        nutrientContent = sb.toString()

    }
    return nutrientContent

}


/**
 * Collapses rows with the same nutrientUid into one row: the latest row object is kept, with its
 * quantity set to the running sum. For example, quantities 2, 3 and 5 for one uid leave a single
 * row holding 10. The list is refilled in place from the map's values, so the row order follows
 * HashMap iteration rather than input order.
 */
private fun mergeNutrientsByUid(sdkProductNutrients: MutableList<SdkProductNutrient>) {

    val collectMap: MutableMap<Any?, SdkProductNutrient> = HashMap<Any?, SdkProductNutrient>()

    for (sdkProductNutrient in sdkProductNutrients) {
        if (collectMap.containsKey(sdkProductNutrient.nutrientUid)) {
            val existingNutrient = collectMap[sdkProductNutrient.nutrientUid]
            val totalQuantity = existingNutrient!!.quantity.add(sdkProductNutrient.quantity)
            sdkProductNutrient.quantity = totalQuantity
            collectMap[sdkProductNutrient.nutrientUid] = sdkProductNutrient
        } else {
            collectMap[sdkProductNutrient.nutrientUid] = sdkProductNutrient
        }
    }

    sdkProductNutrients.clear()
    sdkProductNutrients.addAll(collectMap.values)

}
