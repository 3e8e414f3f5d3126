/*
 * Declares no members; all of its behavior is inherited from PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.customer.gift_bag;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopGiftPackageDetailActivity extends PopBaseActivity {}
