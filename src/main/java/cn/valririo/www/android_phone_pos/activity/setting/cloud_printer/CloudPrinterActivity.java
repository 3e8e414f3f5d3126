/*
 * Declares an activity with no members; it runs entirely on BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.setting.cloud_printer;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class CloudPrinterActivity extends BaseActivity {}
