/*
 * Encodes module identity as a sequence of name, vendor name and version number, all fixed at
 * construction with preset strings and a VersionNumber. There are no setters, so every encoding
 * carries those values. getEncoded still clears the list and adds the three fields again in that
 * order.
 */
package dorlato.config;

import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.Sequence;

public class ModuleInfo extends Sequence {
    private Asn1UTF8String moduleName;
    private Asn1UTF8String moduleVendorName;
    private VersionNumber  moduleVersion;
    
    public ModuleInfo( String name ) {
        super( name );
        moduleName = new Asn1UTF8String( "moduleName", "example-sslsign" );
        moduleVendorName = new Asn1UTF8String( "moduleVendorName", "ExampleVendor" );
        moduleVersion = new VersionNumber( "moduleVersion" );
        buildFields( );
    }
    
    public byte[] getEncoded( ) {
        super.clearComponents( );
        buildFields( );
        return super.getEncoded( );
    }
    
    protected void buildFields( ) {
        super.addComponent( moduleName );
        super.addComponent( moduleVendorName );
        super.addComponent( moduleVersion );
    }
}
