/*
 * An activity adding nothing to BaseActivity, which supplies all its behavior.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class PhotoPickerActivity extends BaseActivity {}
