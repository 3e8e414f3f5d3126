package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import appointment.AppointmentApi
import appointment.number.AppointmentNoManager
import appointment.AppointmentShareUtil
import app.callback.ApiCallback
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.android_phone_pos.activity.comm.ProductImageService
import cn.valririo.www.android_phone_pos.activity.comm.SendToCustomerDialog
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hardware.printer.oject.AppointmentTicketPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.KitchenOrder
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkKitchenProductItem
import cn.valririo.www.mo.TicketUsedCoupon
import cn.valririo.www.mo.appointment.KdsBakePrintInfo
import cn.valririo.www.mo.appointment.SaveAppointmentNoData
import cn.valririo.www.otto.AppointmentEvent
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.SoftInputUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.AppointmentPayment
import cn.valririo.www.vo.AppointmentProductImage
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerSearch
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import com.andreabaccega.widget.FormEditText
import app.db.ProductImageDao
import com.squareup.otto.Subscribe as Subscriber
import java.math.BigDecimal
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import logging.Logger
import app.navigation.ActivityNavigator
import api2.ApiConfig
import app.data.AppState
import app.data.CurrencySymbols
import app.data.SessionState
import app.ticket.calc.CheckoutTicket
import app.ticket.calc.SellingManager
import app.settings.AppSettings
import app.settings.QtyChangeDialog
import app.settings.CompressMode
import top.zibin.luban.Luban

class BakeAppointmentAddActivity : BaseActivity(), View.OnClickListener, ApiCallback {
    /**
     * Appointment passed in through the "APPOINTMENT" extra; when it is non-null,
     * initAppointmentViews fills the form from it, and a type 1 PrepayEvent completes it on the
     * server.
     */
    private var appointment: Appointment? = null
    private var selectedGuider: SdkGuider? = null
    /**
     * Number reserved from AppointmentNoManager for a new appointment; success saves it only if
     * the number field still matches, and otherwise onDestroy decrements the manager.
     */
    private var saveNoData: SaveAppointmentNoData? = null
    /**
     * Set only by the send-to-customer path, so that success shares a link and finishes without
     * printing a ticket or sending KDS orders.
     */
    private var finishAfterSave: Boolean = false
    /**
     * Becomes true once the reserved number has been saved; onDestroy reads it to skip the
     * decrement.
     */
    private var appointmentSaved: Boolean = false
    private var ticketUsedCoupons: ArrayList<TicketUsedCoupon>? = null
    private var ticketPayments: List<SdkTicketPayment>? = null
    private var sysAppointmentNo: String? = null
    private var appointmentUid: Long = 0
    /**
     * Set when a prepay event arrives from checkout, so that onResume shows the loading view once
     * the user is back on this screen.
     */
    private var prepayPending: Boolean = false
    private var prepaidCardCosts: List<PrepaidCardCost>? = null
    private var customer: SdkCustomer? = null
    /**
     * The code expects a 19-character date-time: the date sits in characters 0–9, hour and minute
     * in 11–15, and seconds are appended as ":00" after a pick.
     */
    private var beginDateTime: String? = DateUtil2.nowDateTimeSeconds()
    private val products: ArrayList<Product> = ArrayList<Product>()
    /**
     * Set by toCheckout, then replaced in onPrepayEvent by the sum of the actual payments; the
     * save sends it as the prepaid part.
     */
    private var prepayAmount: BigDecimal = BigDecimal.ZERO
    /**
     * Field initializers run in order, so this starts at zero because prepayAmount is zero at that
     * point; onPrepayEvent later sets it from the event.
     */
    private var discountAmount: BigDecimal = prepayAmount
    /**
     * Keeps the default discount value until a type 19 refresh replaces it with the selling
     * state's entireDiscount.
     */
    private var tuangouAmount: BigDecimal = NumberUtil2.DEFAULT_DISCOUNT
    /**
     * Snapshot of the selling state's payAmount, taken when checkout starts, when the
     * send-to-customer dialog returns, or on a type 19 refresh.
     */
    private var totalAmount: BigDecimal = BigDecimal.ZERO

    /**
     * Checks in a fixed order and stops at the first failure with its own toast: products present,
     * customer name, a non-empty and valid phone, and an address when delivery is chosen. With no
     * products it goes straight to the add-product toast.
     */
    private fun checkInput(): Boolean {
        if (products.size > 0) {
            if (TextUtils.isEmpty((findViewById<View?>(R.id.customer_name_et) as FormEditText).getText().toString())) {
                showToast(R.string.pls_enter_customer_name)
                return false
            }
            val tel = (findViewById<View?>(R.id.customer_tel_et) as FormEditText).getText().toString()
            if (tel.isEmpty()) {
                showToast(R.string.phone_can_not_be_null)
                return false
            }
            if (!NumberUtil2.isPhoneValid(tel)) {
                showToast(R.string.phone_not_legal)
                return false
            }
            val address = (findViewById<View?>(R.id.address_et) as FormEditText).getText().toString()
            // The address is required only when the delivery option is activated; for self pickup
            // an empty address passes.
            if ((findViewById<View?>(R.id.pickup_delivery_tv) as TextView).isActivated() && TextUtils.isEmpty(address)) {
                showToast(R.string.address_is_empty)
                return false
            }
            return true
        }
        showToast(R.string.pls_add_product_appointment)
        return false
    }

