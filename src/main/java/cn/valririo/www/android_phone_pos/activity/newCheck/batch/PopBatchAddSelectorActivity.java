/*
 * A class with no members; all behaviour comes from PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.batch;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopBatchAddSelectorActivity extends PopBaseActivity {}
