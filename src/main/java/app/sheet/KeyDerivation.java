package app.sheet;

// Clase para el derivador de claves de cifrado
class KeyDerivation
{
  // cifrador RC4
  private CipherHandle  rc4Cipher;
  // hash de tipo MD5
  private DigestContext  md5Digest;
  // clave resultante
  private byte[] key;

  public KeyDerivation()
  {
    rc4Cipher=Rc4Cipher.
      create(CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR,
        CipherMode.rtl_Cipher_ModeStream);
    
    /** instancia el objeto de digestion MD5. */
    md5Digest=Digest.
      create(DigestAlgorithm.rtl_Digest_AlgorithmMD5);

    key=new byte[16];
  }

  public void mixKey(byte[] password, byte[] empData)
  {
    byte[] padded = new byte[64];
    // Approximate password length and truncate to 16 "characters"
    int i, len;

    for (i = 0; i < 16; i++)
      if (password[2 * i] == 0 && password[2 * i + 1] == 0)
        break;
      else
      {
        // copy next char
        padded[2 * i] = (byte) (password[2 * i] & 0xFF);
        padded[2 * i + 1] = (byte) (password[2 * i + 1] & 0xFF);
      }

    len = i;

    // Terminate password
    padded[2 * i] = (byte) 0x80;
    padded[56] = (byte) (len << 4);

    Digest.update(md5Digest, padded, 0, 
      64);
    Digest.get(md5Digest,padded, 
      16);

    for (i = 0; i < 16; i++)
    {
      Digest.update(md5Digest, padded, 0, 5);
      Digest.update(md5Digest, empData, 0, 16);
    }
    // Key derivation
    padded[16] = (byte) 0x80;
    for (i = 17; i < 64; i++)
      padded[i] = 0;
    padded[56] = (byte) 0x80;
    padded[57] = 10;
    Digest.update(md5Digest, padded, 16, 
      48);
    Digest.get(md5Digest, key, key.length);
  }

  public void encryptBlock(byte[] aUserKey_buffer, byte[] 
    aSalt_buffer, byte[] aBlock_buffer)
  {
    initStream(0);

    Rc4Cipher.processStream(rc4Cipher, 
      aUserKey_buffer, 0, 16, aSalt_buffer, 0, 16);

    // bloque de 64 bytes con el valor de entrada y su relleno
    byte[] aPadded_buffer = new byte[64];
    System.arraycopy(aUserKey_buffer, 0, aPadded_buffer, 0, 
      aUserKey_buffer.length);
    aPadded_buffer[16] = (byte) 0x80;
    for (int i = 17; i < 64; i++)
      aPadded_buffer[i] = 0;
    aPadded_buffer[56] = (byte) 0x80;

    byte[] aDigest_buffer = new byte[16];
    Digest.update(md5Digest, aPadded_buffer, 0, 
      64);
    Digest.get(md5Digest, 
      aDigest_buffer, 16);

    Rc4Cipher.processStream(rc4Cipher, 
      aDigest_buffer, 0, 16, 
      aPadded_buffer, 0, 64);

    System.arraycopy(aPadded_buffer, 0, aBlock_buffer, 0, 
      16);
  }

  public boolean initStream( int streamIndex)
  {
    byte[] blockBytes = new byte[64];
    // Store key and id in padded buffer
    int j;
    
    j=0;
    while (j<5)
    { blockBytes[j]=key[j]; j++; }

    blockBytes[5] =(byte) (0x000000FF & (streamIndex >>> 0));
    blockBytes[6] =(byte) (0x000000FF & (streamIndex >>> 8));
    blockBytes[7] =(byte) (0x000000FF & (streamIndex >>> 16));
    blockBytes[8] =(byte) (0x000000FF & (streamIndex >>> 24));
    blockBytes[9] =(byte) 0x80;
    blockBytes[56]=9*8;

    // Create a digest context
    md5Digest=Digest.create(DigestAlgorithm.rtl_Digest_AlgorithmMD5);
    Digest.update(md5Digest, blockBytes, 0, 
      64);

    // Get digest
    Digest.get(md5Digest, blockBytes, 
      16);

    // Create the cipher context
    rc4Cipher=Rc4Cipher.create(CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR, 
      CipherMode.rtl_Cipher_ModeStream);

    // Set the decryption key
    CipherResult eResult=Rc4Cipher.processKeyed(rc4Cipher, CipherDirection.rtl_Cipher_DirectionDecode, blockBytes, 
        16, null, 0);
    return (eResult==CipherResult.rtl_Cipher_E_None);
  }

  /**
   * PBKDF2 with HMAC-SHA1 (RFC 2898) over raw password bytes: keySize bytes derived from salt in
   * iterationCount rounds.
   */
  static byte[] pbkdf2(byte[] password, byte[] salt, int iterationCount, int keySize) throws Exception
  {
    javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
    mac.init(new javax.crypto.spec.SecretKeySpec(password.length == 0 ? new byte[1] : password, "HmacSHA1"));
    byte[] key = new byte[keySize];
    int done = 0;
    for (int block = 1; done < keySize; block++)
    {
      mac.update(salt);
      byte[] u = mac.doFinal(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
      byte[] t = u.clone();
      for (int i = 1; i < iterationCount; i++)
      {
        u = mac.doFinal(u);
        for (int j = 0; j < t.length; j++)
          t[j] ^= u[j];
      }
      int n = Math.min(t.length, keySize - done);
      System.arraycopy(t, 0, key, done, n);
      done += n;
    }
    return key;
  }
}
