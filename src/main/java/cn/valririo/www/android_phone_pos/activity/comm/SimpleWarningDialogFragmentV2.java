/*
 * Declares no members; all of its behavior is inherited from SimpleWarningDialogFragment.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

public class SimpleWarningDialogFragmentV2 extends SimpleWarningDialogFragment {
}
