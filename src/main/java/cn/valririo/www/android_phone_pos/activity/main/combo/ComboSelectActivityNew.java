/*
 * An empty screen class; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.main.combo;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class ComboSelectActivityNew extends BaseActivity {}
