/*
 * Reads one named zip entry fully into memory, then either packs and encrypts those bytes or
 * decrypts and unpacks them, with a password and an EncryptionData. readAll is the first step in
 * both directions. The crypto object can be replaced through setCrypto before encrypting. decrypt
 * returns the stored bytes unchanged when crypto is null, but encrypt rejects a null crypto.
 */
package app.sheet;

import app.buffer.BufferView;
import app.util.Files;

/** An archive entry that can be read whole, encrypted or decrypted. */
class EncryptedFile {
    private String name;
    private EncryptionData crypto;
    private ZipArchive storage;

    EncryptedFile(String name, EncryptionData crypto, ZipArchive storage){
        this.name = name;
        this.crypto = crypto;
        this.storage = storage;
    }

    void setCrypto(EncryptionData crypto) {
        this.crypto = crypto;
    }

    byte[] readAll() throws Exception {
        ZipEntry entry = this.storage.getEntry(this.name);
        if(entry == null){
            // A missing entry yields null rather than an empty array.
            return null;
        }
        BufferView is = this.storage.openStream(entry);
        try {
            ByteBufferStream out = new ByteBufferStream();
            try {
                byte buf[] = new byte[1024];
                int len;
                // Copies the stream in 1024-byte chunks and stops at the first read that returns
                // zero or a negative count.
                while((len = is.read(buf, 0, 1024)) > 0 ){
                    out.write(buf, 0, len);
                }
                out.flush();

                return out.toByteArray();
            } finally {
                out.close();
            }
        } finally {
            if(is != null) {
                is.close();
            }
        }
    }

    byte[] encrypt(String password) throws Exception {
        if(password == null ){
            throw new IllegalArgumentException("Need a password to encrypt the file.");
        }
        if(this.crypto == null){
            throw new IllegalArgumentException("Please set crypto first.");
        }
        byte[] data = readAll();
        // An empty accelerator entry is replaced by the two bytes {3, 0} instead of going through
        // Packer.pack; every other entry is packed before encryption.
        if("Configurations2/accelerator/current.xml".equals(this.name) && data.length == 0){
            data = new byte[]{3, 0};
        } else {
            data =  Packer.pack(data);
        }
        byte[] encrytedData = this.crypto.encrypt(data, password);
        return  encrytedData;
    }


    byte[] decrypt(String password, boolean disableChecksum) throws Exception {
        byte[] data = readAll();
        if(this.crypto == null){
            return data;
        }
        if(password == null){
            throw new IllegalArgumentException("Need a password to decrypt the file.");
        }
        // The checksum is verified unless disableChecksum is true. Unpacking comes after
        // decryption, the reverse of encrypt's pack-then-encrypt order.
        data = crypto.decrypt(data, password, !disableChecksum);
        return  Packer.unpack(data);
    }
}
