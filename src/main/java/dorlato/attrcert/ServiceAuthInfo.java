/*
 * Sequence of a service name, an identity name and an optional octet-string authInfo, in that
 * order. getEncoded re-registers the current field objects, so objects installed by the setters
 * are the ones encoded.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class ServiceAuthInfo extends Sequence{
	private GeneralName		service		= new GeneralName("service");
	private GeneralName		ident		= new GeneralName("ident");
	private OctetString		authInfo	= new OctetString("authInfo");
	
	public ServiceAuthInfo(String name) {
		super(name);
		addFields();
	}
	public void setIdent(GeneralName ident) {
		this.ident = ident;
	}
	public void setService(GeneralName service) {
		this.service = service;
	}
	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	public void setAuthInfo(OctetString authInfo) {
		this.authInfo = authInfo;
	}
	
	public OctetString getAuthInfo() {
		return authInfo;
	}
	public GeneralName getService() {
		return service;
	}
	
	protected void addFields() {
		super.addComponent(service);
		super.addComponent(ident);
		super.addComponent(authInfo);
		// Marked optional on every rebuild, so a replacement from setAuthInfo stays optional too.
		authInfo.setOptional(true);
	}

	public GeneralName getIdent() {
		return ident;
	}	
}