    /**
     * Picks the customer discount and recalculates the selling state. The customer's category
     * discount applies when the category has a non-zero uid, the customer's own discount applies
     * otherwise, and the default discount applies when the selling state has no customer. It reads
     * sellingState.customer, not this activity's customer field.
     */
    private fun applyCustomerDiscount() {

        val sellingData = SessionState.sellingManager.sellingState
        sellingData.useCustomerDiscount = true

        var discount: BigDecimal?
        val sdkCustomer = sellingData.customer
        if (sdkCustomer != null) {
            val category = sdkCustomer.getSdkCustomerCategory()
            if (category != null && category.uid != 0L) {
                SessionState.sellingManager.sellingState.customerDiscount = category.discount
            } else {
                val currentData = SessionState.sellingManager.sellingState
                discount = currentData.customer.discount
                currentData.customerDiscount = discount

            }
        } else {
            discount = NumberUtil2.DEFAULT_DISCOUNT
            sellingData.customerDiscount = discount

        }

        // Recalculation makes the selling state's payAmount and related totals reflect the new
        // discount.
        SessionState.sellingManager.recalculate()

    }

    /**
     * Builds one KitchenOrder per bake KDS, holding that KDS's products, serializes each order to
     * JSON inside a KdsBakePrintInfo, and sends all of them in one addCrossStorePrintInfo call. It
     * returns early when there are no products, no appointment or no configured KDS results. Its
     * only caller here passes order state 0.
     */
    private fun sendKdsBakeOrders(appointment: Appointment?, kitchenOrderState: Int) {
        if (ListUtil.isEmpty(products) || appointment == null) {
            return
        }
        val collec = SessionState.kdsBakeResults

        if (collec == null || collec.isEmpty()) {
            return
        }
        // An appointment built locally in success has no uid yet, so it takes the appointmentUid
        // generated before the save, which keeps the kitchen order tied to the saved record.
        if (appointment.getUid() <= 0L) {
            appointment.setUid(appointmentUid)
        }
        var printInfos: MutableList<KdsBakePrintInfo> = ArrayList<KdsBakePrintInfo>()

        // Products without a bake KDS get the default from AppSettings. This mutates the shared
        // Product objects, so the assignment persists after this call.
        for (product in products) {
            if (product.getBakeKds() == null) {
                product.setBakeKds(AppSettings.getKdsBakeResult())
            }
        }
        // Group the products by the bake KDS they are sent to
        var productsByKds = LinkedHashMap<KdsBakeResult?, ArrayList<Product>>()
        // LinkedHashMap keeps the KDS groups in the order each KDS first appears in the product
        // list; products whose KDS is still null share a null key and are skipped below.
        for (product in products) {
            val bakeKds: KdsBakeResult? = product.getBakeKds()
            var kdsProducts: ArrayList<Product>? = productsByKds.get(bakeKds)
            if (kdsProducts == null) {
                kdsProducts = ArrayList<Product>()
                productsByKds.put(bakeKds, kdsProducts)
            }
            kdsProducts.add(product)
        }
        for (entry in productsByKds.entries) {
            val bakeKds = entry.key
            val list = entry.value
            // A group is sent only when its KDS is non-null, it has products, and its client
            // number differs from the disable_bake_kds string.
            if (bakeKds != null && !ListUtil.isEmpty(list) && !bakeKds.showClientNo().equals(getString(R.string.disable_bake_kds))) {
                val kitchenItems = ArrayList<SdkKitchenProductItem>()
                for (product in list) {
                    val sdkProduct = product.getSdkProduct()
                    val sdkKitchenProductItem = SdkKitchenProductItem()
                    sdkKitchenProductItem.setUid(product.getUid())
                    sdkKitchenProductItem.setProductUid(sdkProduct.getUid())
                    sdkKitchenProductItem.setName(SellingManager.getNameWithSpec(sdkProduct))
                    sdkKitchenProductItem.setPrice(product.getAmount())
                    sdkKitchenProductItem.setQty(product.getQty())
                    sdkKitchenProductItem.setDatetime(DateUtil2.nowDateTimeSeconds())
                    sdkKitchenProductItem.setRemarks(product.getRemarks())
                    // Attributes start as an empty list and are replaced by the product's tags
                    // only when there are tags.
                    sdkKitchenProductItem.setSdkProductAttributes(ArrayList())
                    sdkKitchenProductItem.setProductImgPath(ProductImageDao.getInstance().getImagePath(sdkProduct.uid))
                    if (ListUtil.isNotEmpty(product.getTags())) {
                        sdkKitchenProductItem.setSdkProductAttributes(product.getTags())
                    }
                    sdkKitchenProductItem.setCustomImages(ArrayList())
                    if (product.getImages() != null) {
                        for (img in product.getImages()) {
                            // Each custom image URL is ApiConfig.imageHost plus the image key that
                            // submitAppointment stored after a successful upload.
                            sdkKitchenProductItem.getCustomImages().add(ApiConfig.imageHost + img.getImageUrl())
                        }
                    }
                    kitchenItems.add(sdkKitchenProductItem)
                }
                val kitchenOrder = KitchenOrder()
                kitchenOrder.setSysAppointmentNo(appointment.getSysAppointmentNo())
                kitchenOrder.setOrderState(kitchenOrderState)
                kitchenOrder.setUid(appointment.getUid())
                kitchenOrder.setStoreName(SessionState.sdkUser.company)
                kitchenOrder.setStoreTel(SessionState.sdkUser.tel)
                kitchenOrder.setStoreAddress(SessionState.sdkUser.address)
                kitchenOrder.setAccount(SessionState.account.account)
                kitchenOrder.setCashierName(SessionState.getCashierName())
                kitchenOrder.setDatetime(DateUtil2.nowDateTimeSeconds())
                kitchenOrder.setRemarks(appointment.getRemarks())
                kitchenOrder.setReservationTime(appointment.getEndDateTime())
                kitchenOrder.setPickupStoreName(appointment.getPickupStoreName())
                kitchenOrder.setPickerTel(appointment.getCustomerTel())
                kitchenOrder.setPickerName(appointment.getCustomerName())
                kitchenOrder.setAppointmentUid(appointment.getUid())
                kitchenOrder.setAppointmentOrderNO(appointment.getAppointmentNo())
                // Pickup type 1 (self pickup) or 2 (delivery) becomes take type 0 or 1 on the
                // kitchen order.
                kitchenOrder.setTakeType(appointment.getPickupType() - 1)
                kitchenOrder.setTakeMsg(appointment.getCustomerAddress())
                kitchenOrder.setTotalAmount(appointment.getAppointAmount())
                kitchenOrder.setDiscountAmount(appointment.getAppointDiscount())
                // The real amount is set to the same appointment amount as the total amount.
                kitchenOrder.setRealAmount(appointment.getAppointAmount())
                kitchenOrder.setProductItems(kitchenItems)
                val kdsBakePrintInfo = KdsBakePrintInfo()
                kdsBakePrintInfo.setKdsNo(bakeKds.showClientNo())
                kdsBakePrintInfo.setToUserId(bakeKds.getUserId())
                // Each print info gets a fresh uid, even when several belong to the same
                // appointment.
                kdsBakePrintInfo.setUid(NumberUtil2.newUid())
                kdsBakePrintInfo.setPrintContent(GsonUtil.getInstance().toJson(kitchenOrder))
                printInfos.add(kdsBakePrintInfo)
            }
        }
        // The response to this call comes back through this activity's success or error callbacks,
        // like every other API call here.
        AppointmentApi.addCrossStorePrintInfo(this, printInfos, this)

    }

