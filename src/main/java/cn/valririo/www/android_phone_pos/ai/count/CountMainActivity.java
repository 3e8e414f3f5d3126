package cn.valririo.www.android_phone_pos.ai.count;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

public class CountMainActivity extends BaseActivity {

    // The extra under which the product's count travels to this screen.
    public static class ProductCountExtra {
        public static String getExtraKey() {
            return "productCount";
        }
    }
}
