/*
 * Shows products by category with their stock figures, in two lists: a category list (ctg_ls) and
 * a product list (product_ls) backed by a database cursor. Tapping a category can open a
 * subcategory popup, marks the row as selected, reloads the product cursor for that category and
 * resets the list footer. A subcategory picked in the popup goes through selectCategory, which
 * either replays a click on the first category row or loads that subcategory's products. Tapping a
 * product passes permission and setting checks, sometimes an authorization dialog, before opening
 * the brother stock list. The open product cursor is shared state: closeProductCursor runs before
 * each reload, and onDestroy releases the last cursor.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import api2.ApiConfig

import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil

import app.ticket.calc.SellingManager

import app.data.SessionState
import app.data.CurrencySymbols
import app.data.SettingsLoader

import app.db.DatabaseHelper
import app.db.ProductDao2
import app.db.ProductImageDao

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

import logging.Logger

import popup.CategoryOptionPopup

/**
 * Product rows are built by the inner ProductCursorAdapter and ProductViewHolder, which read the
 * activity's views, strings and shared click listener.
 */
class WholesaleStockActivity : BaseActivity() {
   private lateinit var categoryAdapter: HysCategoryAdapter
   /**
    * One footer view is reused for every product list, so it is always removed before it is added
    * again.
    */
   private lateinit var footerView: View
   private lateinit var footViewTv: TextView
   /**
    * Computed once in onCreate; product taps are ignored while it is false.
    */
   private var stockQueryEnabled = false
   /**
    * Called when a child row in the subcategory popup is picked; it updates the header with
    * "parent > child" and then loads that child's products.
    */
   private val subcategoryPopup: CategoryOptionPopup = object : CategoryOptionPopup() {
      override fun onChildCategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
         val categoryName = getCategoryName(childCategoryOption)
         (findViewCached(ViewIds.product_ls_header_tv) as TextView).text = "$parentCategoryName > $categoryName"
         (findViewCached(ViewIds.product_ls_header_tv) as TextView).visibility = View.VISIBLE
         // The list and adapter changes run on the UI thread, since the callback can arrive from
         // the popup.
         this@WholesaleStockActivity.runOnUiThread {
            selectCategory(childCategoryOption)
            if ((findViewCached(ViewIds.product_ls) as ListView).visibility == View.VISIBLE) {
               (findViewCached(ViewIds.product_ls) as ListView).removeFooterView(footerView)
               if ((findViewCached(ViewIds.product_ls) as ListView).adapter.count == 0) {
                  footViewTv.setText(R.string.category_no_product)
                  // An empty cursor gets the "no product" footer with false as the last argument;
                  // a non-empty one gets the list-end footer with true.
                  ResourceUtil.addListFooter(findViewCached(ViewIds.product_ls) as ListView, 60, footerView, false)
               } else {
                  footViewTv.setText(R.string.list_end)
                  ResourceUtil.addListFooter(findViewCached(ViewIds.product_ls) as ListView, 60, footerView, true)
               }
            }
         }
      }
   }
   /**
    * loadProductCursor reads this, so it must be set before any cursor load.
    */
   private var currentCategory: SdkCategoryOption? = null
   private var productCursor: Cursor? = null
   private lateinit var productCursorAdapter: ProductCursorAdapter
   private var rootCategory: SdkCategoryOption? = null
   /**
    * Attached to each row's stock position layout in bindDetails; it reads the SdkProduct that
    * bindDetails stored in the tag of stock_position_tv.
    */
   private val stockPositionClickListener = View.OnClickListener { view ->
      val stockPositionTv = view.findViewById<TextView>(R.id.stock_position_tv)
      ActivityNavigator.openProductStockPosition(this, stockPositionTv.tag as SdkProduct)
   }
   /**
    * Holds only views that were found; an id that resolves to null is looked up again on every
    * call.
    */
   val viewCache: MutableMap<Int, View> = LinkedHashMap()

   /**
    * The position indexes SessionState.categoryOptions in the same order as the ctg_ls rows.
    */
   private fun showCategoryProducts(ctgPosition: Int) {
      // The position indexes SessionState.categoryOptions in the same order as the ctg_ls rows.
      currentCategory = SessionState.categoryOptions[ctgPosition]
      // Closing first also detaches the list's adapter, so no list is left reading a cursor that
      // is being closed.
      closeProductCursor()
      loadProductCursor()
      val adapter = ProductCursorAdapter(this, productCursor!!, false)
      (findViewCached(ViewIds.product_ls) as ListView).adapter = adapter
   }

   /**
    * Queries a single category. For example, a category uid of 42 gives the list [42] and a cursor
    * over that category's products.
    */
   private fun loadProductCursor() {
      val uids: MutableList<Long> = ArrayList()
      uids.add(currentCategory!!.sdkCategory.uid)
      productCursor = ProductDao2.getInstance().queryByCategories(uids)
   }

   /**
    * Either the master account or the allowStockQuery setting is enough.
    */
   private fun hasMasterPermission(): Boolean {
      return SessionState.account.getIsMaster() || SettingsLoader.allowStockQuery
   }

   /**
    * A categoryUid of 0 stands for the top level. It replays a click on row 0 of ctg_ls, so the
    * usual click listener loads the products. Any other option loads its own products directly.
    */
   private fun selectCategory(categoryOption: SdkCategoryOption) {
      if (categoryOption.categoryUid == 0L) {
         rootCategory = SessionState.categoryOptions[0]
         (findViewCached(ViewIds.ctg_ls) as ListView).performItemClick(null, 0, 0L)
      } else {
         rootCategory = categoryOption
         currentCategory = categoryOption
         closeProductCursor()
         loadProductCursor()
         productCursorAdapter = ProductCursorAdapter(this, productCursor!!, false)
         (findViewCached(ViewIds.product_ls) as ListView).adapter = productCursorAdapter
      }
   }

   /**
    * Clears the adapter before closing the cursor. The field is set to null only when an open
    * cursor was closed.
    */
   private fun closeProductCursor() {
      (findViewCached(ViewIds.product_ls) as ListView).adapter = null
      if (productCursor != null && !productCursor!!.isClosed) {
         productCursor!!.close()
         productCursor = null
      }
   }

   /**
    * Returns false only when the app was recycled. Otherwise back selects the first category, or
    * shows a warning when there are no categories, and the key counts as handled.
    */
   override fun onBackKeyHandled(): Boolean {
      super.onBackKeyHandled()
      if (appRecycled) {
         return false
      }
      if (categoryAdapter.count > 0) {
         (findViewCached(ViewIds.ctg_ls) as ListView).performItemClick(null, 0, 0L)
      } else {
         val warningDialog = WarningDialogFragment.newWithMessageRes(R.string.product_empty_hint)
         warningDialog.setSingleButton(true)
         warningDialog.show(this)
      }
      return true
   }

   /**
    * Stops right after super when the app was recycled, so none of the views or listeners are set
    * up in that case.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      if (appRecycled) {
         return
      }
      setContentView(R.layout.activity_wholesale_stock)
      ButterKnife.bind(this)
      initBaseViews()
      // The list is passed as the parent only so the footer gets matching layout params. With
      // false it is not attached yet; ResourceUtil.addListFooter adds it later.
      footerView = layoutInflater.inflate(R.layout.list_footer, findViewCached(ViewIds.product_ls) as ListView, false)
      footViewTv = footerView.findViewById<View>(R.id.tv) as TextView
      stockQueryEnabled = hasMasterPermission()
      // Load the categories in mode 7, then restore the previous mode
      val sellingManager: SellingManager = SessionState.sellingManager
      // The categories are loaded with the manager temporarily in mode 7, and then the earlier
      // mode is put back, so the change does not outlast this call.
      val backupMode = sellingManager.mode
      sellingManager.mode = 7
      sellingManager.loadCategory(true)
      SessionState.sellingManager.mode = backupMode
      categoryAdapter = HysCategoryAdapter(this)
      (findViewCached(ViewIds.ctg_ls) as ListView).adapter = categoryAdapter
      (findViewCached(ViewIds.ctg_ls) as ListView).setOnItemClickListener { _, view, position, _ ->
         if (ListUtil.isEmpty(SessionState.categoryOptions)) {
            return@setOnItemClickListener
         }
         val categoryOption = SessionState.categoryOptions[position]
         val categoryUid = categoryOption.sdkCategory.uid
         // Subcategories are keyed by the parent's uid. The popup opens only when children exist,
         // and the parent's own products still load.
         val childList = SessionState.subCategoryMap[categoryUid]
         (findViewCached(ViewIds.product_ls_header_tv) as TextView).visibility = View.GONE
         if (ListUtil.isNotEmpty(childList)) {
            Logger.info("showSubcategoryPop")
            subcategoryPopup.show(this, view, categoryOption, childList)
         }
         categoryAdapter.setSelectedPosition(position)
         showCategoryProducts(position)
         // Same footer refresh as in the subcategory callback: an empty result shows the
         // no-product text, otherwise the list-end text.
         if ((findViewCached(ViewIds.product_ls) as ListView).visibility == View.VISIBLE) {
            (findViewCached(ViewIds.product_ls) as ListView).removeFooterView(footerView)
            if ((findViewCached(ViewIds.product_ls) as ListView).adapter.count == 0) {
               footViewTv.setText(R.string.category_no_product)
               ResourceUtil.addListFooter(findViewCached(ViewIds.product_ls) as ListView, 60, footerView, false)
            } else {
               footViewTv.setText(R.string.list_end)
               ResourceUtil.addListFooter(findViewCached(ViewIds.product_ls) as ListView, 60, footerView, true)
            }
         }
      }
      (findViewCached(ViewIds.product_ls) as ListView).setOnItemClickListener { _, _, _, id ->
         if (!stockQueryEnabled) {
            return@setOnItemClickListener
         }
         // For a CursorAdapter the row id comes from the cursor's _id column, and here it is used
         // as the product uid.
         val sdkProduct = ProductDao2.getInstance().findByUid(id)
         if (sdkProduct == null) {
            showMessage(R.string.product_not_found)
            return@setOnItemClickListener
         }
         if (!SettingsLoader.queryChainStoreStock) {
            WarningDialogFragment.newWithMessage(getString(R.string.lack_query_chain_store_stock_auth))
               .show(this@WholesaleStockActivity)
            return@setOnItemClickListener
         }
         // Outside the main store, a user without this authorization goes through
         // AuthDialogFragment, whose callback opens the same screen once authorized.
         if (!DeviceUtil.isMainStore() && !SessionState.hasAuth(1369619075620859455L)) {
            val authDialogFragment = AuthDialogFragment.newInstance(1369619075620859455L)
            authDialogFragment.setCallback(ProductAuthCallback(sdkProduct, this))
            authDialogFragment.show(this@WholesaleStockActivity)
         } else {
            // The product is wrapped with its step quantity from the session, as in
            // ProductAuthCallback.
            val product = Product(sdkProduct, SessionState.getStepQty(sdkProduct))
            ActivityNavigator.openBrotherStockList(this@WholesaleStockActivity, product)
         }
      }
      (findViewCached(ViewIds.search_ll) as LinearLayout).setOnClickListener {
         ActivityNavigator.openWholeSaleStockSearch(this)
      }
   }

   override fun onDestroy() {
      // Releases whichever cursor is still open when the screen goes away.
      DatabaseHelper.closeCursor(productCursor)
      super.onDestroy()
   }

   /**
    * Looks up each id in viewCache first and calls findViewById only on a miss. A view that is
    * found is stored, so later calls skip the view tree search.
    */
   fun findViewCached(id: Int): View? {
      var view = viewCache[id]
      if (view == null) {
         view = findViewById(id)
         if (view != null) {
            viewCache[id] = view
         }
      }
      return view
   }

   companion object {}

   /**
    * Builds a row per cursor position. newView creates the layout and its holder, and bindView
    * fills it from the current cursor row.
    */
   inner class ProductCursorAdapter(context: Context, c: Cursor, autoRequery: Boolean) :
      CursorAdapter(context, c, autoRequery) {
      private val productDao: ProductDao2 = ProductDao2.getInstance()

      override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
         // Reads the product at the cursor's current position. The false argument is passed
         // through to readSdkProduct unchanged.
         val product = productDao.readSdkProduct(cursor, false)
         val holder = view!!.tag as ProductViewHolder
         // Rebinds only when the holder's product is not this same object instance.
         if (holder.product !== product) {
            holder.bind(product)
         }
      }

      override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
         val view = this@WholesaleStockActivity.layoutInflater
            .inflate(R.layout.adapter_stock_search_product, parent, false)
         // The holder is stored in the tag so bindView can reuse it when the row is recycled.
         view.tag = ProductViewHolder(view)
         return view
      }
   }

   inner class ProductViewHolder(rootView: View) {
      var product: SdkProduct? = null
         private set
      private val nameTv = rootView.findViewById<TextView>(R.id.name_tv)
      private val priceTv = rootView.findViewById<TextView>(R.id.price_tv)
      private val extTv = rootView.findViewById<TextView>(R.id.ext_tv)
      private val barcodeTv = rootView.findViewById<TextView>(R.id.barcode_tv)
      private val stockPositionLl = rootView.findViewById<LinearLayout>(R.id.stock_position_ll)
      private val stockPositionTv = rootView.findViewById<TextView>(R.id.stock_position_tv)
      private val productImage = rootView.findViewById<NetworkImageView>(R.id.img)
      private val allStockStrTv = rootView.findViewById<TextView>(R.id.all_stock_str_tv)
      private val allStockTv = rootView.findViewById<TextView>(R.id.all_stock)
      /**
       * Starts at -1; bind assigns it again.
       */
      private var position = -1

      /**
       * Fills in the cover image, the attribute line, the goods number and the stock position for
       * one product.
       */
      private fun bindDetails(sdkProduct: SdkProduct, holder: ProductViewHolder) {
         val productImageList = ProductImageDao.getInstance()
            .queryImages("barcode=? AND isCover=?", arrayOf(sdkProduct.barcode, "1"))
         var coverImage: SdkProductImage? = null
         var originalPath: String? = null
         // When several cover images have a path, the last one in the list wins. Its path is
         // resolved in place, and the unresolved path is kept for the full-size view.
         if (productImageList.size > 0) {
            for (image in productImageList) {
               if (!TextUtils.isEmpty(image.path)) {
                  originalPath = image.path
                  image.path = ImagePathUtil.resolvePath(image.path)
                  coverImage = image
               }
            }
         }
         // The tag holds the image path last loaded into this view, so a recycled row skips
         // reloading the same image.
         val iconUrl = holder.productImage.tag as? String
         holder.productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
         holder.productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId())
         val path = coverImage?.path
         // With no cover, the image is cleared and a tap shows a toast.
         if (StringUtil.isEmpty(path)) {
            holder.productImage.setImageUrl(null, ManagerApp.getImageLoader())
            holder.productImage.tag = null
            holder.productImage.setOnClickListener {
               ManagerApp.getInstance().showToast(R.string.product_image_null)
            }
         } else if (StringUtil.isEmpty(iconUrl) || iconUrl != path) {
            holder.productImage.setImageUrl(ApiConfig.getBaseUrl() + path, ManagerApp.getImageLoader())
            holder.productImage.tag = path
            // Tapping opens the image browser on the base URL joined with the unresolved path.
            val bigImageUrl = ApiConfig.getBaseUrl() + originalPath
            holder.productImage.setOnClickListener {
               ActivityNavigator.startBrowseImage(this@WholesaleStockActivity, bigImageUrl)
            }
         }

         // The text is cleared first so a recycled row does not keep the previous product's
         // attributes.
         holder.extTv.text = ""
         val plainAttribute = SellingManager.getPlainAttribute(sdkProduct)
         if (StringUtil.isNotEmpty(plainAttribute)) {
            holder.extTv.append(plainAttribute)
         }
         if (holder.extTv.length() > 0) {
            holder.extTv.visibility = View.VISIBLE
         } else {
            holder.extTv.visibility = View.GONE
         }

         // The goods number row stays hidden unless barcodes or stock are set to show, and even
         // then only when attribute4 is not empty.
         if (!DeviceUtil.isBarcodeVisible() && !DeviceUtil.isStockShown()) {
            holder.barcodeTv.visibility = View.GONE
         } else {
            holder.barcodeTv.text = ""
            val attribute4 = sdkProduct.attribute4
            if (!StringUtil.isEmpty(attribute4)) {
               holder.barcodeTv.append(this@WholesaleStockActivity.getString(R.string.goods_number_ph, attribute4))
               holder.barcodeTv.visibility = View.VISIBLE
            } else {
               holder.barcodeTv.visibility = View.GONE
            }
         }

         // The stock position row appears only when the common attribute exists and has a
         // non-empty position. That also makes the position tappable through
         // stockPositionClickListener.
         if (sdkProduct.productCommonAttribute != null) {
            val stockPosition = sdkProduct.productCommonAttribute.stockPosition
            if (!StringUtil.isEmpty(stockPosition)) {
               holder.stockPositionTv.text = stockPosition
               holder.stockPositionLl.visibility = View.VISIBLE
               holder.stockPositionTv.tag = sdkProduct
               holder.stockPositionLl.setOnClickListener(stockPositionClickListener)
            } else {
               holder.stockPositionLl.visibility = View.GONE
            }
         } else {
            holder.stockPositionLl.visibility = View.GONE
         }
      }

      /**
       * Sets the name, stock label, stock and price with the currency symbol, then delegates the
       * rest to bindDetails.
       */
      fun bind(sdkProduct: SdkProduct) {
         this.product = sdkProduct
         this.position = position
         nameTv.text = sdkProduct.name
         // The main store shows a fixed literal label; other stores use the R.string.stock
         // resource.
         allStockStrTv.text = if (DeviceUtil.isMainStore()) "总库存"
         else this@WholesaleStockActivity.getString(R.string.stock)
         allStockTv.text = NumberUtil2.format(sdkProduct.stock)
         priceTv.text = CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.sellPrice)
         bindDetails(sdkProduct, this)
      }
   }

   /**
    * Keeps the product and activity so the stock list can open once authorization succeeds.
    */
   class ProductAuthCallback(
      private val product: SdkProduct,
      private val activity: WholesaleStockActivity
   ) : AuthDialogFragment.AuthCallback {

      /**
       * The authorizing cashier is not used; the product is wrapped with its step quantity and
       * passed on.
       */
      override fun onAuthorized(cashier: SdkCashier) {
         val productWithItem = Product(product, SessionState.getStepQty(product))
         ActivityNavigator.openBrotherStockList(activity, productWithItem)
      }

      /**
       * Cancelling leaves the user on this screen without opening anything.
       */
      override fun onCancel() {
      }
   }
}
