/*
 * Attaches a ProductDetailActivity to its inflated layout and detaches it again. bind looks up
 * each view by id in source and casts it into the matching field of target. On 21 of the views it
 * also sets a debounced click listener that hands the clicked view to target.onClick, the one
 * handler for every click here. unbind later sets each of the 60 fields that bind filled back to
 * null. bind must run once the layout holds every id it asks for, and the fields are usable only
 * between bind and unbind.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * T can be ProductDetailActivity or a subclass of it. bind and unbind touch only the fields and
 * the onClick method reachable through ProductDetailActivity.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches for views, handed on unchanged to every
   * findRequiredView and castView call; finder decides how an id is looked up in it.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener gets its view through the doClick
    // argument, not through this variable, so reassigning it later leaves earlier listeners
    // unaffected.
    View view;
    // findRequiredView fails with an error quoting the description string when source has no view
    // with this id, so a layout lacking multi_size_ll cannot be bound at all.
    view = finder.findRequiredView(source, R.id.multi_size_ll, "field 'multiSizeLl'");
    // castView converts the view to the declared type of multiSizeLl. A view of a mismatched class
    // fails here with the field named, rather than later at first use.
    target.multiSizeLl = finder.castView(view, R.id.multi_size_ll, "field 'multiSizeLl'");
    // Each remaining lookup follows the same two steps; only the views that also get a listener
    // differ from this pattern.
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.old_price_tv, "field 'oldPriceTv'");
    target.oldPriceTv = finder.castView(view, R.id.old_price_tv, "field 'oldPriceTv'");
    view = finder.findRequiredView(source, R.id.not_wholesale_ll, "field 'notWholesaleLl'");
    target.notWholesaleLl = finder.castView(view, R.id.not_wholesale_ll, "field 'notWholesaleLl'");
    view = finder.findRequiredView(source, R.id.wholesale_ll, "field 'wholesaleLl'");
    target.wholesaleLl = finder.castView(view, R.id.wholesale_ll, "field 'wholesaleLl'");
    view = finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.img_indicator_tv, "field 'img_indicator_tv'");
    target.img_indicator_tv = finder.castView(view, R.id.img_indicator_tv, "field 'img_indicator_tv'");
    view = finder.findRequiredView(source, R.id.kitchen_print_cb, "field 'kitchen_print_cb'");
    target.kitchen_print_cb = finder.castView(view, R.id.kitchen_print_cb, "field 'kitchen_print_cb'");
    view = finder.findRequiredView(source, R.id.kitchen_print_ll, "field 'kitchen_print_ll'");
    target.kitchen_print_ll = finder.castView(view, R.id.kitchen_print_ll, "field 'kitchen_print_ll'");
    view = finder.findRequiredView(source, R.id.guider_title_tv, "field 'guiderTitleTv'");
    target.guiderTitleTv = finder.castView(view, R.id.guider_title_tv, "field 'guiderTitleTv'");
    view = finder.findRequiredView(source, R.id.wholesale_old_price_tv, "field 'wholesaleOldPriceTv'");
    target.wholesaleOldPriceTv = finder.castView(view, R.id.wholesale_old_price_tv, "field 'wholesaleOldPriceTv'");
    view = finder.findRequiredView(source, R.id.wholesale_current_price_tv, "field 'wholesaleCurrentPriceTv'");
    target.wholesaleCurrentPriceTv = finder.castView(view, R.id.wholesale_current_price_tv, "field 'wholesaleCurrentPriceTv'");
    // The description names both the field and onClick because this one view is stored in qtyEt
    // and also wired to the click handler. The text appears only in a failure message.
    view = finder.findRequiredView(source, R.id.qty_et, "field 'qtyEt' and method 'onClick'");
    target.qtyEt = finder.castView(view, R.id.qty_et, "field 'qtyEt'");
    // DebouncingOnClickListener passes on one click and drops any other that arrives before it
    // re-enables on the main thread's next turn. Its flag is shared by all such listeners, so a
    // fast double tap, even across two views, reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onClick receives the clicked view itself, so the target must tell the 21 wired views
        // apart by that view, for example by its id.
        target.onClick(clickedView);
      }
    });
    // Like qty_et, wholesale_qty_et is both stored in a field and routed to onClick.
    view = finder.findRequiredView(source, R.id.wholesale_qty_et, "field 'wholesaleQtyEt' and method 'onClick'");
    target.wholesaleQtyEt = finder.castView(view, R.id.wholesale_qty_et, "field 'wholesaleQtyEt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // wholesale_gift_tv is wired to onClick too, so taps on it arrive there exactly like taps on
    // the image views.
    view = finder.findRequiredView(source, R.id.wholesale_gift_tv, "field 'wholesaleGiftTv' and method 'onClick'");
    target.wholesaleGiftTv = finder.castView(view, R.id.wholesale_gift_tv, "field 'wholesaleGiftTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // add_iv and subtract_iv further down both reach the same onClick; the target has to branch on
    // the view's id to tell the two apart.
    view = finder.findRequiredView(source, R.id.add_iv, "field 'addIv' and method 'onClick'");
    target.addIv = finder.castView(view, R.id.add_iv, "field 'addIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The batch pair, batch_add_iv here and batch_subtract_iv below, is wired the same way, while
    // the batch quantity views between them get no listener.
    view = finder.findRequiredView(source, R.id.batch_add_iv, "field 'batchAddIv' and method 'onClick'");
    target.batchAddIv = finder.castView(view, R.id.batch_add_iv, "field 'batchAddIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // batchQtyEt and batchQtyLl are only stored; bind attaches nothing that reacts to them.
    view = finder.findRequiredView(source, R.id.batch_qty_et, "field 'batchQtyEt'");
    target.batchQtyEt = finder.castView(view, R.id.batch_qty_et, "field 'batchQtyEt'");
    view = finder.findRequiredView(source, R.id.batch_qty_ll, "field 'batchQtyLl'");
    target.batchQtyLl = finder.castView(view, R.id.batch_qty_ll, "field 'batchQtyLl'");
    view = finder.findRequiredView(source, R.id.batch_subtract_iv, "field 'batchSubtractIv' and method 'onClick'");
    target.batchSubtractIv = finder.castView(view, R.id.batch_subtract_iv, "field 'batchSubtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // closeIv gets no listener here. The only click wiring near it is on close_ll at the end of
    // bind, which has no field.
    view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv'");
    target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
    view = finder.findRequiredView(source, R.id.color_pl, "field 'colorPl'");
    target.colorPl = finder.castView(view, R.id.color_pl, "field 'colorPl'");
    view = finder.findRequiredView(source, R.id.color_size_ll, "field 'colorSizeLl'");
    target.colorSizeLl = finder.castView(view, R.id.color_size_ll, "field 'colorSizeLl'");
    // discount_ll and product_discount_ll are two separate click sources for the same onClick,
    // each with its own id.
    view = finder.findRequiredView(source, R.id.discount_ll, "field 'discountLl' and method 'onClick'");
    target.discountLl = finder.castView(view, R.id.discount_ll, "field 'discountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.discount_tv, "field 'discountTv'");
    target.discountTv = finder.castView(view, R.id.discount_tv, "field 'discountTv'");
    view = finder.findRequiredView(source, R.id.product_discount_ll, "field 'productDiscountLl' and method 'onClick'");
    target.productDiscountLl = finder.castView(view, R.id.product_discount_ll, "field 'productDiscountLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.qty_ll, "field 'qtyLl'");
    target.qtyLl = finder.castView(view, R.id.qty_ll, "field 'qtyLl'");
    // root_ll is wired to onClick as well; onClick receives rootLl itself whenever a tap lands on
    // it.
    view = finder.findRequiredView(source, R.id.root_ll, "field 'rootLl' and method 'onClick'");
    target.rootLl = finder.castView(view, R.id.root_ll, "field 'rootLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // sizePl, colorPl above and the size title views below are only stored; bind wires none of
    // them.
    view = finder.findRequiredView(source, R.id.size_pl, "field 'sizePl'");
    target.sizePl = finder.castView(view, R.id.size_pl, "field 'sizePl'");
    view = finder.findRequiredView(source, R.id.size_title_dv, "field 'sizeTitleDv'");
    target.sizeTitleDv = finder.castView(view, R.id.size_title_dv, "field 'sizeTitleDv'");
    view = finder.findRequiredView(source, R.id.size_title_ll, "field 'sizeTitleLl'");
    target.sizeTitleLl = finder.castView(view, R.id.size_title_ll, "field 'sizeTitleLl'");
    view = finder.findRequiredView(source, R.id.size_title_price_tv, "field 'sizeTitlePriceTv'");
    target.sizeTitlePriceTv = finder.castView(view, R.id.size_title_price_tv, "field 'sizeTitlePriceTv'");
    view = finder.findRequiredView(source, R.id.subtract_iv, "field 'subtractIv' and method 'onClick'");
    target.subtractIv = finder.castView(view, R.id.subtract_iv, "field 'subtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // bind gives tagRcv no listener and no content; it only stores the view.
    view = finder.findRequiredView(source, R.id.tag_rcv, "field 'tagRcv'");
    target.tagRcv = finder.castView(view, R.id.tag_rcv, "field 'tagRcv'");
    // weigh_status_ll reaches onClick, while the weigh status and weight views next to it are only
    // stored.
    view = finder.findRequiredView(source, R.id.weigh_status_ll, "field 'weighStatusLl' and method 'onClick'");
    target.weighStatusLl = finder.castView(view, R.id.weigh_status_ll, "field 'weighStatusLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.weigh_status_tv, "field 'weighStatusTv'");
    target.weighStatusTv = finder.castView(view, R.id.weigh_status_tv, "field 'weighStatusTv'");
    view = finder.findRequiredView(source, R.id.weight_qty_tv, "field 'weightQtyTv'");
    target.weightQtyTv = finder.castView(view, R.id.weight_qty_tv, "field 'weightQtyTv'");
    // wholesale_add_iv and wholesale_subtract_iv are two more sources for the same onClick,
    // distinct from add_iv and subtract_iv only by id.
    view = finder.findRequiredView(source, R.id.wholesale_add_iv, "field 'wholesaleAddIv' and method 'onClick'");
    target.wholesaleAddIv = finder.castView(view, R.id.wholesale_add_iv, "field 'wholesaleAddIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.wholesale_subtract_iv, "field 'wholesaleSubtractIv' and method 'onClick'");
    target.wholesaleSubtractIv = finder.castView(view, R.id.wholesale_subtract_iv, "field 'wholesaleSubtractIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // waitWeighTv, totalAmountTv and remarkTv are only stored; remark_ll below carries the click.
    view = finder.findRequiredView(source, R.id.wait_weigh_tv, "field 'waitWeighTv'");
    target.waitWeighTv = finder.castView(view, R.id.wait_weigh_tv, "field 'waitWeighTv'");
    view = finder.findRequiredView(source, R.id.total_amount_tv, "field 'totalAmountTv'");
    target.totalAmountTv = finder.castView(view, R.id.total_amount_tv, "field 'totalAmountTv'");
    view = finder.findRequiredView(source, R.id.remark_tv, "field 'remarkTv'");
    target.remarkTv = finder.castView(view, R.id.remark_tv, "field 'remarkTv'");
    view = finder.findRequiredView(source, R.id.remark_ll, "field 'remarkLl' and method 'onClick'");
    target.remarkLl = finder.castView(view, R.id.remark_ll, "field 'remarkLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // shoppingCardCntTv is only stored; the click for this area sits on shopping_card_product_ll.
    view = finder.findRequiredView(source, R.id.shopping_card_cnt_tv, "field 'shoppingCardCntTv'");
    target.shoppingCardCntTv = finder.castView(view, R.id.shopping_card_cnt_tv, "field 'shoppingCardCntTv'");
    view = finder.findRequiredView(source, R.id.shopping_card_product_ll, "field 'shoppingCardProductLl' and method 'onClick'");
    target.shoppingCardProductLl = finder.castView(view, R.id.shopping_card_product_ll, "field 'shoppingCardProductLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // selectedGuiderLl is only stored, while guider_ll just after it is wired to onClick.
    view = finder.findRequiredView(source, R.id.selected_guider_ll, "field 'selectedGuiderLl'");
    target.selectedGuiderLl = finder.castView(view, R.id.selected_guider_ll, "field 'selectedGuiderLl'");
    view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // batch_tv is both stored in batchTv and wired to onClick.
    view = finder.findRequiredView(source, R.id.batch_tv, "field 'batchTv' and method 'onClick'");
    target.batchTv = finder.castView(view, R.id.batch_tv, "field 'batchTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The field selectedAttrTv takes the view with id color_size_selected_tv. The id and the field
    // name differ, so search by this id when tracing the view from the layout.
    view = finder.findRequiredView(source, R.id.color_size_selected_tv, "field 'selectedAttrTv'");
    target.selectedAttrTv = finder.castView(view, R.id.color_size_selected_tv, "field 'selectedAttrTv'");
    // stockTv through sellPriceTimeUnitTv are only stored; none of them gets a listener.
    view = finder.findRequiredView(source, R.id.stock_tv, "field 'stockTv'");
    target.stockTv = finder.castView(view, R.id.stock_tv, "field 'stockTv'");
    view = finder.findRequiredView(source, R.id.stock_ll, "field 'stockLl'");
    target.stockLl = finder.castView(view, R.id.stock_ll, "field 'stockLl'");
    view = finder.findRequiredView(source, R.id.img_rl, "field 'imgRl'");
    target.imgRl = finder.castView(view, R.id.img_rl, "field 'imgRl'");
    view = finder.findRequiredView(source, R.id.current_price_tv, "field 'currentPriceTv'");
    target.currentPriceTv = finder.castView(view, R.id.current_price_tv, "field 'currentPriceTv'");
    view = finder.findRequiredView(source, R.id.calculate_tv, "field 'calculateTv'");
    target.calculateTv = finder.castView(view, R.id.calculate_tv, "field 'calculateTv'");
    view = finder.findRequiredView(source, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'");
    target.sellPriceTimeUnitTv = finder.castView(view, R.id.sell_price_time_unit_tv, "field 'sellPriceTimeUnitTv'");
    // edit_iv keeps the id as its field name and is wired to onClick like the other image views.
    view = finder.findRequiredView(source, R.id.edit_iv, "field 'edit_iv' and method 'onClick'");
    target.edit_iv = finder.castView(view, R.id.edit_iv, "field 'edit_iv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // choose_btn is both stored in chooseBtn and routed to onClick.
    view = finder.findRequiredView(source, R.id.choose_btn, "field 'chooseBtn' and method 'onClick'");
    target.chooseBtn = finder.castView(view, R.id.choose_btn, "field 'chooseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // giftCountTv is only stored, while gift_ll below is wired to onClick.
    view = finder.findRequiredView(source, R.id.gift_count_tv, "field 'giftCountTv'");
    target.giftCountTv = finder.castView(view, R.id.gift_count_tv, "field 'giftCountTv'");
    view = finder.findRequiredView(source, R.id.gift_ll, "field 'giftLl' and method 'onClick'");
    target.giftLl = finder.castView(view, R.id.gift_ll, "field 'giftLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.gift_hint_tv, "field 'giftHintTv'");
    target.giftHintTv = finder.castView(view, R.id.gift_hint_tv, "field 'giftHintTv'");
    // close_ll gets only a listener and is kept in no field. The description therefore names just
    // the method, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_ll, "method 'onClick'");
    // This is the last of the 21 listeners bind sets, and it routes to onClick like the rest.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Sets back to null the same fields bind set, so the target stops holding view references. The
   * click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    // The 60 fields are cleared in the same order bind assigned them. A field added to bind needs
    // a line here too, or the target keeps its view after unbinding.
    target.multiSizeLl = null;
    target.nameTv = null;
    target.oldPriceTv = null;
    target.notWholesaleLl = null;
    target.wholesaleLl = null;
    target.vp = null;
    target.img_indicator_tv = null;
    target.kitchen_print_cb = null;
    target.kitchen_print_ll = null;
    target.guiderTitleTv = null;
    target.wholesaleOldPriceTv = null;
    target.wholesaleCurrentPriceTv = null;
    target.qtyEt = null;
    target.wholesaleQtyEt = null;
    target.wholesaleGiftTv = null;
    target.addIv = null;
    target.batchAddIv = null;
    target.batchQtyEt = null;
    target.batchQtyLl = null;
    target.batchSubtractIv = null;
    target.closeIv = null;
    target.colorPl = null;
    target.colorSizeLl = null;
    target.discountLl = null;
    target.discountTv = null;
    target.productDiscountLl = null;
    target.qtyLl = null;
    // rootLl is cleared like the others, but its click listener stays on the view itself.
    target.rootLl = null;
    target.sizePl = null;
    target.sizeTitleDv = null;
    target.sizeTitleLl = null;
    target.sizeTitlePriceTv = null;
    target.subtractIv = null;
    target.tagRcv = null;
    target.weighStatusLl = null;
    target.weighStatusTv = null;
    target.weightQtyTv = null;
    target.wholesaleAddIv = null;
    target.wholesaleSubtractIv = null;
    target.waitWeighTv = null;
    target.totalAmountTv = null;
    target.remarkTv = null;
    target.remarkLl = null;
    target.shoppingCardCntTv = null;
    target.shoppingCardProductLl = null;
    target.selectedGuiderLl = null;
    target.guiderLl = null;
    target.batchTv = null;
    target.selectedAttrTv = null;
    target.stockTv = null;
    target.stockLl = null;
    target.imgRl = null;
    target.currentPriceTv = null;
    target.calculateTv = null;
    target.sellPriceTimeUnitTv = null;
    target.edit_iv = null;
    target.chooseBtn = null;
    target.giftCountTv = null;
    target.giftLl = null;
    // This is the last of the 60 fields; giftHintTv, like the other stored-only views, had no
    // listener in bind.
    target.giftHintTv = null;
  }
}
