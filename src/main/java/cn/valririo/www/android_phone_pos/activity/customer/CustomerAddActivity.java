/*
 * Declares no members; all of its behavior is inherited from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class CustomerAddActivity extends BaseActivity {}
