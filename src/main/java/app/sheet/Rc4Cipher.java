/*
 * Implements the ARCFOUR (RC4) stream cipher over a CipherHandle, whose settings hold algorithm,
 * mode and direction and whose IntLookup holds a 256-entry permutation plus two running indices. A
 * caller creates a handle for ARCFOUR in stream mode, then sets it up through processKeyed (key of
 * any length, repeated to 256 bytes) or processWithDirection (a fixed 16-byte key), and then calls
 * processStream or processStreamKeyed to XOR data with the keystream. Setup is what sets the
 * direction; a new handle's direction is invalid, so stream calls fail until setup runs. Errors
 * come back as CipherResult values, not exceptions.
 */
package app.sheet;

import app.core.RenderLog;

class Rc4Cipher {

	/**
	 * pIn      in
	 *          the input stream.
	 *          
	 * nInLen   in
	 *          the length of the input stream.
	 *          
	 * pOut     out
	 *          (at least)the length of the stream must be bigger than or equal to the input stream.
	 * 
	 * nOutLen  in
	 *          the length of the out stream.
	 *          
	 * @return  According to the errors
     *          Refer to CipherResult for more detail.           
	 */
    public static CipherResult processStream(
            CipherHandle    state,
            byte[]          pIn,
            int             inbufOffset,
            int             nInLen,
            byte[]          pOut,
            int             outbufOffset,
            int             nOutLen
    ){
        // A null handle is caught here, so callers get an argument error instead of an exception.
        if ( state == null )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        // processArcfour checks the algorithm and direction before running the keystream.
        return processArcfour( state, pIn,inbufOffset, nInLen, pOut,outbufOffset, nOutLen );
    }
    
	/**
	 * Creates a cipher for the given algorithm and mode, or null if they are not supported.
	 */
    public static CipherHandle create(
            CipherAlgorithm    algorithm,
            CipherMode         mode
    ){
    	CipherHandle cipher;
        
        // Only ARCFOUR is built; the mode check is done in createStreamCipher, which also returns
        // null on a bad mode.
        if ( algorithm == CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR )
        {
            cipher = createStreamCipher( mode );
        }
        else
        {
        	// Any other algorithm leads to this RenderLog.check(false) call and a null handle.
        	RenderLog.check(false);
            cipher = null;
        }
        
        return cipher;
    }
    
    /**
     * Sets the direction and initialises the state from nKeyLen bytes of pKeyData,
     * repeated until 256 bytes are filled.
     * 
     * @return  
     *          Refer to CipherResult for more detail.  
     */
    public static CipherResult processKeyed(
            CipherHandle       state,
            CipherDirection    direction,
            byte[]             pKeyData,
            int                nKeyLen,
            byte[]             pOptData,int optDataOffset
    ){
        if ( state == null )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        // setupKey stores the direction and then runs the repeated-key schedule.
        return setupKey( state, direction, pKeyData, nKeyLen, pOptData,optDataOffset );
    }
    
    /**
     * pIn      in
     *          the input stream.
     *          
     * nInLen   in
     *          the length of the input stream.
     *          
     * pOut     out
     *          (at least)the length of the stream must be bigger than or equal to the input stream.
     *@param nOutLen
     *          the size of the out stream.
     *          
     * @return Refer to CipherResult for more detail.    
     */
    public static CipherResult processStreamKeyed(
    		CipherHandle    state,
    		byte[]          pIn,
    		int             inbufOffset,           
    		int             nInLen,
    		byte[]          pOut,
    		int             outbufOffset,
    		int             nOutLen
    ){
        if ( state == null )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        // Goes through the same algorithm and direction checks as processStream and reaches the
        // same crypt routine.
        return processChecked( state, pIn,inbufOffset, nInLen, pOut,outbufOffset, nOutLen );
    }

    /**
     * Sets the direction and initialises the state from the first 16 bytes of pIn.
     *          
     * @return Refer to CipherResult for more detail.      
     */
    public static CipherResult processWithDirection(
            CipherHandle       state,
            CipherDirection    direction,
            byte[]             pIn,
            int                inbufOffset,
            byte[]             pOut,
            int                outbufPos
    ){
        if ( state == null )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        // processInternal stores the direction and then runs the fixed 16-byte schedule, reading
        // key bytes from index 0 of pIn.
        return processInternal( state, direction, pIn,inbufOffset, pOut,outbufPos );
    }
    
