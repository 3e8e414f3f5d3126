/*
 * Declares no members; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class ProductTraceCodeCollectListActivity extends BaseActivity {}
