/*
 * An activity with an empty body, so BaseActivity alone defines what it does.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class GeneralActivity extends BaseActivity {}
