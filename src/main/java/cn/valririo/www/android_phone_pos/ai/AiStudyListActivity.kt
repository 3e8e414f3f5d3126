/*
 * A screen that takes all its behaviour from BaseActivity and adds none of its own.
 */
package cn.valririo.www.android_phone_pos.ai

import cn.valririo.www.android_phone_pos.base.BaseActivity

class AiStudyListActivity : BaseActivity()
