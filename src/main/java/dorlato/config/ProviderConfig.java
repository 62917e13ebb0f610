/*
 * Assembles a provider configuration sequence of version info, an optional nonce, an optional user
 * agreement, module info and an optional ISP URL, in that order. Each optional part is added only
 * after its setter has run. A setter that was never called leaves its part out of the encoding.
 */
package dorlato.config;

import dorlato.asn12.OctetString;
import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.Sequence;
import dorlato.util.Base64UrlSafe;

public class ProviderConfig extends Sequence {


    public ProviderConfig( ) {
        versionInfo = new VersionInfo( );
        moduleInfo = new ModuleInfo( "mouleInfo" );
        ucpidAttributes = new Sequence( "ucpidAttributes" );
        
        buildStructure( );
    }
    /**
     * These fields have no initializers, so declaring them after the constructor does not reset
     * the values it assigned.
     */
    private VersionInfo versionInfo;
    private UserAgreement userAgreement;
    private Asn1UTF8String ispUrlInfo;
    private OctetString ucpidNonce;
    private ModuleInfo moduleInfo;
    private Sequence ucpidAttributes;
    
    public void setUserAgreement( String userAgreement, boolean r, boolean ip, boolean sf, 
        boolean sl, boolean as ) {
        this.userAgreement = new UserAgreement( );
        this.userAgreement.setUserAgreement( userAgreement );
        this.userAgreement.setAgreementFlags( r, ip, sf, sl, as );
    }
    
    public byte[] getEncoded( ) {
        super.clearComponents( );
        buildStructure( );
    	return super.getEncoded( );
    }
    
    public void setIspUrl( String url ) {
        this.ispUrlInfo = new Asn1UTF8String( "ispUrlInfo", url );
    }
    
    /**
     * Decodes the URL-safe Base64 text, taken as default-charset bytes, into the nonce octets. A
     * null nonce throws before anything is stored.
     */
    public void setUcpidNonce( String nonce ) {
        ucpidNonce = new OctetString( "ucpidNonce", Base64UrlSafe.decodeBase64( nonce.getBytes( ) ) ); 
    }
    
    protected void buildStructure( ) {
        super.addComponent( versionInfo );
        if ( ucpidNonce != null )
            super.addComponent( ucpidNonce );
        if ( userAgreement != null )
            super.addComponent( userAgreement );
        super.addComponent( moduleInfo );
        if ( ispUrlInfo != null ) {
            super.addComponent( ispUrlInfo );
        }
        // explicit tagging, optional
        ucpidAttributes.setTagMode( 2 );
        ucpidAttributes.setOptional( true );
    }
}
