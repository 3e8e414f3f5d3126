/*
 * Declares no members; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class TagCheckCreateConfirmActivity extends BaseActivity {}