    //----------------------------------------------------------------------------
    
    /*
     * ARCFOUR local functions
     */
    
    // Only the stream mode is supported; the direction is set when the key is set up.
    private static CipherHandle createStreamCipher(
    		CipherMode      mode
    ){
        // Any mode other than stream gives null rather than an error code.
        if ( mode != CipherMode.rtl_Cipher_ModeStream )
        {
            return null;
        }
        
        CipherHandle state = new CipherHandle();
        state.settings.algorithm = CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR;
        // Starting with an invalid direction makes crypt unreachable until one of the setup calls
        // stores a real direction.
        state.settings. direction = CipherDirection.rtl_Cipher_DirectionInvalid;
        state.settings. mode      = mode;
        return state;
    }
    

    private static CipherResult processInternal(
    		CipherHandle       state,
    		CipherDirection    direction,
    		byte[]             pIn,
    		int                inbufOffset,
    		byte[]             pOut,
    		int                outbufPos
    ){
        // pIn is checked because the key schedule reads 16 bytes from it.
        if ( ( state == null ) || ( pIn == null ) )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        if ( state.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR )
        {
            return CipherResult.rtl_Cipher_E_Algorithm;
        }
        
        if ( direction == CipherDirection.rtl_Cipher_DirectionInvalid )
        {
            return CipherResult.rtl_Cipher_E_Direction;
        }
        
        // The direction is written before the schedule runs, and stays set even though the
        // schedule cannot fail.
        state.settings.direction = direction;
        
        return initState( state.state, pIn, inbufOffset, pOut,outbufPos );    
    }
    
    private static CipherResult processArcfour(
            CipherHandle    state,
            byte[]          pIn,
            int             inbufOffset,
            int             nInLen,
            byte[]          pOut,
            int             outbufOffset,
            int             nOutLen
    ){
        if ( state == null )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        if ( state.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR )
        {
            return CipherResult.rtl_Cipher_E_Algorithm;
        }
        
        // Rejects a handle that was created but never set up.
        if ( state.settings.direction == CipherDirection.rtl_Cipher_DirectionInvalid )
        {
            return CipherResult.rtl_Cipher_E_Direction;
        }
        
        return crypt(state.state,pIn,inbufOffset,nInLen,pOut,outbufOffset,nOutLen);
    }
    
    private static CipherResult setupKey(
            CipherHandle       state,
            CipherDirection    direction,
            byte[]             pKey,
            int                nKeyLen,         /* in bytes */
            byte[]             pStreamPos,int posOfData
    ){
        if ( ( state == null ) || ( pKey == null ) )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        if ( state.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR )
        {
            return CipherResult.rtl_Cipher_E_Algorithm;
        }
        
        if ( direction == CipherDirection.rtl_Cipher_DirectionInvalid )
        {
            return CipherResult.rtl_Cipher_E_Direction;
        }
        
        // As in processInternal, the direction is stored before the key schedule.
        state.settings.direction = direction;
        
     return keySetup(state.state,pKey,nKeyLen,pStreamPos,posOfData);
    }
    
    private static CipherResult processChecked(
            CipherHandle    state,
            byte[]          pIn,
            int             inbufOffset,
            int             nInLen, 
            byte[]          pOut,
            int             outbufOffset,
            int             nOutLen
    ){
        if ( state == null )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
        if ( state.settings.algorithm != CipherAlgorithm.rtl_Cipher_AlgorithmARCFOUR )
        {
            return CipherResult.rtl_Cipher_E_Algorithm;
        }
        
        if ( state.settings.direction == CipherDirection.rtl_Cipher_DirectionInvalid )
        {
            return CipherResult.rtl_Cipher_E_Direction;
        }
        
      	return crypt(state.state, pIn,inbufOffset, nInLen, pOut,outbufOffset, nOutLen );
    }
    
    //----------------------------------------------------------------------------    
    
