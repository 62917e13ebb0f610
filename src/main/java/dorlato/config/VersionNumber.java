/*
 * Encodes a version as a sequence of major 2 and minor 13, both set in the constructor. getEncoded
 * clears the component list and adds major and then minor again, so the sequence holds those two
 * integers.
 */
package dorlato.config;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class VersionNumber extends Sequence {
    private ExtendedInteger    major;
    private ExtendedInteger    minor;
    private ExtendedInteger    build;
    private ExtendedInteger    revision;
    
    public VersionNumber( String name ) {
        super(name);
        
        major = new ExtendedInteger( "major", "2" );
        minor = new ExtendedInteger( "minor", "13" );
        
        build = new ExtendedInteger( "build" );
        revision = new ExtendedInteger( "revision" );
        
        buildComponents( );
    }
    
    public byte[] getEncoded( ) {
        super.clearComponents( );
        
        buildComponents( );
        
        return super.getEncoded();
    }
    
    /**
     * The order of these calls sets the encoding, with major before minor.
     */
    protected void buildComponents( ) {
        super.addComponent( major );
        super.addComponent( minor );
    }
    
}
