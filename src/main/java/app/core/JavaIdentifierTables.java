/*
 * Precomputes two bitsets over all 65536 char values, one marking Java identifier parts and one
 * marking identifier starts. isBitSet then answers with one array read and a mask instead of
 * calling Character each time.
 */
package app.core;

import java.util.Arrays;

/**
 * A collection of tables for efficiently checking whether a character is a valid Java identifier part or start.
 */
public abstract class JavaIdentifierTables {
    
    public static int[] identifierPartBits;

    public static int[] identifierStartBits;
    
    static {
        if (identifierStartBits == null) {
            identifierPartBits = new int[2048];
            identifierStartBits = new int[2048];
            
            Arrays.fill(identifierPartBits, 0);
            Arrays.fill(identifierStartBits, 0);
            for(int ch=0; ch <= 65535; ch++) {
                if (Character.isJavaIdentifierPart((char) ch)) {
                    // Character ch maps to bit ch % 32 of word ch / 32. For example, '$' (36) sets
                    // bit 4 of word 1.
                    identifierPartBits[ch / 32] |= (1 << (ch % 32));
                }
                if (Character.isJavaIdentifierStart((char) ch)) {
                    identifierStartBits[ch / 32] |= (1 << (ch % 32));
                }
            }     
        }
    }
    
    public static boolean isBitSet(int[] bits, int bitIndex) {
        // bitIndex must be in 0 to 65535, because the 2048 words hold exactly that many bits.
        return (bits[bitIndex / 32] & (1 << (bitIndex % 32))) != 0;
    }
}
