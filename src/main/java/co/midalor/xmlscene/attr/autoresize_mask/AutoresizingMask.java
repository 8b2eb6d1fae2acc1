/*
 * Bit flags for which margins and sizes may stretch, combined into one int bitmap; isOn tests,
 * setFlag ORs in, and removeFlag XOR-toggles a flag's bit.
 */
package co.midalor.xmlscene.attr.autoresize_mask;

public enum AutoresizingMask {
    None(0x00),
    FlexibleLeftMargin(0x01),
    FlexibleWidth(0x02),
    FlexibleRightMargin(0x04),
    FlexibleTopMargin(0x08),
    FlexibleHeight(0x10),
    FlexibleBottomMargin(0x20);

    public final int maskFlag;

    AutoresizingMask(int mask) {
        maskFlag = mask;
    }

    public boolean isOn(int bitMap) {
        return (bitMap & maskFlag) == maskFlag;
    }

    public int removeFlag(int maskBitmap) {
        // Toggles the bit, so it clears only a bit that is already set.
        return maskBitmap ^ maskFlag;
    }

    public int setFlag(int maskBitmap) {
        return maskBitmap | maskFlag;
    }
}
