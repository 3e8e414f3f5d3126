package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

/** The kinds of hang jobs a client sends to the host, and the two ways hung orders are kept. */
public class HangJob {
    public static final int HANGACTION_SINGLE = 0;
    public static final int HANGACTION_COMBINE = 1;
    public static final int HANGACTION_SPLIT = 2;
    /** Hung orders kept by table. */
    public static final int VERSIONTYPE_TABLE = 0;
    /** Hung orders kept by call number. */
    public static final int VERSIONTYPE_PAIHAO = 1;

}
