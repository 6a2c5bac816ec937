/*
 * Builds a 16-byte record of type 2057 whose fixed bytes come from initHeader. The no-argument
 * form puts 5 in byte 2. The mode form puts 32 there for mode 2, 64 for mode 3 and 16 for any
 * other mode, and sets byte 13 to 3 for mode 2 and 4 otherwise. Byte 3 is always 0.
 */
package app.sheet;

class TypeHeader extends RecordBase {
    TypeHeader() {
        this.initHeader();
        this.data[2] = 5;
        this.data[3] = 0;
    }

    TypeHeader(int mode) {
        this.initHeader();
        this.applyMode(mode);
        if (mode == 2) {
            this.data[13] = 3;
        } else {
            this.data[13] = 4;
        }

    }

    private void initHeader() {
        this.setType(2057);
        this.setLength(16);
        this.data = new byte[16];
        this.data[1] = 6;
        this.data[4] = 124;
        this.data[5] = 32;
        this.data[6] = -51;
        this.data[7] = 7;
        this.data[8] = -55;
        this.data[9] = -64;
        this.data[12] = 6;
        this.data[13] = 4;
    }

    private void applyMode(int mode) {
        switch(mode) {
            case 1:
            case 5:
                this.data[2] = 16;
                this.data[3] = 0;
                break;
            case 2:
                this.data[2] = 32;
                this.data[3] = 0;
                break;
            case 3:
                this.data[2] = 64;
                this.data[3] = 0;
                break;
            default:
                this.data[2] = 16;
                this.data[3] = 0;
        }

    }
}
