/*
 * Declares no members; all its behaviour comes from PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopProductTraceCodeSearchActivity extends PopBaseActivity {}
