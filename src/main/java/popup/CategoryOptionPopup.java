package popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import cn.valririo.www.android_phone_pos.newHys.adapter.HysSubCategoryAdapter;
import cn.valririo.www.vo.SdkCategoryOption;

/**
 * The pop-up list of a category's subcategories, shown beside the category row that was tapped;
 * picking one closes it and hands the pick on with the parent category's name.
 */
public abstract class CategoryOptionPopup {
    private PopupWindow window;

    public abstract void onChildCategorySelected(String parentCategoryName, SdkCategoryOption childCategoryOption);

    public void show(Activity activity, View anchor, SdkCategoryOption parent, List<SdkCategoryOption> children) {
        dismiss();
        ListView list = new ListView(activity);
        list.setAdapter(new HysSubCategoryAdapter(activity, children));
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setOutsideTouchable(true);
        list.setOnItemClickListener((adapterView, view, position, id) -> {
            dismiss();
            onChildCategorySelected(parent.getSdkCategory().getName(), children.get(position));
        });
        window.showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
    }

    /** The name a picked subcategory shows under. */
    public String getCategoryName(SdkCategoryOption categoryOption) {
        return categoryOption.getSdkCategory().getName();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }
}
