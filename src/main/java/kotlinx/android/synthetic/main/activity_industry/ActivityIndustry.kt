/*
 * Typed shortcuts to the industry choice layout: one row per version (retail, food, baby, cloth,
 * bake, fresh, hair, pet) and three industry_ll container rows. Each property searches the view
 * tree again when it is read.
 */
package kotlinx.android.synthetic.main.activity_industry

import android.app.Activity
import android.widget.LinearLayout
import cn.valririo.www.android_phone_pos.valririoWk.R

val Activity.retail_version_ll: LinearLayout get() = findViewById(R.id.retail_version_ll)
val Activity.food_version_ll: LinearLayout get() = findViewById(R.id.food_version_ll)
val Activity.baby_version_ll: LinearLayout get() = findViewById(R.id.baby_version_ll)
val Activity.cloth_version_ll: LinearLayout get() = findViewById(R.id.cloth_version_ll)
val Activity.bake_version_ll: LinearLayout get() = findViewById(R.id.bake_version_ll)
val Activity.fresh_version_ll: LinearLayout get() = findViewById(R.id.fresh_version_ll)
val Activity.hair_version_ll: LinearLayout get() = findViewById(R.id.hair_version_ll)
val Activity.pet_version_ll: LinearLayout get() = findViewById(R.id.pet_version_ll)
/**
 * The industry_ll rows are separate ids from the version rows; hiding a container does not change
 * the visibility flag its children hold.
 */
val Activity.industry_ll1: LinearLayout get() = findViewById(R.id.industry_ll1)
val Activity.industry_ll2: LinearLayout get() = findViewById(R.id.industry_ll2)
val Activity.industry_ll3: LinearLayout get() = findViewById(R.id.industry_ll3)
