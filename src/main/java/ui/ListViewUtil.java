package ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** List view helpers. */
public class ListViewUtil {

    /** Adds the footer row, heightDp high and not selectable, after the list's rows. */
    public static void setFooter(ListView listView, int heightDp, View footer, boolean withDivider) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                listView.getResources().getDisplayMetrics());
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        listView.setFooterDividersEnabled(withDivider);
        listView.addFooterView(footer, null, false);
    }
}
