/*
 * A class with no members; all behaviour comes from PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopAdjustSaleProductActivity extends PopBaseActivity {}
