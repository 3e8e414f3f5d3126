package cn.valririo.www.mo;

/** Config 1235: the piece barcode format (parsed from JSON). */
public class SdkPieceFormat {
}