    private static CipherResult crypt(
            IntLookup    state,
            byte[]                  pIn,
            int                     inbufOffset,
            int                     nInLen,
            byte[]                  pOut,
            int                     outbufOffset,
            int                     nOutLen
    ){
        if ( ( pIn == null ) || ( pOut == null ) )
        {
            return CipherResult.rtl_Cipher_E_Argument;
        }
        
       // Input must hold 1 to nOutLen bytes; a zero-length request returns a buffer-size error,
       // not success.
       if ( ( nInLen <= 0 ) || ( nInLen > nOutLen ) )
       {
            return CipherResult.rtl_Cipher_E_BufferSize;
       }
        
       // Swaps below change the handle's own permutation and indices, so a second call continues
       // the keystream where the first stopped.
       int[] s = state.values;
        int start;
        int end;
        int tmp;
        
        for (int i = 0 ; i < nInLen ; i++) {
            // Indices wrap at 256; for example, start 255 moves to 0.
            start = (state.start + 1) % 256;
            end = (state.end + s[start]) % 256;
            state.start = start;
            state.end = end;
            
            tmp = s[start];
            s[start] = s[end];
            s[end] = tmp;
            // Permutation entries are 0..255, so each sum is below 512 and % 256 gives a valid
            // index; for example, entries 200 and 100 give 300 % 256 = 44.
            tmp = (s[start] + s[end]) % 256;
            // The output byte is the input XOR the keystream byte s[tmp]; the same XOR undoes
            // itself, so this loop serves both directions.
            pOut[outbufOffset + i] = (byte)(pIn[inbufOffset + i] ^ (byte)(s[tmp] & 0xFF) ) ;
        }
        
        return CipherResult.rtl_Cipher_E_None;
    }
    
    // Key schedule over a fixed 16-byte key; nBlowfishKeyLen and the salt are not used.
    private static CipherResult initState(
    		IntLookup     state,
    		byte[]             pBlowfishKey,
    		int                nBlowfishKeyLen,
    		byte[]             pSalt,
    		int                saltOffset
    ){
        int i;
        int nParts, nCurrPart;
        		
        // Starts from the identity permutation, s[i] = i.
        int[]  s  = state.values;
        for (i = 0; i < 256; ++i) {
            s[i] = i;
        }
        int j = 0;
        // Sixteen rounds of sixteen steps cover i from 0 to 255, with key byte nCurrPart cycling
        // through indices 0..15.
        for (nParts = 0; nParts < 256; nParts += 16)
        {
          for (nCurrPart = 0; nCurrPart < 16; ++nCurrPart)
          {
              i = nParts + nCurrPart;
              // & 0xFF turns a negative Java byte into 0..255; for example, byte -1 adds 255.
              j = (j + s[i] + (pBlowfishKey[nCurrPart] & 0xFF)) % 256;
                      
              int tmp = s[i];
              s[i] = s[j];
              s[j] = tmp;
          }
        }
        
        // Both indices restart at 0, so a fresh keystream follows each setup.
        state.start = 0;
        state.end = 0;
       
        return CipherResult.rtl_Cipher_E_None;
    }
    
      
    private static CipherResult keySetup(
    		IntLookup        state,
    		byte[]           pBlowfishKey,
    		int              nBlowfishKeyLen,
    		byte[]           pSalt,
    		int              saltOffset
    ){
        // s is a 256-byte expansion of the key, kept apart from the permutation in state.values.
        int[] s = new int[256];
        for (int i = 0 ; i < 256; i++)
        		state.values[i] = i;
        
        // Repeat the key until 256 bytes are filled.
        int remaining = 256;
        int pos = 0;
        // Copies the whole key while more than one key length of space remains; with a 5-byte key,
        // 51 copies fill 255 bytes and the tail loop copies 1 more byte.
        for (; remaining > nBlowfishKeyLen; remaining -= nBlowfishKeyLen) {
            for (int k = 0 ; k < nBlowfishKeyLen; k++)
            		s[pos + k] = pBlowfishKey[k];
            pos += nBlowfishKeyLen;
        }
        // Fills the last remaining bytes from the start of the key; a 16-byte key ends with a full
        // 16-byte copy here after 15 loop copies.
        for (int k = 0 ; k < remaining; k++)
        		s[pos + k] = pBlowfishKey[k];
        
        int j = 0;
        int i = 0;
        for (i = 0 ; i < 256 ; i++) {
            // Masking turns signed key bytes into 0..255 before the sum, so j stays within 0..255.
            j = ((state.values[i] & 0xff) + j + (s[i] & 0xff)) % 256;
            
            int tmp = state.values[i];
            state.values[i] = state.values[j];
            state.values[j] = tmp;
        }
        
        // Indices restart at 0, so crypt starts at the first keystream byte after a re-key.
        state.start = 0;
        state.end = 0;
        
        return CipherResult.rtl_Cipher_E_None;
    }
}
