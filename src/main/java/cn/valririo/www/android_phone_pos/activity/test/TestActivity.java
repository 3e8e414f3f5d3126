/*
 * Declares no members; this activity's behavior all comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.test;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class TestActivity extends BaseActivity {}
