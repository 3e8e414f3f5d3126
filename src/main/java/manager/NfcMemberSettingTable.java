package manager;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncAlipayBPaasNfcMemberSetting;

/** The synced Alipay NFC member settings. */
public class NfcMemberSettingTable extends SyncRowTable<SyncAlipayBPaasNfcMemberSetting> {
    public static final NfcMemberSettingTable INSTANCE = new NfcMemberSettingTable();

    private NfcMemberSettingTable() {
        super("AlipayBPaasNfcMemberSetting", "uid INTEGER");
    }

    @Override
    protected SyncAlipayBPaasNfcMemberSetting read(Cursor cursor) {
        SyncAlipayBPaasNfcMemberSetting setting = new SyncAlipayBPaasNfcMemberSetting();
        setting.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        return setting;
    }
}
