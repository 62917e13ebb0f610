/*
 * Pairs an agreement URL string with a five-bit flag string. Only the setters fill the two parts,
 * and getEncoded rebuilds the sequence from whatever they last stored.
 */
package dorlato.config;

import dorlato.asn12.Asn1UTF8String;
import dorlato.asn12.Sequence;

public class UserAgreement extends Sequence {
    private Asn1UTF8String userAgreement;
    private UserAgreementFlags agreementFlags;
    
    public UserAgreement( ) {
        buildStructure( );
    }
    
    /**
     * Copies the five arguments into positions 0 to 4 in argument order. ProviderConfig passes r,
     * ip, sf, sl and as in that same order.
     */
    public void setAgreementFlags( boolean r_ip, boolean ip_sf, boolean sf_sl, boolean sl_sl,
        boolean sl_as ) {
        boolean[] flags = new boolean[ 5 ];
        
        flags[ 0 ] = r_ip;
        flags[ 1 ] = ip_sf;
        flags[ 2 ] = sf_sl;
        flags[ 3 ] = sl_sl;
        flags[ 4 ] = sl_as;
        
        agreementFlags = new UserAgreementFlags( flags );
    }
    
    public byte[] getEncoded( ) {
        super.clearComponents( );
        buildStructure( );
        return super.getEncoded( );
    }
    
    public void setUserAgreement( String url ) {
        userAgreement = new Asn1UTF8String( "userAgreement", url );
    }
    
    protected void buildStructure( ) {
        super.addComponent( userAgreement );
        super.addComponent( agreementFlags );
    }
}
