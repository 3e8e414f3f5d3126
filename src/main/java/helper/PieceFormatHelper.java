package helper;

import cn.valririo.www.mo.SdkPieceFormat;

/** The piece barcode format in force; null when none is set. */
public class PieceFormatHelper {
    private static SdkPieceFormat format;

    public static void setFormat(SdkPieceFormat pieceFormat) {
        format = pieceFormat;
    }

    public static SdkPieceFormat getFormat() {
        return format;
    }
}
