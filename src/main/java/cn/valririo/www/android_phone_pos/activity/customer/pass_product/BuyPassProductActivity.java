/*
 * Declares no members; all of its behavior is inherited from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class BuyPassProductActivity extends BaseActivity {}