    /**
     * Fills the form from the appointment being edited. A new appointment instead takes the
     * current reserved number and defaults to self pickup, with the address row disabled.
     */
    private fun initAppointmentViews() {

        val current = this.appointment
        if (current != null) {
            (findViewById<View?>(R.id.order_no_et) as FormEditText).setText(current.getAppointmentNo())
            // Pickup type 1 is self pickup: that option is activated and the address inputs are
            // disabled. Any other value selects delivery.
            if (current.getPickupType() == 1) {
                (findViewById<View?>(R.id.pickup_self_tv) as TextView).setActivated(true)
                (findViewById<View?>(R.id.address_ll) as LinearLayout).setEnabled(false)
                (findViewById<View?>(R.id.address_et) as FormEditText).setEnabled(false)
                (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).setActivated(false)
            } else {
                (findViewById<View?>(R.id.pickup_self_tv) as TextView).setActivated(false)
                (findViewById<View?>(R.id.address_ll) as LinearLayout).setEnabled(true)
                (findViewById<View?>(R.id.address_et) as FormEditText).setEnabled(true)
                (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).setActivated(true)
            }
            // Keeps only the first 19 characters, dropping anything after the seconds so that the
            // date picker's substrings line up.
            beginDateTime = current.getBeginDateTime().substring(0, 19)
            (findViewById<View?>(R.id.datetime_tv) as TextView).setText(dateTimeText())
            (findViewById<View?>(R.id.address_et) as FormEditText).setText(current.getCustomerAddress())
            if (current.getBeReservedorUid() != 0L) {
                // The loop does not stop at a match, so if several guiders share the uid, the last
                // one wins.
                for (sdkGuider in SessionState.guiders) {
                    if (sdkGuider.uid == current.getBeReservedorUid()) {
                        selectedGuider = sdkGuider
                    }
                }
                if (selectedGuider != null) {
                    (findViewById<View?>(R.id.guider_tv) as TextView).setText(selectedGuider?.name)
                }
            }
            (findViewById<View?>(R.id.remark_et) as FormEditText).setText(current.getRemarks())
        } else {
            // Stores the reserved number in saveNoData so that success can save it, or onDestroy
            // can decrement it if nothing is saved.
            val data = AppointmentNoManager.current()
            if (data != null) {
                saveNoData = data
                (findViewById<View?>(R.id.order_no_et) as FormEditText).setText(data.appointmentNo)
            }
            (findViewById<View?>(R.id.pickup_self_tv) as TextView).setActivated(true)
            (findViewById<View?>(R.id.address_ll) as LinearLayout).setEnabled(false)
            (findViewById<View?>(R.id.address_et) as FormEditText).setEnabled(false)
            (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).setActivated(false)
        }

    }

