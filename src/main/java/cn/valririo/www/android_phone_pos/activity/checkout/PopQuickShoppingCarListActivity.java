/*
 * A pop-up screen that adds nothing of its own to PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopQuickShoppingCarListActivity extends PopBaseActivity {}
