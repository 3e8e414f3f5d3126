package cn.valririo.www.android_phone_pos.activity.evvoVel;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;

/**
 * Base of the restaurant (table) screens that pop up over their caller.
 */
public class EvvoVelPopBaseActivity extends PopBaseActivity {
}
