/*
 * Bit string whose encoding comes from the stored boolean array through BitString.encodeBitString,
 * not from the inherited encoding.
 */
package dorlato.config;

import dorlato.asn12.BitString;

public class UserAgreementFlags extends BitString {
    private boolean[]    flags;
    
    public UserAgreementFlags( boolean[] flags ) {
        super( "userAgree" );
        this.flags = flags;
    }
    public byte[] getEncoded( ) {
    	return BitString.encodeBitString( flags );
    }
}
