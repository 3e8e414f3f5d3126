/*
 * Declares the twenty views of the activity_ai_study screen as public final fields, among them a
 * TextureView inside previewLayout, two ListViews, the keyword EditText, two Buttons and several
 * LinearLayout panels. A concrete subclass looks the views up and passes them to the protected
 * constructor, which first sets up ViewDataBinding and then stores each view. The class holds no
 * data variables or binding expressions, so screen code uses it only as a set of typed view
 * references.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the activity_ai_study layout; ActivityAiStudyBindingImpl finds them when
 * DataBindingUtil binds that layout.
 */
public abstract class ActivityAiStudyBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout categoryLayout;

    @NonNull
    public final TextView categoryPathTv;

    @NonNull
    public final ImageView clearIv;

    @NonNull
    public final Button closeUseBtn;

    @NonNull
    public final ListView ctgLs;

    @NonNull
    public final EditText keywordEt;

    @NonNull
    public final LinearLayout learnPanel;

    @NonNull
    public final ImageView leftIv;

    @NonNull
    public final ImageView photoIv;

    @NonNull
    public final FrameLayout previewLayout;

    @NonNull
    public final ListView productLs;

    @NonNull
    public final TextView reshootTv;

    @NonNull
    public final Button shootBtn;

    @NonNull
    public final LinearLayout shootPanel;

    @NonNull
    public final TextView studyListTv;

    @NonNull
    public final ImageView studyPhotoIv;

    @NonNull
    public final LinearLayout takePhotoLayout;

    @NonNull
    public final TextureView textureView;

    @NonNull
    public final TextView usedContinueTv;

    @NonNull
    public final TextView usedTv;

    /**
     * Only a subclass can call this. The arguments come in the same name order as the fields and
     * are stored as given. Several share a type, such as the four LinearLayouts, five TextViews
     * and four ImageViews, so swapping two of them still compiles but leaves a field pointing at
     * the wrong view.
     */
    protected ActivityAiStudyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout categoryLayout,
            TextView categoryPathTv,
            ImageView clearIv,
            Button closeUseBtn,
            ListView ctgLs,
            EditText keywordEt,
            LinearLayout learnPanel,
            ImageView leftIv,
            ImageView photoIv,
            FrameLayout previewLayout,
            ListView productLs,
            TextView reshootTv,
            Button shootBtn,
            LinearLayout shootPanel,
            TextView studyListTv,
            ImageView studyPhotoIv,
            LinearLayout takePhotoLayout,
            TextureView textureView,
            TextView usedContinueTv,
            TextView usedTv) {
        // ViewDataBinding must be set up before the fields are written. The last argument is the
        // number of observable fields it tracks, and ActivityAiStudyBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryLayout = categoryLayout;
        this.categoryPathTv = categoryPathTv;
        this.clearIv = clearIv;
        this.closeUseBtn = closeUseBtn;
        this.ctgLs = ctgLs;
        this.keywordEt = keywordEt;
        this.learnPanel = learnPanel;
        this.leftIv = leftIv;
        this.photoIv = photoIv;
        this.previewLayout = previewLayout;
        this.productLs = productLs;
        this.reshootTv = reshootTv;
        this.shootBtn = shootBtn;
        this.shootPanel = shootPanel;
        this.studyListTv = studyListTv;
        this.studyPhotoIv = studyPhotoIv;
        this.takePhotoLayout = takePhotoLayout;
        this.textureView = textureView;
        this.usedContinueTv = usedContinueTv;
        this.usedTv = usedTv;
    }
}
