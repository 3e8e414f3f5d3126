package recognition

import android.graphics.Bitmap
import android.graphics.RectF

import com.pospalai.bean.RecBox

/** Picks the box to learn from a photo: the best-scored one lying inside the photo. */
object RecBoxSelector {
    @JvmStatic
    fun findBestBox(recBoxes: List<RecBox>, bitmap: Bitmap): RecBox? {
        val photo = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        return recBoxes.filter { photo.contains(it.box) }.maxByOrNull { it.score }
    }
}
