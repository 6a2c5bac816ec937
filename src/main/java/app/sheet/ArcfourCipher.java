/*
 * Decrypts RC4 streams whose keys come from MD5. setKey builds a 16-byte base key from a document
 * id and a key, and seekBlock turns that base key and a block number into a fresh RC4 key.
 * cryptBytes and skipBytes then consume the keystream from that point. The base key, the RC4
 * handle and the MD5 engine are shared instance state, so setKey must run before seekBlock, and
 * each seekBlock restarts the keystream.
 */
package app.sheet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import app.core.RenderLog;

class ArcfourCipher {
   private byte[] state;
   private CipherHandle cipher = Rc4Cipher.create(CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR, CipherMode.rtl_Cipher_ModeStream);
   private MessageDigest md5;

   /**
    * digest() also resets the MD5 engine, so each call hashes only its own argument even though
    * md5 is reused.
    */
   private byte[] hash(byte[] bytes) {
      this.md5.update(bytes);
      return this.md5.digest();
   }

   ArcfourCipher() {
      try {
         this.md5 = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
   }

   // The base key is the MD5 of 16 repetitions of the first five bytes of MD5(docId) followed by the key.
   void setKey(byte[] docId, byte[] key) {
      RenderLog.check(key.length == 16);
      byte[] hash = hash(docId);
      // tmp holds the 5 hash bytes plus the 16 key bytes, so data is 16 × 21 = 336 bytes.
      byte[] tmp = new byte[21];
      System.arraycopy(hash, 0, tmp, 0, 5);
      System.arraycopy(key, 0, tmp, 5, key.length);
      byte[] data = new byte[16 * tmp.length];

      for(int i = 0; i < 16; ++i) {
         System.arraycopy(tmp, 0, data, i * tmp.length, tmp.length);
      }

      this.state = hash(data);
   }

   // Re-keys the cipher with the MD5 of the first five base key bytes followed by the little-endian block number.
   boolean seekBlock(int block) {
      byte[] blockKey = new byte[9];
      System.arraycopy(this.state, 0, blockKey, 0, 5);
      // The mask treats block as unsigned: block 1 gives key bytes 01 00 00 00, and block -1 gives
      // ff ff ff ff.
      long blockNumber = block & 0xffffffffL;
      blockKey[5] = (byte)(blockNumber & 0xffL);
      blockKey[6] = (byte)(blockNumber >> 8 & 0xffL);
      blockKey[7] = (byte)(blockNumber >> 16 & 0xffL);
      blockKey[8] = (byte)(blockNumber >> 24 & 0xffL);
      byte[] digest = hash(blockKey);
      return Rc4Cipher.processKeyed(this.cipher, CipherDirection.rtl_Cipher_DirectionDecode, digest, 16, null, 0) == CipherResult.rtl_Cipher_E_None;
   }

   boolean cryptBytes(byte[] inBytes, int inLoc, int len, byte[] outBytes, int outLoc, int dummyLen) {
      return Rc4Cipher.processStream(this.cipher, inBytes, inLoc, len, outBytes, outLoc, dummyLen) == CipherResult.rtl_Cipher_E_None;
   }

   boolean skipBytes(int len) {
      byte[] buffer = new byte[1024];

      boolean success;
      int thslen;
      // Advances the keystream by encrypting a scratch buffer in chunks of at most 1024 bytes. For
      // example, len 2500 runs as 1024, 1024 and 452, and the loop stops at the first failed
      // chunk.
      for(success = true; success && len != 0; len -= thslen) {
         thslen = len < buffer.length ? len : buffer.length;
         success = this.cryptBytes(buffer, 0, thslen, buffer, 0, thslen);
      }

      return success;
   }

   boolean checkResponse(byte[] docId, byte[] userKey) {
      RenderLog.check(docId.length == 16 && userKey.length == 16);
      // Restarting at block 0 means docId is decrypted with keystream bytes 0 to 15 and userKey
      // with bytes 16 to 31. The check passes when the second result equals the MD5 of the first.
      this.seekBlock(0);
      byte[] plainDocId = new byte[16];
      byte[] rc4docId = new byte[16];
      Rc4Cipher.processStream(this.cipher, docId, 0, 16, plainDocId, 0, 16);
      byte[] rc4userKey = hash(plainDocId);
      Rc4Cipher.processStream(this.cipher, userKey, 0, 16, rc4docId, 0, 16);
      return ByteArrayUtil.bytesEqual(rc4userKey, rc4docId, 16);
   }
}
