/*
 * Full-screen swipeable gallery for the Product passed in the intent, starting at the requested
 * position. onCreate fills imageUrls once, in page order. It uses the product's own images when
 * present, otherwise database images by barcode with the cover first, and finally the SPU cover
 * image. The inner adapter and view holder read that same list for the page count and URLs, and a
 * page callback keeps the "n/total" indicator in step.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import api2.ApiConfig
import app.db.ProductImageDao
import app.db.ProductSpuImageDao
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductSpuImage
import com.github.chrisbanes.photoview.PhotoView
import imageloader.ImageLoader
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class PicturePreviewActivity : BaseActivity() {
    private val imageUrls = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)
        val product = intent.getSerializableExtra("product") as Product
        val position = intent.getIntExtra("position", 0)
        findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.getName()
        findViewById<ImageView>(ViewIds.close_iv).setOnClickListener({ v: View -> finish() })
        val images = product.getImages()
        // The product's own images win; the database is queried only when they are null or empty.
        if (images != null && images.isNotEmpty()) {
            for (image in images) {
                imageUrls.add(ApiConfig.imageBaseUrl + image.imageUrl)
            }
        } else {
            val productImages: List<SdkProductImage> = ProductImageDao.getInstance().queryImages("barcode=?", arrayOf(product.sdkProduct.getBarcode()))
            var frontImage: String? = null
            for (image in productImages) {
                // Cover rows are held back and inserted at the front, e.g. paths [b, a(cover), c]
                // become [a, b, c]; with several covers only the last one is kept.
                if (image.isCover == 1) {
                    frontImage = ApiConfig.imageBaseUrl + image.path
                    continue
                }
                imageUrls.add(ApiConfig.imageBaseUrl + image.path)
            }
            if (frontImage != null) {
                imageUrls.add(0, frontImage)
            }
            // The SPU cover is the last fallback; if it is also missing the list stays empty and
            // the pager shows no pages.
            if (imageUrls.isEmpty()) {
                val image: SdkProductSpuImage? = ProductSpuImageDao.getInstance().getCoverImage(product.sdkProduct)
                if (image != null) {
                    imageUrls.add(ApiConfig.imageBaseUrl + image.path)
                }
            }
        }
        findViewById<ViewPager2>(ViewIds.vp).setAdapter(PagerAdapter())
        findViewById<ViewPager2>(ViewIds.vp).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Pages are 0-based but the indicator is 1-based: page 2 of 5 shows "3/5".
                val indicator = (position + 1).toString() + "/" + imageUrls.size
                findViewById<TextView>(ViewIds.indicator_tv).text = indicator
            }
        })
        // Posted so the jump runs after the pager is attached; 0 is already the default page and
        // out-of-range positions are ignored.
        findViewById<ViewPager2>(ViewIds.vp).post(Runnable {
            if (position > 0 && position < imageUrls.size) {
                findViewById<ViewPager2>(ViewIds.vp).setCurrentItem(position)
            }
        })
    }

    inner class PagerAdapter : RecyclerView.Adapter<PagerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
            val root = layoutInflater.inflate(R.layout.item_picture_preview, parent, false)
            return PagerViewHolder(root)
        }

        override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
            holder.bindImage()
        }

        override fun getItemCount(): Int {
            return imageUrls.size
        }
    }

    inner class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(
            itemView) {
        fun bindImage() {
            // The URL is looked up by the holder's adapter position and handed, with the item's
            // PhotoView, to ImageLoader.
            ImageLoader.with(this@PicturePreviewActivity)
                    .t(imageUrls[adapterPosition])
                    .u0(itemView.findViewById<PhotoView>(ViewIds.iv))
        }
    }
}