    /**
     * Mirrors the customer field into the name and phone inputs, clearing both when there is no
     * customer.
     */
    private fun showCustomer() {

        val sdkCustomer = this.customer
        if (sdkCustomer != null) {
            (findViewById<View?>(R.id.customer_name_et) as FormEditText).setText(sdkCustomer.getName())
            (findViewById<View?>(R.id.customer_tel_et) as FormEditText).setText(sdkCustomer.getTel())
        } else {
            (findViewById<View?>(R.id.customer_name_et) as FormEditText).setText("")
            (findViewById<View?>(R.id.customer_tel_et) as FormEditText).setText("")
        }

    }

    /**
     * The amount shown is the selling state's payAmount, while the quantity is summed from this
     * activity's product list; for example, quantities 1 and 2 display as 3.
     */
    private fun showTotal() {

        // add(BigDecimal.ZERO) returns a BigDecimal with the same value as payAmount.
        val amount = SessionState.sellingManager.sellingState.payAmount.add(BigDecimal.ZERO)

        var totalQty = BigDecimal.ZERO
        val iterator: Iterator<Product> = products.iterator()
        while (iterator.hasNext()) {
            totalQty = totalQty.add(iterator.next().getQty())
        }

        if (products.size == 0) {

            (findViewById<View?>(R.id.total_cnt_tv) as TextView).setText(getString(R.string.has_not_select_product))
        } else {

            (findViewById<View?>(R.id.total_cnt_tv) as TextView).setText(
                getString(
                    R.string.appointment_total_amount,
                    NumberUtil2.format(totalQty),
                    CurrencySymbols.symbol + NumberUtil2.format(amount)
                )
            )
        }

    }

    /**
     * Builds the share text from the share link for this appointment uid and the company name,
     * then passes it to AppointmentShareUtil to send.
     */
    private fun shareToWechat(uid: Long) {
        val shareUtil = AppointmentShareUtil.instance
        val text = getString(
            R.string.wechat_share_text,
            shareUtil.buildShareLink(uid),
            SessionState.sdkUser.getCompany()
        )
        shareUtil.share(this, text)
    }

    /**
     * After validating input, this generates a new appointment uid, which checkout receives. It
     * sets the prepay amount to the full payAmount when delivery is chosen or the prepay-total
     * setting is on, and to zero otherwise. For example, a delivery order with a payAmount of 80
     * sends a prepayAmount of 80.
     */
    private fun toCheckout() {

        if (!checkInput()) {
            return
        }
        appointmentUid = NumberUtil2.newUid()

        val amount = SessionState.sellingManager.sellingState.payAmount.add(BigDecimal.ZERO)
        totalAmount = amount
        val isPickupDelivery = (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).isActivated()
        this.prepayAmount = if (isPickupDelivery || AppSettings.isPrepayTotalAmount()) SessionState.sellingManager.sellingState.payAmount else BigDecimal.ZERO
        // The customer is pushed into the selling state so that checkout works with the same
        // customer shown on this form.
        SessionState.sellingManager.sellingState.customer = customer
        val intent = Intent(this, CheckoutNewActivity::class.java)
        intent.putExtra("receiveTheDeposit", true)
        intent.putExtra("prepayAmount", prepayAmount)
        intent.putExtra("appointmentUid", appointmentUid)
        intent.putExtra("isPickupDelivery", isPickupDelivery)
        ActivityNavigator.openCheckoutWithIntent(this, intent)

    }


    /**
     * Type 0 means checkout finished a prepayment: the payments are converted and the appointment
     * is submitted. Type 1 completes the appointment that was passed in, using the event's ticket
     * uid.
     */
    @Subscriber
    fun onPrepayEvent(event: PrepayEvent) {

        if (event.type == 0) {
            prepayPending = true
            ticketPayments = event.sdkTicketPayments
            ticketUsedCoupons = event.ticketUsedCoupons
            prepaidCardCosts = event.prepaidCardCosts
            val customerUid = event.customerUid
            // The prepay amount is recomputed as the sum of the actual payments, replacing the
            // value toCheckout set; for example, payments of 30 and 20 make it 50.
            prepayAmount = BigDecimal.ZERO
            val appointmentPayments: ArrayList<AppointmentPayment> =
                ArrayList<AppointmentPayment>(ticketPayments!!.size)
            for (payment in ticketPayments!!) {
                val appointmentPayment = AppointmentPayment()
                // Every payment from one checkout gets the same payment id, the event's ticket
                // uid.
                appointmentPayment.paymentId = "" + event.ticketUid
                appointmentPayment.amount = payment.amount
                appointmentPayment.payMethod = payment.payMethodCode
                appointmentPayment.externalOrderNo = payment.externalOrderNo
                appointmentPayment.localOrderNo = payment.localOrderNo
                appointmentPayment.payMethodName = payment.payMethod
                appointmentPayments.add(appointmentPayment)
                prepayAmount = prepayAmount.add(payment.amount)
            }
            // The product list is reloaded from the selling state so that applyPayments and the
            // save see the products as checkout left them.
            products.clear()
            products.addAll(SessionState.sellingManager.sellingState.products)
            CheckoutTicket.applyPayments(ticketPayments, products)
            discountAmount = if (event.getDiscountAmount() != null) event.getDiscountAmount() else BigDecimal.ZERO
            submitAppointment(customerUid, appointmentPayments, null)
        } else if (event.type == 1) {

            // The appointment from the launch intent is completed on the server; the reply arrives
            // in success or error.
            AppointmentApi.completeAppointment(this, (appointment)!!, event.ticketUid, this)
        }

    }

