/*
 * A BaseActivity subclass whose body is empty, with no overrides.
 */
package cn.valririo.www.android_phone_pos.activity.setting.usb_printer;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class UsbPrinterAddActivity extends BaseActivity {}
