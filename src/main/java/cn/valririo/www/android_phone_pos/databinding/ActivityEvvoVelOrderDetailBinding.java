/*
 * Binds the views of the activity_chinese_food_order_detail layout to typed final fields, so an
 * activity can reach each child without repeated findViewById calls. A caller can inflate the
 * layout through one of the inflate overloads, which hand the new root to bind. A caller can also
 * pass an already inflated root straight to bind. bind looks up every required child by its R.id,
 * throws at the first one that is absent, and otherwise passes all found views in one fixed order
 * to the private constructor. The fields never change afterwards, so a binding stays tied to the
 * one view tree it was built from.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;
import cn.valririo.www.view.StaticExpandableListView;

import deadline.statebutton.StateButton;

/**
 * Implements ViewBinding so generic code can fetch the root through getRoot; every public field is
 * final and non-null because bind refuses to build an instance while any listed view is missing.
 */
public final class ActivityEvvoVelOrderDetailBinding implements ViewBinding {

    /**
     * The top view of the layout, kept private and exposed only through getRoot; bind casts the
     * root it receives to LinearLayout, so a layout whose top element has another type fails there
     * with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from R.id.add_order_btn; like every field here, its declared type is what bind's
     * assignment casts to, so changing the widget type in the layout without changing this field
     * throws ClassCastException inside bind.
     */
    @NonNull
    public final StateButton addOrderBtn;

    /**
     * Bound from R.id.batch_bottom_ll, looked up as a RelativeLayout, unlike the LinearLayout held
     * by batchLayout, which comes from its own id.
     */
    @NonNull
    public final RelativeLayout batchBottomLl;

    @NonNull
    public final LinearLayout bookerLl;

    /**
     * Bound from R.id.booker_tv, a separate lookup from bookerLl, so the layout must carry both
     * ids.
     */
    @NonNull
    public final TextView bookerTv;

    /**
     * Bound from R.id.cancel_combined_table_btn; one of several StateButton fields whose matching
     * types let the constructor call compile even if they are passed in the wrong order.
     */
    @NonNull
    public final StateButton cancelCombinedTableBtn;

    @NonNull
    public final StateButton checkOutBtn;

    @NonNull
    public final LinearLayout comBottomLl;

    /**
     * Bound from R.id.combined_amount_tv; distinct from combinedNameTv and combinedTableInfoTv,
     * which come from their own ids.
     */
    @NonNull
    public final AppCompatTextView combinedAmountTv;

    /**
     * Bound from R.id.combined_table_info_tv as a plain TextView, while combinedAmountTv above is
     * an AppCompatTextView.
     */
    @NonNull
    public final TextView combinedTableInfoTv;

    //联台小部件
    @NonNull
    public final LinearLayout combinedTableLl;

    /**
     * Bound from R.id.combined_table_order_rv; the other RecyclerView, dishesRv, comes from a
     * different id, so the two are not interchangeable even though their types match.
     */
    @NonNull
    public final RecyclerView combinedTableOrderRv;

    @NonNull
    public final AppCompatTextView couponAmountTv;

    /**
     * Bound from R.id.coupon_del_iv and typed AppCompatImageView, the same type as selectAllIv,
     * which is looked up from select_all_iv.
     */
    @NonNull
    public final AppCompatImageView couponDelIv;

    @NonNull
    public final StateButton couponUsedDetailBtn;

    /**
     * Bound from R.id.coupon_used_rl, a RelativeLayout, alongside couponUsedStartTv and
     * couponUsedDetailBtn, which are looked up separately.
     */
    @NonNull
    public final RelativeLayout couponUsedRl;

    @NonNull
    public final AppCompatTextView couponUsedStartTv;

    @NonNull
    public final LinearLayout customerLl;

    @NonNull
    public final TextView customerTv;

    /**
     * Bound from R.id.data_ls; the view under that id must be a ScrollView or a subclass of it.
     */
    @NonNull
    public final ScrollView dataLs;

