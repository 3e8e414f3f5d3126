/*
 * Shows a read-only detail card for one product passed in the launching intent: image, name,
 * stock, price, attributes, goods number and stock position. onCreate fills the embedded part card
 * from the product, hides rows that came out empty, and only then sets the content view. Device
 * settings choose the stock label and whether goods number and stock position appear.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale

import android.os.Bundle
import android.view.View
import app.navigation.ResourceUtil
import app.ticket.calc.SellingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ItemStockSearchPartBinding
import cn.valririo.www.android_phone_pos.databinding.PopProductStockPositionBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProduct

class PopProductStockPosition : BaseActivity() {
    private lateinit var binding: PopProductStockPositionBinding
    private lateinit var partBinding: ItemStockSearchPartBinding

    private lateinit var sdkProduct: SdkProduct

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopProductStockPositionBinding.inflate(layoutInflater)
        partBinding = binding.partLl

        // The cast throws if the "sdkProduct" extra is missing or not a SdkProduct, so the caller
        // must always supply one under that key.
        sdkProduct = intent?.getSerializableExtra("sdkProduct") as SdkProduct

        TextUtil.loadProductImage(partBinding.img, sdkProduct.barcode, ResourceUtil.getDefaultImage())
        partBinding.nameTv.text = sdkProduct.name

        // Only the label changes with the mode; the value shown is sdkProduct.stock either way.
        if (DeviceUtil.isAllStockMode()) {
            partBinding.stockLabelTv.text = getString(R.string.all_stock_str)
        } else {
            partBinding.stockLabelTv.text = getString(R.string.stock)
        }
        partBinding.stockTv.text = NumberUtil2.dcm2String(sdkProduct.stock)
        partBinding.priceTv.text = TextUtil.formatPrice(NumberUtil2.dcm2String(sdkProduct.sellPrice))

        // Cleared first so the length check below sees only this product's attribute text.
        partBinding.attributeTv.text = ""


        val attributeStr = SellingManager.getPlainAttribute(sdkProduct)
        if (StringUtil.isNotNullOrEmpty(attributeStr)) {
            partBinding.attributeTv.append(attributeStr)
        }
        if (partBinding.attributeTv.length() > 0) {
            partBinding.attributeTv.visibility = View.VISIBLE
        } else {
            partBinding.attributeTv.visibility = View.GONE
        }

        // Either setting turns on both the goods number row, built from attribute4, and the stock
        // position text.
        if (DeviceUtil.showGoodsNumber() || DeviceUtil.showStockPosition()) {
            partBinding.goodsNumberTv.text = ""
            val attribute4 = sdkProduct.attribute4
            if (!StringUtil.isNullOrEmpty(attribute4)) {
                partBinding.goodsNumberTv.append(getString(R.string.goods_number_ph, attribute4))
                partBinding.goodsNumberTv.visibility = View.VISIBLE
            } else {
                partBinding.goodsNumberTv.visibility = View.GONE
            }

            //库存货位扩展属性
            if (sdkProduct.productCommonAttribute != null) {
                val stockPosition = sdkProduct.productCommonAttribute.stockPosition
                if (!StringUtil.isNullOrEmpty(stockPosition)) {
                    // With no stock position, stockPositionTv keeps whatever text the layout gave
                    // it.
                    binding.stockPositionTv.setText(stockPosition)
                }
            }
        } else {
            partBinding.goodsNumberTv.visibility = View.GONE
        }

        setContentView(binding.root)
    }

    companion object {
    }
}
