package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/** One page of pos/v1/Product/LoadAiImages: the store's learnt images and where the page stands. */
public class AiImageResponse implements Serializable {
    private List<AiImageCloud> rows;
    private int pageNumber;
    private int totalPages;

    public List<AiImageCloud> getRows() {
        return rows;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
