package cn.valririo.www.android_phone_pos.activity.comm;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class BrowseImageActivity extends BaseActivity {
    // The extra that carries the url of the image to browse.
    public static final String EXTRA_IMAGE = "image";
}
