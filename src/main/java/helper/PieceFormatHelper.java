package helper;

import cn.valririo.www.mo.SdkPieceFormat;

/** The piece barcode format in use; null reads no piece barcodes. */
public class PieceFormatHelper {
    private static SdkPieceFormat format;

    public static void setFormat(SdkPieceFormat pieceFormat) {
        format = pieceFormat;
    }
}
