/*
 * A screen declaring no members; all its behaviour is inherited from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class HistoryOrderSearchActivity extends BaseActivity {}