    /**
     * Bound from R.id.dish_total_amount_tv as an AppCompatTextView; dishesAmountTv and
     * totalAmountTv are other TextViews with their own ids.
     */
    @NonNull
    public final AppCompatTextView dishTotalAmountTv;

    //菜品小计
    @NonNull
    public final AppCompatTextView dishesSubtotalTv;

    @NonNull
    public final StateButton editDishStatusBtn;

    /**
     * Bound from R.id.gift_bottom_ll as a RelativeLayout, the same type as batchBottomLl and
     * couponUsedRl.
     */
    @NonNull
    public final RelativeLayout giftBottomLl;

    @NonNull
    public final StateButton giftBtn;

    /**
     * Bound from R.id.liantai_operation_bottom_ll; operationLayout is a different LinearLayout
     * taken from operation_layout.
     */
    @NonNull
    public final LinearLayout liantaiOperationBottomLl;

    @NonNull
    public final StateButton moreOperaBtn;

    /**
     * Bound from R.id.order_els; refundOrderEls has the same StaticExpandableListView type but its
     * own id, refund_order_els.
     */
    @NonNull
    public final StaticExpandableListView orderEls;

    /**
     * Bound from R.id.ordered_list_btn; returnListBtn is the other AppCompatButton, from
     * return_list_btn.
     */
    @NonNull
    public final AppCompatButton orderedListBtn;

    /**
     * Bound from R.id.pay_status_tv.
     */
    @NonNull
    public final TextView payStatusTv;

    @NonNull
    public final TextView peopleCntTv;

    //应收
    @NonNull
    public final AppCompatTextView receivableAmountTv;

    /**
     * Bound from R.id.refund_order_els, kept apart from orderEls only by its position in the
     * constructor call.
     */
    @NonNull
    public final StaticExpandableListView refundOrderEls;

    @NonNull
    public final LinearLayout remarkLl;

    @NonNull
    public final TextView remarkTv;

    /**
     * Bound from R.id.return_list_btn, an AppCompatButton like orderedListBtn.
     */
    @NonNull
    public final AppCompatButton returnListBtn;

    @NonNull
    public final AppCompatImageView selectAllIv;

    /**
     * Bound from R.id.service_bell_cnt_tv; serviceBellLl comes from its own id, service_bell_ll.
     */
    @NonNull
    public final AppCompatTextView serviceBellCntTv;

    @NonNull
    public final LinearLayout serviceBellLl;

    /**
     * Bound from R.id.service_fee_tv as an AppCompatTextView; serviceAmountTv is a separate
     * TextView from service_amount_tv.
     */
    @NonNull
    public final AppCompatTextView serviceFeeTv;

    /**
     * Bound from R.id.sync_time_tv.
     */
    @NonNull
    public final AppCompatTextView syncTimeTv;

    @NonNull
    public final TextView tableInfoTv;

    @NonNull
    public final LinearLayout tableLl;

    @NonNull
    public final StateButton takeOrderBtn;

    /**
     * Bound from R.id.title_bar and typed as the project's ValririoTitleBar, so the layout must
     * place that class or a subclass under this id.
     */
    @NonNull
    public final ValririoTitleBar titleBar;

    /**
     * Bound from R.id.total_table_cnt as an AppCompatTextView; do not confuse it with
     * totalTableCntTv, which is a TextView from total_table_cnt_tv.
     */
    @NonNull
    public final AppCompatTextView totalTableCnt;

    /**
     * Bound from R.id.un_paid_amount_tv.
     */
    @NonNull
    public final AppCompatTextView unPaidAmountTv;

    //整单引导
    @NonNull
    public final LinearLayout wholeOrderGuideLl;

    /**
     * Bound from R.id.whole_order_guide_tv.
     */
    @NonNull
    public final TextView wholeOrderGuideTv;

    /**
     * Bound from R.id.amount_tv; the constructor receives this and the fields after it in the
     * order they are looked up at the end of bind.
     */
    @NonNull
    public final TextView amountTv;

