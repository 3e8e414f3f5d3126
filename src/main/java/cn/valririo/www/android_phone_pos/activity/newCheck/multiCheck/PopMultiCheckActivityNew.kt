package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

/** The count pop-up of a template check (plan types 1 and -9996): the multi-check pop-up, which reads the same extras. */
class PopMultiCheckActivityNew : PopMultiCheckActivity()
