/*
 * Builds a 30-byte record of type 4126 holding axis tick and label settings. The constructor sets
 * defaults, and encodeInfo overwrites bytes from a Painter and, when present, from its Stop (font
 * colour, rotation, reading order and background). A value outside the mapped cases leaves its
 * byte as it was. The background step runs after the font step, so it decides the final value of
 * byte 3.
 */
package app.sheet;

import app.util.ValueUtils;
import app.sheet.ByteCodec;

class TrackInfoEncoder extends RecordBase {
    TrackInfoEncoder() {
        setRecordType(4126);
        setLength(30);
        byte[] buffer = new byte[30];
        this.data = buffer;
        // Defaults: bytes 24 and 26 are preset, bytes 0, 2 and 3 are set to 1, and byte 1 stays 0.
        buffer[26] = 77;
        this.data[24] = 35;
        this.data[0] = 1;
        this.data[2] = 1;
        this.data[3] = 1;
    }

    void encodeInfo(Painter painter) {
        byte[] colorBytes;
        TextFont font;
        int n;
        // Painter values 0 to 3 map to 3, 1, 0 and 2, so a major value of 2 writes 0. Any other
        // value keeps the default 1.
        switch (n = painter.getMajorTickMark()) {
            case 0: {
                this.data[0] = 3;
                break;
            }
            case 1: {
                this.data[0] = 1;
                break;
            }
            case 2: {
                this.data[0] = 0;
                break;
            }
            case 3: {
                this.data[0] = 2;
            }
        }
        // The minor mark uses the same mapping into byte 1, and unmapped values keep 0.
        switch (n = painter.getMinorTickMark()) {
            case 0: {
                this.data[1] = 3;
                break;
            }
            case 1: {
                this.data[1] = 1;
                break;
            }
            case 2: {
                this.data[1] = 0;
                break;
            }
            case 3: {
                this.data[1] = 2;
            }
        }
        // Label position values 0 to 3 map to 2, 1, 3 and 0 in byte 2.
        switch (n = painter.getTickLabelPosition()) {
            case 0: {
                this.data[2] = 2;
                break;
            }
            case 1: {
                this.data[2] = 1;
                break;
            }
            case 2: {
                this.data[2] = 3;
                break;
            }
            case 3: {
                this.data[2] = 0;
            }
        }
        Stop stop = painter.getStop();
        if (stop != null) {
            font = stop.getFont();
            // The colour is written only for a non-negative index other than 32767 and 32759 with
            // a non-empty colour. The index then replaces the default in bytes 26 and 27, and bit
            // 0 of byte 24 is cleared.
            if (font != null && (n = font.getColorIndex(false, new boolean[]{false})) >= 0 && n != 32767 && n != 32759 && !ValueUtils.isEmptyOrNull(font.getColor())) {
                colorBytes = ByteCodec.toShortBytes(n);
                System.arraycopy(colorBytes, 0, this.data, 26, 2);
                this.data[3] = 1;
                this.data[4] = ValueUtils.getByteValue(font.getColor());
                this.data[5] = ValueUtils.getFlagByte(font.getColor());
                this.data[6] = ValueUtils.getTagByte(font.getColor());
                this.data[24] = (byte)(this.data[24] & 0xFE);
            }
            // Rotation is written only for -90..90 or 255
            if (stop.getRotation() >= -90 && stop.getRotation() <= 90 || stop.getRotation() == 255) {
                // Vertical writes 0xFF. A negative angle is stored as 90 minus it, so -45 becomes
                // 135 and -90 becomes 180, while 0 to 90 and 255 are stored as they are.
                if (stop.isVertical()) {
                    this.data[28] = -1;
                } else if (stop.getRotation() < 0) {
                    this.data[28] = (byte)(90 - stop.getRotation());
                } else {
                    this.data[28] = (byte)stop.getRotation();
                }
            }
            // Bits 2 and 3 of byte 24 (mask 0xC) record the orientation: 4 for vertical or 255, 8
            // for 90, both for -90 and neither otherwise. Bit 5 (0x20) is cleared in every case
            // except rotation 0 with auto-rotate.
            if (stop.isVertical()) {
                this.data[24] = (byte)(this.data[24] | 4);
                this.data[24] = (byte)(this.data[24] & 0xFFFFFFDF);
            } else {
                switch (stop.getRotation()) {
                    case -90: {
                        this.data[24] = (byte)(this.data[24] | 0xC);
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFDF);
                        break;
                    }
                    case 0: {
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFF3);
                        if (stop.isAutoRotate()) break;
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFDF);
                        break;
                    }
                    case 90: {
                        this.data[24] = (byte)(this.data[24] | 8);
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFDF);
                        break;
                    }
                    case 255: {
                        this.data[24] = (byte)(this.data[24] | 4);
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFDF);
                        break;
                    }
                    default: {
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFF3);
                        this.data[24] = (byte)(this.data[24] & 0xFFFFFFDF);
                    }
                }
            }
            // Reading order 1 sets bit 6 of byte 25, order 2 sets bit 7, and 0 adds nothing.
            switch (n = stop.getReadingOrder()) {
                case 0: {
                    break;
                }
                case 1: {
                    this.data[25] = (byte)(this.data[25] | 0x40);
                    break;
                }
                case 2: {
                    this.data[25] = (byte)(this.data[25] | 0x80);
                }
            }
            // Modes 1 and 2 clear bit 1 of byte 24 and set byte 3 to 2 or 1, replacing any 1 the
            // colour step wrote.
            switch (n = stop.getBackgroundMode()) {
                case 0: {
                    break;
                }
                case 1: {
                    this.data[24] = (byte)(this.data[24] & 0xFFFFFFFD);
                    this.data[3] = 2;
                    break;
                }
                case 2: {
                    this.data[24] = (byte)(this.data[24] & 0xFFFFFFFD);
                    this.data[3] = 1;
                }
            }
        }
    }
}
