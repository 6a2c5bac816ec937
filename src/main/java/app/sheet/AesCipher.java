/*
 * Runs AES in CBC mode with a caller-given IV and key through javax.crypto. A static initialiser
 * picks the provider once per class load: the Bouncy Castle FIPS provider if it loads, else the
 * regular Bouncy Castle provider, else the platform default. Each crypt call then builds and
 * initialises a fresh Cipher from that choice.
 */
package app.sheet;

import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.ExceptionFormatter;

class AesCipher {
    private static final String transformation;
    private static final String provider;

    static {
        String provName = null;
        // With NoPadding, doFinal needs input whose length is a multiple of the 16-byte AES block.
        // Only the plain BC branch switches to zero-byte padding.
        String transName = "AES/CBC/NoPadding";
        try {
            Security.addProvider((Provider) Class.forName
                    ("org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider").newInstance());
            provName = "BCFIPS";
            ExceptionFormatter.log("Uses BCFIPS for AES encryption");
        } catch (Throwable ex) {
            try {
                Security.addProvider((Provider) Class.forName
                        ("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
                provName = "BC";
                ExceptionFormatter.log("Uses BC for AES encryption");
                transName = "AES/CBC/ZeroBytePadding";
            } catch (Throwable ex1) {
                ExceptionFormatter.log("Uses default for AES encryption");
            }
        }
        transformation = transName;
        provider = provName;
    }

    public static byte[] crypt(int mode, byte[] iv, byte[] key, byte[] data) throws Exception {
        Cipher cipher;
        // A null provider means neither Bouncy Castle class loaded, so the default JCA lookup is
        // used.
        if (provider == null) {
            cipher = Cipher.getInstance(transformation);
        } else {
            cipher = Cipher.getInstance(transformation, provider);
        }
        cipher.init(mode,
                new SecretKeySpec(key, "AES"),
                new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