    @NonNull
    public final LinearLayout batchLayout;

    @NonNull
    public final TextView combinedNameTv;

    /**
     * Bound from R.id.dishes_amount_tv, separate from dishTotalAmountTv and dishesSubtotalTv.
     */
    @NonNull
    public final TextView dishesAmountTv;

    /**
     * Bound from R.id.dishes_rv, the second RecyclerView besides combinedTableOrderRv.
     */
    @NonNull
    public final RecyclerView dishesRv;

    /**
     * Bound from R.id.empty_view and typed as the project's EmptyView class.
     */
    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final LinearLayout operationLayout;

    /**
     * Bound from R.id.order_amount_tv; amountTv, totalAmountTv and combinedAmountTv are all other
     * views with their own ids.
     */
    @NonNull
    public final TextView orderAmountTv;

    @NonNull
    public final LinearLayout orderInfoLayout;

    @NonNull
    public final LinearLayout orderMoreLayout;

    @NonNull
    public final LinearLayout reserveLayout;

    /**
     * Bound from R.id.service_amount_tv, a plain TextView, unlike serviceFeeTv.
     */
    @NonNull
    public final TextView serviceAmountTv;

    @NonNull
    public final LinearLayout settleLayout;

    @NonNull
    public final TextView totalAmountTv;

    /**
     * Bound from R.id.total_table_cnt_tv as a plain TextView; totalTableCnt is the
     * AppCompatTextView from total_table_cnt.
     */
    @NonNull
    public final TextView totalTableCntTv;

