package manager;

import app.db.TvMarkTable;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;

/** The order-number TV screen: a shown mark is stored in the table the screen reads. */
public class TvDisplayManager {
    private static final TvDisplayManager INSTANCE = new TvDisplayManager();

    public static TvDisplayManager getInstance() {
        return INSTANCE;
    }

    public void show(TvMarkVo mark) {
        TvMarkTable.INSTANCE.insertTvMark(mark);
    }
}
