/*
 * Keeps a static bit mask of enabled video decoders, one bit per decoder constant, shared by all
 * callers. AVCODEC starts enabled and cannot be cleared.
 */
package com.renvozo.mtplayer;

public class MTDecoderConfig {
    public static final int AVCODEC = 0;
    public static final int MEDIACODEC_AVC = 1;
    public static final int MEDIACODEC_HEVC = 2;

    /**
     * Starts at 1 << 0 = 1, so only AVCODEC is on; enabling MEDIACODEC_HEVC then makes it 1 | 4 =
     * 5.
     */
    static public long mVideoDecoder = (1 << AVCODEC);

    static public void setDecoderEnable(int Decoder) {
        switch (Decoder) {
            case AVCODEC:
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
                mVideoDecoder |= (1 << Decoder);
                break;
            default:
                break;
        }
    }

    /**
     * AVCODEC and unknown ids fall to default and leave the mask unchanged.
     */
    static public void setDecoderDisable(int Decoder) {
        switch (Decoder) {
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
                mVideoDecoder &= ~(1 << Decoder);
                break;
            default:
                break;
        }
    }

    static public void setDecoder(int Decoder, boolean bEnable) {
        if (bEnable)
            setDecoderEnable(Decoder);
        else
            setDecoderDisable(Decoder);
    }

    static public boolean getDecoderEnable(int Decoder) {
        switch (Decoder) {
            case AVCODEC:
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
                // Shifts the chosen bit down to position 0: with mask 5 and Decoder 1, (5 >> 1) &
                // 1 = 0, so the result is false.
                return (((mVideoDecoder >> Decoder) & 1) == 1);
            default:
                return false;
        }
    }

    static public boolean isMediaCodecEnable() {
        return getDecoderEnable(MEDIACODEC_AVC) || getDecoderEnable(MEDIACODEC_HEVC);
    }
}
