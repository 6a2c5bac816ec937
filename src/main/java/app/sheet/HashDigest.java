/*
 * Computes a one-shot message digest of a whole byte array or a slice of one, using an algorithm
 * chosen by a short name given at construction.
 */
package app.sheet;

import app.util.LoggedException;
import java.security.MessageDigest;

class HashDigest {
	private String algorithm;
	
	HashDigest(String algorithm) {
		this.algorithm=algorithm;
	}	
	
	/**
	 * Maps SHA512, SHA256, SHA1 and MD5 to standard algorithm names; any other name, null
	 * included, fails with LoggedException on every digest call rather than at construction.
	 */
	private  MessageDigest createHash() throws Exception {
		String hashAlgorithm="MD5";
		if("SHA512".equals(algorithm)) hashAlgorithm="SHA-512";
		else if("SHA256".equals(algorithm)) hashAlgorithm="SHA-256";
		else if("SHA1".equals(algorithm)) hashAlgorithm="SHA-1";
		else if("MD5".equals(algorithm)) hashAlgorithm="MD5";
		else{
			throw new LoggedException("Please add the implement of the hash algrothm: "+algorithm);
		}
		
		return java.security.MessageDigest.getInstance(hashAlgorithm);
	}

	byte[] digest(byte[] bts) throws Exception {
		// A new MessageDigest per call, so no digest state carries over between calls.
		MessageDigest md=createHash();
		md.update(bts);
		return md.digest();
	}
	
	byte[] digest(byte[] bts,int start,int length) throws Exception {
		MessageDigest md=createHash();
		md.update(bts,start,length);
		return md.digest();
	}
}
