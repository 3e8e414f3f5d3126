package stocktaking;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;

/** Product names as the stock-taking lists show them. */
public class SpanUtil {

    /** The name, followed by a small "batch" mark when the product is counted by batch. */
    public static SpannableStringBuilder buildProductName(String name, boolean hasBatch) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name == null ? "" : name);
        if (hasBatch) {
            int start = builder.length() + 1;
            builder.append(' ').append(ManagerApp.getInstance().getString(R.string.batch_mark));
            builder.setSpan(new BackgroundColorSpan(Color.parseColor("#FB8C00")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
