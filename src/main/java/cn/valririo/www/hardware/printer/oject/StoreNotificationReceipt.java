/*
 * Prints a store notification: the emphasized title, the message wrapped to the printer width, an
 * emphasized sign label and company name, then four blank lines.
 */
package cn.valririo.www.hardware.printer.oject;

import app.data.SessionState;
import app.printer.Printer;
import app.printer.PrintUtil;
import logging.Logger;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import java.util.ArrayList;
import java.util.List;

public class StoreNotificationReceipt extends BaseReceipt {

    private SyncNotification notification;

    public StoreNotificationReceipt(SyncNotification n) {
        this.notification = n;
        Logger.info("StoreNotificationJob new");
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        ArrayList<String> result;
        PrintUtil printUtil = new PrintUtil(printer);

        List<String> message = printUtil.wrapText(notification.getMessage());
        // The signature is the logged-in user's company, so SessionState.sdkUser must be set
        // before printing.
        String sign = SessionState.sdkUser.getCompany();

        // Capacity is the message lines plus three title and signature lines and four trailing
        // blank lines.
        result = new ArrayList<>(message.size() + 3 + 4); //4 为空行
        result.add(printer.emphasisStart + notification.getTitle() + printer.emphasisEnd + printer.lineEnd);
        result.addAll(message);
        result.add(printer.emphasisStart + getResourceString(R.string.store_notification_sign) + printer.emphasisEnd + printer.lineEnd);
        result.add(printer.emphasisStart + sign + printer.emphasisEnd + printer.lineEnd);
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);
        result.add(printer.lineEnd);

        return result;
    }
}
