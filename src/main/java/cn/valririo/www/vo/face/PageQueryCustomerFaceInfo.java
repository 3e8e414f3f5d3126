package cn.valririo.www.vo.face;

import java.util.List;

/** One page of customers' face features: the page, its size, the total, and the records. */
public class PageQueryCustomerFaceInfo {
    private int curPage;
    private int pageSize;
    private int totalSize;
    private List<CustomerFaceOfflineInfo> result;

    public int getCurPage() {
        return curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public List<CustomerFaceOfflineInfo> getResult() {
        return result;
    }
}
