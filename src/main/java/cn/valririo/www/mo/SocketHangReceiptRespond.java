/*
 * Holds the parts of a hung-receipt reply: a text message, status, account, type and version type,
 * the hung orders as one list, the same kind of orders grouped under long keys, and lists of long
 * ids under long keys. Each setter stores the reference as given, with no checks or copying. Only
 * the three collections and the version type can be read back here.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SocketHangReceiptRespond {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Each key maps to the list of hung orders filed under it, and a null map is accepted as is.
     */
    private java.util.Map<Long, List<SocketHangOrder>> sameIdMap;

    public java.util.Map<Long, List<SocketHangOrder>> getSameIdMap() {
        return sameIdMap;
    }

    public void setSameIdMap(java.util.Map<Long, List<SocketHangOrder>> sameIdMap) {
        this.sameIdMap = sameIdMap;
    }
    private List<SocketHangOrder> socketHangOrders;

    public List<SocketHangOrder> getSocketHangOrders() {
        return socketHangOrders;
    }

    public void setSocketHangOrders(List<SocketHangOrder> socketHangOrders) {
        this.socketHangOrders = socketHangOrders;
    }
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }
    private java.util.Map<Long, List<Long>> tableUidMap;

    public java.util.Map<Long, List<Long>> getTableUidMap() {
        return tableUidMap;
    }

    public void setTableUidMap(java.util.Map<Long, List<Long>> tableUidMap) {
        this.tableUidMap = tableUidMap;
    }
    private int type;

    public void setType(int type) {
        this.type = type;
    }
    private int versionType;

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
