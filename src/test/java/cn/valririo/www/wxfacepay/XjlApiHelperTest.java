/*
 * Checks the face-pay helper in three ways. Starting face pay without raw data reports an error
 * through the message callback. The config is read from the face-pay row of syncApiConfig and
 * reported as missing when there is none. The request sign leaves out empty values and the sign
 * entry itself.
 */
package cn.valririo.www.wxfacepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.db.DatabaseHelper;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.wxfacepay.bean.XjlFacePayConfig;

@RunWith(RobolectricTestRunner.class)
public class XjlApiHelperTest {
    /**
     * Collects every message the helper reports; toasts::add is passed in as the reporter.
     */
    private final List<String> toasts = new ArrayList<>();

    @Test
    public void facePayWithoutRawdataReportsIt() {
        // The click guard is reset first, so state left by an earlier click does not affect this
        // call.
        ClickUtil.resetGuard();
        XjlApiHelper.goFacePay(RuntimeEnvironment.getApplication(), toasts::add, null);
        // The exact list text shows that one message, and only one, was reported.
        assertEquals("[rawdata\u4e0b\u8f7d\u5f02\u5e38]", toasts.toString());
    }

    @Test
    public void configIsReadFromTheFacePayRow() {
        assertNull(XjlApiHelper.getWxFacePayConfig(toasts::add));
        // With no matching row the helper returns null and reports the not-configured message from
        // the app's resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_xjl_wx_facepay), toasts.get(0));

        ContentValues cv = new ContentValues();
        // Type number 1008 marks the row the helper reads, and customJson holds the app id,
        // merchant code and key.
        cv.put("typeNumber", 1008);
        cv.put("customJson", "{\"appId\":\"a1\",\"merchantCode\":\"m1\",\"key\":\"k1\"}");
        DatabaseHelper.getDatabase().insert("syncApiConfig", null, cv);
        XjlFacePayConfig config = XjlApiHelper.getWxFacePayConfig(toasts::add);
        assertEquals("m1", config.getMerchantCode());
        // Still one message: the successful read adds none to the earlier one.
        assertEquals(1, toasts.size());
    }

    @Test
    public void signSkipsEmptyValuesAndSignItself() {
        // A TreeMap keeps its keys sorted, which is the order the signed text uses; openId and
        // sign are included to check that both are dropped.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("random", "123");
        params.put("appId", "a");
        params.put("openId", "");
        params.put("sign", "old");
        // md5 of "appId=a&random=123&key=K"
        assertEquals("d53d1e5edccf2ffbf97ff395ca77be85", XjlApiHelper.createSign(params, "K"));
    }
}