    /**
     * Only bind calls this, after every lookup has succeeded. Many parameters share a type
     * (TextView, LinearLayout, StateButton, AppCompatTextView), so the compiler cannot catch two
     * neighbours swapped in the call from bind; that call must keep this exact order, or fields
     * end up pointing at the wrong views.
     */
    private ActivityEvvoVelOrderDetailBinding(@NonNull LinearLayout rootView,
                                                  @NonNull StateButton addOrderBtn,
                                                  @NonNull RelativeLayout batchBottomLl,
                                                  @NonNull LinearLayout bookerLl,
                                                  @NonNull TextView bookerTv,
                                                  @NonNull StateButton cancelCombinedTableBtn,
                                                  @NonNull StateButton checkOutBtn,
                                                  @NonNull LinearLayout comBottomLl,
                                                  @NonNull AppCompatTextView combinedAmountTv,
                                                  @NonNull TextView combinedTableInfoTv,
                                                  @NonNull LinearLayout combinedTableLl,
                                                  @NonNull RecyclerView combinedTableOrderRv,
                                                  @NonNull AppCompatTextView couponAmountTv,
                                                  @NonNull AppCompatImageView couponDelIv,
                                                  @NonNull StateButton couponUsedDetailBtn,
                                                  @NonNull RelativeLayout couponUsedRl,
                                                  @NonNull AppCompatTextView couponUsedStartTv,
                                                  @NonNull LinearLayout customerLl,
                                                  @NonNull TextView customerTv,
                                                  @NonNull ScrollView dataLs,
                                                  @NonNull AppCompatTextView dishTotalAmountTv,
                                                  @NonNull AppCompatTextView dishesSubtotalTv,
                                                  @NonNull StateButton editDishStatusBtn,
                                                  @NonNull RelativeLayout giftBottomLl,
                                                  @NonNull StateButton giftBtn,
                                                  @NonNull LinearLayout liantaiOperationBottomLl,
                                                  @NonNull StateButton moreOperaBtn,
                                                  @NonNull StaticExpandableListView orderEls,
                                                  @NonNull AppCompatButton orderedListBtn,
                                                  @NonNull TextView payStatusTv,
                                                  @NonNull TextView peopleCntTv,
                                                  @NonNull AppCompatTextView receivableAmountTv,
                                                  @NonNull StaticExpandableListView refundOrderEls,
                                                  @NonNull LinearLayout remarkLl,
                                                  @NonNull TextView remarkTv,
                                                  @NonNull AppCompatButton returnListBtn,
                                                  @NonNull AppCompatImageView selectAllIv,
                                                  @NonNull AppCompatTextView serviceBellCntTv,
                                                  @NonNull LinearLayout serviceBellLl,
                                                  @NonNull AppCompatTextView serviceFeeTv,
                                                  @NonNull AppCompatTextView syncTimeTv,
                                                  @NonNull TextView tableInfoTv,
                                                  @NonNull LinearLayout tableLl,
                                                  @NonNull StateButton takeOrderBtn,
                                                  @NonNull ValririoTitleBar titleBar,
                                                  @NonNull AppCompatTextView totalTableCnt,
                                                  @NonNull AppCompatTextView unPaidAmountTv,
                                                  @NonNull LinearLayout wholeOrderGuideLl,
                                                  @NonNull TextView wholeOrderGuideTv,
                                                  @NonNull TextView amountTv,
                                                  @NonNull LinearLayout batchLayout,
                                                  @NonNull TextView combinedNameTv,
                                                  @NonNull TextView dishesAmountTv,
                                                  @NonNull RecyclerView dishesRv,
                                                  @NonNull EmptyView emptyView,
                                                  @NonNull LinearLayout operationLayout,
                                                  @NonNull TextView orderAmountTv,
                                                  @NonNull LinearLayout orderInfoLayout,
                                                  @NonNull LinearLayout orderMoreLayout,
                                                  @NonNull LinearLayout reserveLayout,
                                                  @NonNull TextView serviceAmountTv,
                                                  @NonNull LinearLayout settleLayout,
                                                  @NonNull TextView totalAmountTv,
                                                  @NonNull TextView totalTableCntTv) {
        // Plain assignment with no checks of its own; the non-null contract on every field rests
        // on bind having rejected any null lookup before reaching the constructor.
        this.rootView = rootView;
        this.addOrderBtn = addOrderBtn;
        this.batchBottomLl = batchBottomLl;
        this.bookerLl = bookerLl;
        this.bookerTv = bookerTv;
        this.cancelCombinedTableBtn = cancelCombinedTableBtn;
        this.checkOutBtn = checkOutBtn;
        this.comBottomLl = comBottomLl;
        this.combinedAmountTv = combinedAmountTv;
        this.combinedTableInfoTv = combinedTableInfoTv;
        this.combinedTableLl = combinedTableLl;
        this.combinedTableOrderRv = combinedTableOrderRv;
        this.couponAmountTv = couponAmountTv;
        this.couponDelIv = couponDelIv;
        this.couponUsedDetailBtn = couponUsedDetailBtn;
        this.couponUsedRl = couponUsedRl;
        this.couponUsedStartTv = couponUsedStartTv;
        this.customerLl = customerLl;
        this.customerTv = customerTv;
        this.dataLs = dataLs;
        this.dishTotalAmountTv = dishTotalAmountTv;
        this.dishesSubtotalTv = dishesSubtotalTv;
        this.editDishStatusBtn = editDishStatusBtn;
        this.giftBottomLl = giftBottomLl;
        this.giftBtn = giftBtn;
        this.liantaiOperationBottomLl = liantaiOperationBottomLl;
        this.moreOperaBtn = moreOperaBtn;
        this.orderEls = orderEls;
        this.orderedListBtn = orderedListBtn;
        this.payStatusTv = payStatusTv;
        this.peopleCntTv = peopleCntTv;
        this.receivableAmountTv = receivableAmountTv;
        this.refundOrderEls = refundOrderEls;
        this.remarkLl = remarkLl;
        this.remarkTv = remarkTv;
        this.returnListBtn = returnListBtn;
        this.selectAllIv = selectAllIv;
        this.serviceBellCntTv = serviceBellCntTv;
        this.serviceBellLl = serviceBellLl;
        this.serviceFeeTv = serviceFeeTv;
        this.syncTimeTv = syncTimeTv;
        this.tableInfoTv = tableInfoTv;
        this.tableLl = tableLl;
        this.takeOrderBtn = takeOrderBtn;
        this.titleBar = titleBar;
        this.totalTableCnt = totalTableCnt;
        this.unPaidAmountTv = unPaidAmountTv;
        this.wholeOrderGuideLl = wholeOrderGuideLl;
        this.wholeOrderGuideTv = wholeOrderGuideTv;
        this.amountTv = amountTv;
        this.batchLayout = batchLayout;
        this.combinedNameTv = combinedNameTv;
        this.dishesAmountTv = dishesAmountTv;
        this.dishesRv = dishesRv;
        this.emptyView = emptyView;
        this.operationLayout = operationLayout;
        this.orderAmountTv = orderAmountTv;
        this.orderInfoLayout = orderInfoLayout;
        this.orderMoreLayout = orderMoreLayout;
        this.reserveLayout = reserveLayout;
        this.serviceAmountTv = serviceAmountTv;
        this.settleLayout = settleLayout;
        this.totalAmountTv = totalAmountTv;
        this.totalTableCntTv = totalTableCntTv;
    }

