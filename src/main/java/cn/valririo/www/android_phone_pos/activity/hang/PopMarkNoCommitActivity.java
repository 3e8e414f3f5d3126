/*
 * A pop-up screen declaring nothing itself; behaviour is all PopBaseActivity's.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

public class PopMarkNoCommitActivity extends PopBaseActivity {}
