/*
 * Models one entry of a revocation list as a SEQUENCE of a serial number, a UtcTime revocation
 * date and optional entry extensions. The first encoding is cached and returned on every later
 * call. The component list is rebuilt before that first encoding only when one of the setters has
 * set the dirty flag.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;
import dorlato.asn12.UtcTime;

public class RevokedCertificate
	extends Sequence {
    /**
     * Set by the setters and never cleared.
     */
    boolean dirty ;
    private byte[] encoded ;
    private ExtendedInteger userCertificate ;
    private UtcTime revocationDate ;
    private ExtensionSequence crlEntryExtensions ;
	
	/**
	 * The delegated constructor already creates and registers the three fields. This one then
	 * assigns new objects of the same types to them.
	 */
	public RevokedCertificate(){
			this("RevokeCertificate");
		}

		public RevokedCertificate( String name ){
			super( name );
			this.userCertificate = new SerialNumber2("userCertificate");
			this.revocationDate = new UtcTime("revocationDate");
			this.crlEntryExtensions =
				new ExtensionSequence("crlEntryExtensions");
			defineComponents();
		}
		public void setCrlEntryExtensions( ExtensionSequence crlEntryExtensions ){
			dirty = true ;
			this.crlEntryExtensions = crlEntryExtensions ;
		}
		public void setRevocationDate( UtcTime date ){
			dirty = true ;
			this.revocationDate = date ;
		}
		public void setUserCertificate( ExtendedInteger x ){
			dirty = true ;
			this.userCertificate = x ;
		}
		
		/**
		 * When dirty is false, the components registered at construction are encoded as they are;
		 * defineComponents runs only on the dirty path.
		 */
		@Override
		public byte[] getEncoded(){
			if( encoded != null )
				return encoded ;

			if ( dirty ){
				super.clearComponents();
				defineComponents();
			}

			encoded = super.getEncoded();
			return encoded ;
		}
		public ExtensionSequence getCrlEntryExtensions(){
			return crlEntryExtensions ;
		}
		public UtcTime getRevocationDate(){
			return revocationDate ;
		}
		public ExtendedInteger getUserCertificate(){
			return userCertificate ;
		}
		protected void defineComponents(){

			super.addComponent( userCertificate );
			super.addComponent( revocationDate );
			super.addComponent( crlEntryExtensions );
			crlEntryExtensions.setOptional( true );

			encoded = null ;
			
		}

}