    /**
     * Part of the ViewBinding contract.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the stored root, the same object bind received, on every call.
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so nothing is added to any container; the root's
     * XML layout parameters have no parent to be resolved against.
     */
    @NonNull
    public static ActivityEvvoVelOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false. Passing a non-null parent still lets
     * the inflater give the root layout parameters suited to that parent. Attaching is done
     * afterwards with addView.
     */
    @NonNull
    public static ActivityEvvoVelOrderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot true would make inflate return the parent rather than the
        // new layout, and bind needs the layout's own top view.
        View root = inflater.inflate(R.layout.activity_chinese_food_order_detail, parent, false);
        if (attachToParent) {
            // The root joins the parent only after inflation, so the parent sees it with the
            // layout parameters the inflater just built.
            parent.addView(root);
        }
        // bind runs after any attaching, so if a view is missing the exception is thrown after the
        // root has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts a root inflated anywhere, as long as it is the top view of this layout, is a
     * LinearLayout, and holds every listed id somewhere beneath it.
     */
    @NonNull
    public static ActivityEvvoVelOrderDetailBinding bind(@NonNull View rootView) {
        // Each required child view is looked up in turn; the first missing one is reported below.
        int id;
        // The labeled block lets each failed lookup jump straight past the return to the throw
        // below. The single id variable always holds the last id tried, so at the break it names
        // exactly the view that was missing.
        missingId: {
// Example: if add_order_btn is absent, id still equals R.id.add_order_btn at the break, and the
// message ends with id/add_order_btn.
id = R.id.add_order_btn;
            // findChildViewById returns null when no view with this id lies under rootView; a
            // found view is cast to StateButton when assigned here.
            StateButton addOrderBtn = ViewBindings.findChildViewById(rootView, id);
            if (addOrderBtn == null) {
                break missingId;
            }
// Lookups run in this fixed order, so when several views are missing only the first in this order
// is reported; once that one is added, the next run can report the next.
id = R.id.batch_bottom_ll;
            RelativeLayout batchBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (batchBottomLl == null) {
                break missingId;
            }
id = R.id.booker_ll;
            LinearLayout bookerLl = ViewBindings.findChildViewById(rootView, id);
            if (bookerLl == null) {
                break missingId;
            }
id = R.id.booker_tv;
            TextView bookerTv = ViewBindings.findChildViewById(rootView, id);
            if (bookerTv == null) {
                break missingId;
            }
id = R.id.cancel_combined_table_btn;
            StateButton cancelCombinedTableBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelCombinedTableBtn == null) {
                break missingId;
            }
id = R.id.check_out_btn;
            StateButton checkOutBtn = ViewBindings.findChildViewById(rootView, id);
            if (checkOutBtn == null) {
                break missingId;
            }
id = R.id.com_bottom_ll;
            LinearLayout comBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (comBottomLl == null) {
                break missingId;
            }
id = R.id.combined_amount_tv;
            AppCompatTextView combinedAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (combinedAmountTv == null) {
                break missingId;
            }
id = R.id.combined_table_info_tv;
            TextView combinedTableInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (combinedTableInfoTv == null) {
                break missingId;
            }
id = R.id.combined_table_ll;
            LinearLayout combinedTableLl = ViewBindings.findChildViewById(rootView, id);
            if (combinedTableLl == null) {
                break missingId;
            }
id = R.id.combined_table_order_rv;
            RecyclerView combinedTableOrderRv = ViewBindings.findChildViewById(rootView, id);
            if (combinedTableOrderRv == null) {
                break missingId;
            }
id = R.id.coupon_amount_tv;
            AppCompatTextView couponAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (couponAmountTv == null) {
                break missingId;
            }
id = R.id.coupon_del_iv;
            AppCompatImageView couponDelIv = ViewBindings.findChildViewById(rootView, id);
            if (couponDelIv == null) {
                break missingId;
            }
id = R.id.coupon_used_detail_btn;
            StateButton couponUsedDetailBtn = ViewBindings.findChildViewById(rootView, id);
            if (couponUsedDetailBtn == null) {
                break missingId;
            }
id = R.id.coupon_used_rl;
            RelativeLayout couponUsedRl = ViewBindings.findChildViewById(rootView, id);
            if (couponUsedRl == null) {
                break missingId;
            }
id = R.id.coupon_used_start_tv;
            AppCompatTextView couponUsedStartTv = ViewBindings.findChildViewById(rootView, id);
            if (couponUsedStartTv == null) {
                break missingId;
            }
id = R.id.customer_ll;
            LinearLayout customerLl = ViewBindings.findChildViewById(rootView, id);
            if (customerLl == null) {
                break missingId;
            }
id = R.id.customer_tv;
            TextView customerTv = ViewBindings.findChildViewById(rootView, id);
            if (customerTv == null) {
                break missingId;
            }
// A view of a different type under data_ls fails with ClassCastException here, not with the
// missing-view exception.
id = R.id.data_ls;
            ScrollView dataLs = ViewBindings.findChildViewById(rootView, id);
            if (dataLs == null) {
                break missingId;
            }
id = R.id.dish_total_amount_tv;
            AppCompatTextView dishTotalAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (dishTotalAmountTv == null) {
                break missingId;
            }
id = R.id.dishes_subtotal_tv;
            AppCompatTextView dishesSubtotalTv = ViewBindings.findChildViewById(rootView, id);
            if (dishesSubtotalTv == null) {
                break missingId;
            }
id = R.id.edit_dish_status_btn;
            StateButton editDishStatusBtn = ViewBindings.findChildViewById(rootView, id);
            if (editDishStatusBtn == null) {
                break missingId;
            }
id = R.id.gift_bottom_ll;
            RelativeLayout giftBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (giftBottomLl == null) {
                break missingId;
            }
id = R.id.gift_btn;
            StateButton giftBtn = ViewBindings.findChildViewById(rootView, id);
            if (giftBtn == null) {
                break missingId;
            }
id = R.id.liantai_operation_bottom_ll;
            LinearLayout liantaiOperationBottomLl = ViewBindings.findChildViewById(rootView, id);
            if (liantaiOperationBottomLl == null) {
                break missingId;
            }
id = R.id.more_opera_btn;
            StateButton moreOperaBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreOperaBtn == null) {
                break missingId;
            }
// order_els and refund_order_els both resolve to StaticExpandableListView; each gets its own
// local, so only the argument order in the constructor call keeps them apart.
id = R.id.order_els;
            StaticExpandableListView orderEls = ViewBindings.findChildViewById(rootView, id);
            if (orderEls == null) {
                break missingId;
            }
id = R.id.ordered_list_btn;
            AppCompatButton orderedListBtn = ViewBindings.findChildViewById(rootView, id);
            if (orderedListBtn == null) {
                break missingId;
            }
id = R.id.pay_status_tv;
            TextView payStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (payStatusTv == null) {
                break missingId;
            }
id = R.id.people_cnt_tv;
            TextView peopleCntTv = ViewBindings.findChildViewById(rootView, id);
            if (peopleCntTv == null) {
                break missingId;
            }
id = R.id.receivable_amount_tv;
            AppCompatTextView receivableAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (receivableAmountTv == null) {
                break missingId;
            }
id = R.id.refund_order_els;
            StaticExpandableListView refundOrderEls = ViewBindings.findChildViewById(rootView, id);
            if (refundOrderEls == null) {
                break missingId;
            }
id = R.id.remark_ll;
            LinearLayout remarkLl = ViewBindings.findChildViewById(rootView, id);
            if (remarkLl == null) {
                break missingId;
            }
id = R.id.remark_tv;
            TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
            if (remarkTv == null) {
                break missingId;
            }
id = R.id.return_list_btn;
            AppCompatButton returnListBtn = ViewBindings.findChildViewById(rootView, id);
            if (returnListBtn == null) {
                break missingId;
            }
id = R.id.select_all_iv;
            AppCompatImageView selectAllIv = ViewBindings.findChildViewById(rootView, id);
            if (selectAllIv == null) {
                break missingId;
            }
id = R.id.service_bell_cnt_tv;
            AppCompatTextView serviceBellCntTv = ViewBindings.findChildViewById(rootView, id);
            if (serviceBellCntTv == null) {
                break missingId;
            }
id = R.id.service_bell_ll;
            LinearLayout serviceBellLl = ViewBindings.findChildViewById(rootView, id);
            if (serviceBellLl == null) {
                break missingId;
            }
id = R.id.service_fee_tv;
            AppCompatTextView serviceFeeTv = ViewBindings.findChildViewById(rootView, id);
            if (serviceFeeTv == null) {
                break missingId;
            }
id = R.id.sync_time_tv;
            AppCompatTextView syncTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (syncTimeTv == null) {
                break missingId;
            }
id = R.id.table_info_tv;
            TextView tableInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (tableInfoTv == null) {
                break missingId;
            }
id = R.id.table_ll;
            LinearLayout tableLl = ViewBindings.findChildViewById(rootView, id);
            if (tableLl == null) {
                break missingId;
            }
id = R.id.take_order_btn;
            StateButton takeOrderBtn = ViewBindings.findChildViewById(rootView, id);
            if (takeOrderBtn == null) {
                break missingId;
            }
// The cast here needs the project's ValririoTitleBar type; any other widget placed under title_bar
// in the layout fails on this assignment.
id = R.id.title_bar;
            ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
id = R.id.total_table_cnt;
            AppCompatTextView totalTableCnt = ViewBindings.findChildViewById(rootView, id);
            if (totalTableCnt == null) {
                break missingId;
            }
id = R.id.un_paid_amount_tv;
            AppCompatTextView unPaidAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (unPaidAmountTv == null) {
                break missingId;
            }
id = R.id.whole_order_guide_ll;
            LinearLayout wholeOrderGuideLl = ViewBindings.findChildViewById(rootView, id);
            if (wholeOrderGuideLl == null) {
                break missingId;
            }
id = R.id.whole_order_guide_tv;
            TextView wholeOrderGuideTv = ViewBindings.findChildViewById(rootView, id);
            if (wholeOrderGuideTv == null) {
                break missingId;
            }
// From here the lookups form a second group that is not in alphabetical order. A new lookup can go
// anywhere inside the block, as long as its result reaches the matching constructor position.
id = R.id.amount_tv;
            TextView amountTv = ViewBindings.findChildViewById(rootView, id);
            if (amountTv == null) {
                break missingId;
            }
id = R.id.batch_layout;
            LinearLayout batchLayout = ViewBindings.findChildViewById(rootView, id);
            if (batchLayout == null) {
                break missingId;
            }
id = R.id.combined_name_tv;
            TextView combinedNameTv = ViewBindings.findChildViewById(rootView, id);
            if (combinedNameTv == null) {
                break missingId;
            }
id = R.id.dishes_amount_tv;
            TextView dishesAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (dishesAmountTv == null) {
                break missingId;
            }
id = R.id.dishes_rv;
            RecyclerView dishesRv = ViewBindings.findChildViewById(rootView, id);
            if (dishesRv == null) {
                break missingId;
            }
// Like every lookup, this one is required. A layout variant without empty_view can never be bound
// and always throws.
id = R.id.empty_view;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
id = R.id.operation_layout;
            LinearLayout operationLayout = ViewBindings.findChildViewById(rootView, id);
            if (operationLayout == null) {
                break missingId;
            }
id = R.id.order_amount_tv;
            TextView orderAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (orderAmountTv == null) {
                break missingId;
            }
id = R.id.order_info_layout;
            LinearLayout orderInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (orderInfoLayout == null) {
                break missingId;
            }
id = R.id.order_more_layout;
            LinearLayout orderMoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (orderMoreLayout == null) {
                break missingId;
            }
id = R.id.reserve_layout;
            LinearLayout reserveLayout = ViewBindings.findChildViewById(rootView, id);
            if (reserveLayout == null) {
                break missingId;
            }
id = R.id.service_amount_tv;
            TextView serviceAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (serviceAmountTv == null) {
                break missingId;
            }
id = R.id.settle_layout;
            LinearLayout settleLayout = ViewBindings.findChildViewById(rootView, id);
            if (settleLayout == null) {
                break missingId;
            }
id = R.id.total_amount_tv;
            TextView totalAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (totalAmountTv == null) {
                break missingId;
            }
// This is the last lookup; reaching the return below means every id above resolved to a non-null
// view.
id = R.id.total_table_cnt_tv;
            TextView totalTableCntTv = ViewBindings.findChildViewById(rootView, id);
            if (totalTableCntTv == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order. rootView is cast to
            // LinearLayout only here, so a root of another type throws ClassCastException even
            // after every child was found.
            return new ActivityEvvoVelOrderDetailBinding((LinearLayout) rootView, addOrderBtn,
                    batchBottomLl, bookerLl, bookerTv, cancelCombinedTableBtn, checkOutBtn,
                    comBottomLl, combinedAmountTv, combinedTableInfoTv, combinedTableLl,
                    combinedTableOrderRv, couponAmountTv, couponDelIv, couponUsedDetailBtn,
                    couponUsedRl, couponUsedStartTv, customerLl, customerTv, dataLs,
                    dishTotalAmountTv, dishesSubtotalTv, editDishStatusBtn, giftBottomLl,
                    giftBtn, liantaiOperationBottomLl, moreOperaBtn, orderEls, orderedListBtn,
                    payStatusTv, peopleCntTv, receivableAmountTv, refundOrderEls, remarkLl,
                    remarkTv, returnListBtn, selectAllIv, serviceBellCntTv, serviceBellLl,
                    serviceFeeTv, syncTimeTv, tableInfoTv, tableLl, takeOrderBtn, titleBar,
                    totalTableCnt, unPaidAmountTv, wholeOrderGuideLl, wholeOrderGuideTv,
                    amountTv, batchLayout, combinedNameTv, dishesAmountTv, dishesRv, emptyView, operationLayout, orderAmountTv, orderInfoLayout, orderMoreLayout, reserveLayout, serviceAmountTv, settleLayout, totalAmountTv, totalTableCntTv);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form, so the message shows a readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null keeps the @NonNull return contract; a caller never
        // receives a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
