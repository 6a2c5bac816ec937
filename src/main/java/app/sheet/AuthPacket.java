package app.sheet;

class AuthPacket extends BinaryRecordBase {
    AuthPacket() {
        this.type = 156;
    }

    void writeAuth(AuthRequest request, int id) throws Exception {
        String username = request.user;
        // Two bytes per character for the relationship id and the sheet name, four extra per string, plus eight
        // fixed bytes.
        this.data = new byte[username.length() * 2 + 4 + 8 + (request.sheet.getName().length() * 2 + 4)];
        // Byte 0 is the sheet's state: 0 visible, 1 hidden (the sheet model keeps no very-hidden
        // state, which would be 2).
        if (!request.sheet.isVisible()) {
            this.data[0] = 1;
        }

        System.arraycopy(ByteCodec.intToBytes(id), 0, this.data, 4, 4);
        // The sheet name follows the relationship id at the offset that writeString returns.
        int offset = ByteUtil.writeString(this.data, 8, username);
        ByteUtil.writeString(this.data, offset, request.sheet.getName());
    }
}