    @Subscriber
    override fun onRefreshEvent(refreshEvent: RefreshEvent) {

        // A type 19 refresh copies the recalculated pay amount, entire discount and resultPlus
        // products from the selling state, then redraws the total.
        if (refreshEvent.type == 19) {
            dismissLoading()
            totalAmount = SessionState.sellingManager.sellingState.payAmount.add(BigDecimal.ZERO)
            tuangouAmount = SessionState.sellingManager.sellingState.entireDiscount.add(BigDecimal.ZERO)
            products.clear()
            products.addAll(SessionState.sellingManager.sellingState.resultPlus)
            showTotal()
        }

    }

    /**
     * Any failed request ends the loading view and shows the combined error message from the
     * response.
     */
    override fun error(apiRespondData: ApiRespondData<*>?) {
        dismissLoading()
        showToastText("" + apiRespondData!!.getAllErrorMessage())
    }

    /**
     * Handles three results. Request 289 carries a picked date and start time. Request 27, or the
     * customer detail request code, means a customer was chosen in the selling state. Request 41
     * carries the chosen guider.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 289) {
            if (resultCode == RESULT_OK) {
                // The picker returns the date and an hour:minute start time, so ":00" is appended
                // to restore the seconds that the 19-character format expects.
                beginDateTime =
                    data!!.getStringExtra("defaultDate") + " " + data.getStringExtra("startTime") + ":00"
                (findViewById<View?>(R.id.datetime_tv) as TextView).setText(dateTimeText())
            }
        } else if (requestCode == 27 || requestCode == CustomerDetailActivityNew.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                customer = SessionState.sellingManager.sellingState.customer

                showCustomer()
                // Posting to the view's queue runs keyboard hiding and the discount recalculation
                // after the current result handling has finished.
                findViewById<View?>(R.id.customer_name_et).post {
                    SoftInputUtil.hide(this)
                    applyCustomerDiscount()
                }
            }
        } else if (requestCode == 41 && resultCode == RESULT_OK) {
            selectedGuider = data!!.getSerializableExtra("singleGuider") as SdkGuider
            // A null guider or one with uid 0 clears the guider label.
            if (selectedGuider != null && selectedGuider!!.uid != 0L) {
                (findViewById<View?>(R.id.guider_tv) as TextView).setText(selectedGuider!!.name)
            } else {
                (findViewById<View?>(R.id.guider_tv) as TextView).setText("")
            }
        }

    }

    /**
     * A null view maps to id -1, which matches no branch, so the click is ignored.
     */
    override fun onClick(view: View?) {

        var id: Int
        if (view != null) {
            id = view.id
        } else {
            id = -1
        }
        val clickedId = id
        if (clickedId == R.id.customer_btn) {

            // With no customer in the selling state, the customer search opens; otherwise that
            // customer's detail screen opens.
            if (SessionState.sellingManager.sellingState.customer == null) {
                ActivityNavigator.startCustomerSearch(this)
                return
            }
            val intent = Intent(this, CustomerDetailActivityNew::class.java)
            intent.putExtra("sdkCustomer", SessionState.sellingManager.sellingState.customer)
            ActivityNavigator.launchIntentRequest28(this, intent)
        } else if (clickedId == R.id.pickup_self_tv) {

            // ClickUtil.isFastClick drops rapid repeat taps; the same guard protects the other
            // buttons below.
            if (ClickUtil.isFastClick()) {
                return
            }
            (findViewById<View?>(R.id.pickup_self_tv) as TextView).setActivated(true)
            (findViewById<View?>(R.id.address_ll) as LinearLayout).setEnabled(false)
            (findViewById<View?>(R.id.address_et) as FormEditText).setEnabled(false)
            (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).setActivated(false)
        } else if (clickedId == R.id.pickup_delivery_tv) {

            if (ClickUtil.isFastClick()) {
                return
            }
            (findViewById<View?>(R.id.pickup_self_tv) as TextView).setActivated(false)
            (findViewById<View?>(R.id.address_ll) as LinearLayout).setEnabled(true)
            (findViewById<View?>(R.id.address_et) as FormEditText).setEnabled(true)
            (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).setActivated(true)
        } else if (clickedId == R.id.datetime_tv) {

            if (ClickUtil.isFastClick()) {
                return
            }
            // The stored date-time is split into its date part and hour:minute part for the
            // picker; the last two arguments pass dateAfterDays(0) and dateAfterDays(1) as the
            // selectable date range.
            val dateShort = beginDateTime!!.substring(0, 10)
            val timeShort = beginDateTime!!.substring(11, 16)
            ActivityNavigator.startAppointmentDatePicker(
                this,
                dateShort,
                timeShort,
                timeShort,
                DateUtil2.dateAfterDays(0),
                DateUtil2.dateAfterDays(1)
            )
        } else if (clickedId == R.id.guider_tv) {

            val intent = Intent(this, GuiderChooseActivity::class.java)
            intent.putExtra("singleGuider", selectedGuider)
            intent.putExtra("singleSelect", true)
            ActivityNavigator.launchIntentRequest41(this, intent)
        } else if (clickedId == R.id.add_product_ll) {

            // Packs the form fields, without customer name or phone, into a new Appointment,
            // returns it with result code 1 and finishes this screen.
            val intent = Intent()
            val appointment = Appointment()
            appointment.appointmentNo =
                (findViewById<View?>(R.id.order_no_et) as FormEditText).getText().toString()
            appointment.pickupType =
                if ((findViewById<View?>(R.id.pickup_self_tv) as TextView).isActivated()) 1 else 2
            appointment.setBeginDateTime(beginDateTime)
            appointment.setEndDateTime(beginDateTime)
            appointment.setCustomerAddress((findViewById<View?>(R.id.address_et) as FormEditText).getText().toString())
            if (selectedGuider != null) {
                appointment.beReservedorUid = selectedGuider!!.uid
            }
            appointment.remarks =
                (findViewById<View?>(R.id.remark_et) as FormEditText).getText().toString()
            intent.putExtra("APPOINTMENT", appointment)
            setResult(1, intent)
            finish()
        } else if (clickedId == R.id.ok_ll) {

            if (ClickUtil.isFastClick()) {
                return
            }
            toCheckout()
        } else if (clickedId == R.id.send_to_customer_ll) {

            if (ClickUtil.isFastClick()) {
                return
            }
            if (!checkInput()) {
                return
            }
            // Validates like the OK path, then shows the send-to-customer dialog. Its result
            // submits the appointment with no payments, a zero prepay, and the dialog's required
            // prepay amount.
            val fragment: BaseDialogFragment = SendToCustomerDialog.newInstance()
            fragment.show(this)
            fragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {
                }

                override fun onDismiss() {
                }

                override fun onResult(data: Intent?) {
                    showLoading(R.string.adding_appointment_information)
                    val requirePrepayAmount = data!!.getStringExtra("requirePrepayAmount")

                    // A new uid is generated here as well, because this path never visits
                    // checkout.
                    appointmentUid = NumberUtil2.newUid()

                    val amount = SessionState.sellingManager.sellingState.payAmount.add(BigDecimal.ZERO)
                    totalAmount = amount
                    prepayAmount = BigDecimal.ZERO
                    SessionState.sellingManager.sellingState.customer = customer
                    // Tells success to share the link and finish instead of printing and sending
                    // kitchen orders.
                    finishAfterSave = true
                    this@BakeAppointmentAddActivity.submitAppointment(customer?.uid ?: 0L, null, NumberUtil2.toBigDecimal(requirePrepayAmount))
                }
            })
        }

    }

    /**
     * Loads the optional appointment and the current customer, and copies the selling state's
     * products before the views are filled, because showTotal and the later save read this copy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bake_appointment_add)
        initBaseViews()

        val appointmentObj = intent.getSerializableExtra("APPOINTMENT")
        appointment = if (appointmentObj is Appointment) appointmentObj else null
        customer = SessionState.sellingManager.sellingState.customer

        (findViewById<View?>(R.id.title_tv) as AppCompatTextView).text =
            getString(R.string.appointment_info)
        products.clear()
        products.addAll(SessionState.sellingManager.sellingState.products)
        initAppointmentViews()
        showTotal()
        showCustomer()
        (findViewById<View?>(R.id.datetime_tv) as TextView).setText(dateTimeText())
        (findViewById<View?>(R.id.customer_btn) as Button).setOnClickListener(this)
        (findViewById<View?>(R.id.pickup_self_tv) as TextView).setOnClickListener(this)
        (findViewById<View?>(R.id.pickup_delivery_tv) as TextView).setOnClickListener(this)
        (findViewById<View?>(R.id.datetime_tv) as TextView).setOnClickListener(this)
        (findViewById<View?>(R.id.guider_tv) as TextView).setOnClickListener(this)
        (findViewById<View?>(R.id.add_product_ll) as LinearLayout).setOnClickListener(this)
        (findViewById<View?>(R.id.ok_ll) as LinearLayout).setOnClickListener(this)
        (findViewById<View?>(R.id.send_to_customer_ll) as LinearLayout).setOnClickListener(this)

    }

    /**
     * Ignored while the activity is inactive. Type 0 takes the selling state's customer and type 1
     * clears it. Every event that gets past the active check triggers a recalculation, whatever
     * its type.
     */
    @Subscriber
    fun onCustomerEvent(event: CustomerEvent) {

        if (!isActive) {
            return
        }
        if (event.getType() == 0) {
            customer = SessionState.sellingManager.sellingState.customer
            showCustomer()
        } else if (event.getType() == 1) {
            customer = null
            showCustomer()
        }
        SessionState.sellingManager.recalculate()


    }

    /**
     * If a number was reserved but never saved, it is handed back through
     * AppointmentNoManager.decrement before the activity is destroyed.
     */
    override fun onDestroy() {

        if (saveNoData != null && !appointmentSaved) {
            AppointmentNoManager.decrement()
        }
        super.onDestroy()

    }

    /**
     * While loading, the back key is consumed so that the screen cannot close during a save; other
     * keys, and back when idle, go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode != KeyEvent.KEYCODE_BACK || !isLoading) {
            return super.onKeyDown(keyCode, event)
        }
        return true

    }

    /**
     * Shows the loading view on the first resume after a prepay event and clears the flag, so the
     * loading view appears only once.
     */
    override fun onResume() {

        super.onResume()
        if (prepayPending) {
            prepayPending = false
            showLoading(R.string.adding_appointment_information)
        }

    }

    /**
     * requestType 1 is the appointment save result and requestType 7 a customer search result;
     * other successful types only dismiss the loading view.
     */
    override fun success(apiRespondData: ApiRespondData<*>) {

        dismissLoading()

        val requestType = apiRespondData.getRequestType()
        if (apiRespondData.isSuccess) {
            if (requestType == 1) {
                // The reserved number counts as used only when the number field still holds it; an
                // edited number leaves it unsaved, so onDestroy will decrement it.
                if (saveNoData != null && saveNoData!!.appointmentNo == (findViewById<View?>(R.id.order_no_et) as FormEditText).getText()
                        .toString()
                ) {
                    appointmentSaved = true
                    AppointmentNoManager.save()
                }
                showToastText(getString(R.string.appointment_success))
                BusProvider.getInstance().post(AppointmentEvent(0))
                // The send-to-customer path records the system number, shares the link, and
                // finishes before any printing or payment storage.
                if (finishAfterSave) {
                    QtyChangeDialog.record("3101", sysAppointmentNo)
                    shareToWechat(appointmentUid)
                    setResult(RESULT_OK)
                    finish()
                    return
                }
                // Prepay payments are stored with the cashier data only when payments exist and
                // the prepay amount is positive.
                if (ticketPayments != null && prepayAmount.signum() > 0) {
                    SessionState.cashierData.savePrepayPayments(ticketPayments, prepayAmount, false)
                }
                // The ticket and the kitchen orders are built from a local Appointment assembled
                // from the form and the fields, not from the response data.
                val appointment = Appointment()
                appointment.appointAmount = this.totalAmount
                appointment.sysAppointmentNo = sysAppointmentNo
                appointment.appointmentNo =
                    (findViewById<View?>(R.id.order_no_et) as FormEditText).getText().toString()
                appointment.setBeginDateTime(beginDateTime)
                appointment.endDateTime = beginDateTime
                appointment.createdDatetime = DateUtil2.nowDateTimeSeconds()
                appointment.customerName =
                    (findViewById<View?>(R.id.customer_name_et) as FormEditText).getText()
                        .toString()
                appointment.customerTel =
                    (findViewById<View?>(R.id.customer_tel_et) as FormEditText).getText()
                        .toString()
                // The rest amount is the total minus the prepayment; for example, a total of 100
                // with 30 prepaid leaves 70.
                appointment.restAmount = this.totalAmount.subtract(this.prepayAmount)
                appointment.pickupType =
                    if ((findViewById<View?>(R.id.pickup_self_tv) as TextView).isActivated()) 1 else 2
                appointment.prepayAount = this.prepayAmount
                appointment.payments = ArrayList<AppointmentPayment>()
                if (ticketPayments != null) {
                    for (payment in ticketPayments!!) {
                        val appointmentPayment = AppointmentPayment()
                        appointmentPayment.appointmentUid = appointmentUid
                        appointmentPayment.amount = payment.amount
                        appointmentPayment.payMethod = payment.payMethodCode
                        appointmentPayment.payMethodCode = payment.payMethodCode
                        appointment.payments.add(appointmentPayment)
                    }
                }
                appointment.remarks =
                    (findViewById<View?>(R.id.remark_et) as FormEditText).getText().toString()
                appointment.customerAddress =
                    (findViewById<View?>(R.id.address_et) as FormEditText).getText().toString()
                if (selectedGuider != null) {
                    appointment.beReservedorUid = selectedGuider!!.uid
                }
                // Kitchen orders go out with state 0 before the ticket is queued for printing.
                sendKdsBakeOrders(appointment, 0)
                val ticket = AppointmentTicketPrinter(products, appointment, customer)
                Logger.info(
                    "chlll appointment ticketUsedCoupons == ", ticketUsedCoupons?.size
                )
                ticket.setCoupons(ticketUsedCoupons)
                ticket.setPrepaidCards(prepaidCardCosts)
                AppState.printManager.enqueue(ticket)
                QtyChangeDialog.record("3101", appointment.sysAppointmentNo)
                setResult(RESULT_OK)
                finish()
                return
            }
            // Only the first customer found is used, and only if its enable flag is non-zero; an
            // empty list changes nothing.
            if (requestType == 7 && apiRespondData.getResult() != null) {
                val customers = (apiRespondData
                    .getResult() as SdkCustomerSearch).sdkCustomers
                if (customers != null && customers.size > 0) {
                    val customerResult = customers.get(0)
                    if (customerResult.enable != 0) {
                        customer = customerResult
                        return
                    }
                    return
                }
                return
            }
            return
        }



        // Failed responses show the server's message when there is one, and the json_error text
        // otherwise.
        val allErrorMessage = apiRespondData.getAllErrorMessage()
        if (StringUtil.isNotEmpty(allErrorMessage)) {
            showToastText(allErrorMessage)
        } else {
            showToast(R.string.json_error)
        }
        // A failed save drops the payments and coupons, so a later successful save cannot reuse
        // this attempt's data.
        if (requestType == 1) {
            ticketPayments = null
            ticketUsedCoupons = null
        }

    }

    /**
     * Concatenating with an empty string turns a null date-time into the text "null" instead of
     * throwing.
     */
    private fun dateTimeText(): String {
        return "" + beginDateTime
    }

    /**
     * The caller sets appointmentUid, totalAmount, prepayAmount and discountAmount beforehand, and
     * the save reads them when it runs.
     */
    private fun submitAppointment(
        customerUid: Long,
        appointmentPayments: ArrayList<AppointmentPayment>?,
        requirePrepayAmount: BigDecimal?
    ) {
        // Product photos are compressed and uploaded off the main thread before the appointment is saved
        thread {
            val customerName =
                (findViewById<View?>(R.id.customer_name_et) as FormEditText).getText()
                    .toString()
            val customerTel =
                (findViewById<View?>(R.id.customer_tel_et) as FormEditText).getText().toString()
            val remarks =
                (findViewById<View?>(R.id.remark_et) as FormEditText).getText().toString()
            val address =
                (findViewById<View?>(R.id.address_et) as FormEditText).getText().toString()
            var isSelfPickup =
                if ((findViewById<View?>(R.id.pickup_self_tv) as TextView).isActivated()) 1 else 2
            // The system number is a fixed prefix, the compact current time and a random number
            // from 0 to 9999 without zero padding; for example, a draw of 42 appends "42", so the
            // length varies.
            val random = Random()
            val nextInt = random.nextInt(10000)
            sysAppointmentNo = "YD" + DateUtil2.nowCompactDateTime() + nextInt
            val appointmentNo =
                (findViewById<View?>(R.id.order_no_et) as FormEditText).getText().toString()
            // Photos are counted first so that the compress-and-upload pass runs only when at
            // least one product has photos.
            var totalPictures = 0
            val iterator: Iterator<Product> = products.iterator()
            while (iterator.hasNext()) {
                totalPictures = totalPictures + (iterator.next()
                    .getPhotos()?.size ?: 0)
            }
            var errorCount = 0
            if (totalPictures > 0) {
                val iterator2: Iterator<Product> = products.iterator()
                while (iterator2.hasNext()) {
                    val product = iterator2.next()
                    if (product.getPhotos() != null && !product.getPhotos()
                            .isEmpty()
                    ) {
                        val productImages: ArrayList<AppointmentProductImage> =
                            ArrayList<AppointmentProductImage>()
                        // Each product with photos gets a fresh image list, and only successful
                        // uploads are added to it, so failed photos are not included in the save.
                        product.images = productImages
                        // Luban compresses the photos into CompressMode.compressTarget; ignoreBy(100)
                        // leaves files under 100 KB uncompressed.
                        for (file in Luban.with(this).load(product.getPhotos()).ignoreBy(100)
                            .setTargetDir(CompressMode.compressTarget).get()) {
                            // Each uploaded image gets a unique key under the account's user id;
                            // this same key is later prefixed with the image host for the kitchen
                            // orders.
                            val imageKey =
                                "productImages/" + SessionState.account.getUserId() + "/" + NumberUtil2.newUid() + ".jpg"
                            val absolutePath = file.absolutePath
                            var future =
                                ProductImageService.uploadImage(imageKey, absolutePath)
                            try {
                                // Waits up to 30 seconds for each upload; a failed response, a
                                // timeout or any exception adds one to the error count.
                                val editProductImageResponse = future[30000L, TimeUnit.MILLISECONDS]
                                if (editProductImageResponse.isSuccess) {
                                    productImages.add(AppointmentProductImage(imageKey))
                                } else {
                                    errorCount += 1
                                }
                            } catch (e: Exception) {
                                errorCount += 1
                            }
                        }
                    }
                }
            }
            // Back on the UI thread, upload failures only produce a toast showing the count, and
            // the appointment is still submitted.
            runOnUiThread {
                if (errorCount > 0) {
                    showToast(getString(R.string.upload_bake_picture_fail, errorCount))
                }
                // The amount sent is the total minus discountAmount. Begin and end both use the
                // same date-time. The pickup type is sent as the text "1" or "2". The reply
                // arrives in success as requestType 1.
                AppointmentApi.addAppointmentList(
                    this,
                    appointmentUid,
                    customerUid,
                    totalAmount.subtract(discountAmount),
                    prepayAmount,
                    appointmentPayments,
                    customerName,
                    customerTel,
                    remarks,
                    selectedGuider,
                    beginDateTime,
                    beginDateTime,
                    products,
                    address,
                    isSelfPickup.toString(),
                    appointmentNo,
                    tuangouAmount,
                    sysAppointmentNo,
                    requirePrepayAmount,
                    prepaidCardCosts,
                    this
                )
            }
        }

    }

    companion object
}
