/*
 * A screen with an empty body that takes all its behaviour from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.ai.setting;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class AiSettingActivity extends BaseActivity {}
