package app.sheet;

class AuthPacket extends BinaryRecord2 {
    AuthPacket() {
        this.type = 156;
    }

    void writeAuth(AuthRequest request, int id) throws Exception {
        String username = request.user;
        // Two bytes per character for the user and the password, four extra per string, plus eight
        // fixed bytes.
        this.data = new byte[username.length() * 2 + 4 + 8 + (request.credential.getPassword().length() * 2 + 4)];
        // Byte 0 stays 0 when unprotected, is 1 when protected, and is 2 when read-only is also
        // recommended.
        if (!request.credential.isUnprotected()) {
            this.data[0] = 1;
            if (request.credential.isReadOnlyRecommended()) {
                this.data[0] = 2;
            }
        }

        System.arraycopy(ByteCodec.intToBytes(id), 0, this.data, 4, 4);
        // The password follows the user name at the offset that writeString returns.
        int offset = ByteUtil.writeString(this.data, 8, username);
        ByteUtil.writeString(this.data, offset, request.credential.getPassword());
    }
}
