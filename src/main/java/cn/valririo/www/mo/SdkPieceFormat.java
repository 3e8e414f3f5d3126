package cn.valririo.www.mo;

import java.io.Serializable;

/** How piece (count) barcodes are read. */
public class SdkPieceFormat implements Serializable {
    private String pieceFormat;

    public String getPieceFormat() {
        return pieceFormat;
    }
}
