package service;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.pendingorder.TableStatusDao;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.TableStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The table order model (table status checks and locks). A table status is locked while this
 * terminal checks its order out, so no other screen changes it meanwhile; the callbacks get code 0
 * on success, otherwise a message.
 */
public class OrderModel {
    private static final Set<Long> LOCKED_STATUS_UIDS = new HashSet<>();

    private static TableStatus findStored(TableStatus status) {
        List<TableStatus> stored = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{String.valueOf(status.getUid())});
        return stored.isEmpty() ? null : stored.get(0);
    }

    private static String modifiedMessage() {
        return ManagerApp.getInstance().getString(R.string.other_extension_has_modified_warning);
    }

    /** Stores the status the terminal is ordering on, unless it was changed since it was read. */
    public void updateStatus(TableStatus status, Function2<Integer, String, Unit> callback) {
        TableStatus stored = findStored(status);
        if (stored != null && stored.getRowVersion() != status.getRowVersion()) {
            callback.invoke(1, modifiedMessage());
            return;
        }
        status.setRowVersion(status.getRowVersion() + 1);
        boolean saved = TableStatusDao.getInstance().saveTableStatus(status);
        if (!saved) {
            status.setRowVersion(status.getRowVersion() - 1);
        }
        callback.invoke(saved ? 0 : 1, saved ? null : modifiedMessage());
    }

    /** Whether the status may be checked out: not locked and not changed since it was read. */
    public void checkTable(TableStatus status, Function2<Integer, String, Unit> callback) {
        TableStatus stored = findStored(status);
        if (LOCKED_STATUS_UIDS.contains(status.getUid()) || stored == null || stored.getRowVersion() != status.getRowVersion()) {
            callback.invoke(1, modifiedMessage());
            return;
        }
        callback.invoke(0, null);
    }

    public void lockTable(TableStatus status) {
        LOCKED_STATUS_UIDS.add(status.getUid());
        status.setLockTaiStatus(true);
    }

    public void unlockTable(TableStatus status) {
        LOCKED_STATUS_UIDS.remove(status.getUid());
        status.setLockTaiStatus(false);
    }

    /**
     * Locks the status again for the checkout under way (after the host sign-in): code 0, or 1 with
     * a message when the status was changed meanwhile.
     */
    public void checkTableStatus(TableStatus status, Function2<Integer, String, Unit> callback) {
        TableStatus stored = findStored(status);
        if (stored == null || stored.getRowVersion() != status.getRowVersion()) {
            callback.invoke(1, modifiedMessage());
            return;
        }
        lockTable(status);
        callback.invoke(0, "");
    }
}
