/*
 * Integer named version, created with the value 2 and encoded by ExtendedInteger.
 */
package dorlato.config;

import dorlato.asn12.ExtendedInteger;

public class VersionInfo extends ExtendedInteger {
    public VersionInfo( ) {
        super( "version", "2" );
    }
    
    public byte[] getEncoded( ) {
        return super.getEncoded( );
    }
}
