/*
 * A screen with an empty body; all it does comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel.standardPackage;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class EvvoVelStandardPackageOrderActivity extends BaseActivity {}
