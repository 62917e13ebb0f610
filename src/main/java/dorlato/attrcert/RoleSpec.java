/*
 * Sequence of an optional role authority with tag number 0 and a required role name with tag
 * number 1. getEncoded re-registers the current objects and reapplies these tags, so setter
 * replacements carry them.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn1.x509.NamedBase;
import dorlato.asn12.Sequence;

public class RoleSpec extends Sequence{
	private NamedBase	roleAuthority	= new NamedBase("roleAuthority");
	private GeneralName	roleName		= new GeneralName("roleName");
	
	public RoleSpec(String name) {
		super(name);
		addFields();
	}	
	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	public void setRoleName(GeneralName roleName) {
		this.roleName = roleName;
	}
	public void setRoleAuthority(NamedBase roleAuthority) {
		this.roleAuthority = roleAuthority;
	}
	
	public NamedBase getRoleAuthority() {
		return roleAuthority;
	}
	
	protected void addFields() {		
		super.addComponent(roleAuthority);
			roleAuthority.setOptional(true);
			roleAuthority.setTagForm(1);
			roleAuthority.setTagClass(CLASS_CONTEXT_SPECIFIC);
			roleAuthority.setTagNumber(0);
		// roleName is tagged but not marked optional, so it is always registered as a required
		// component.
		super.addComponent(roleName);
			roleName.setTagForm(1);
			roleName.setTagClass(CLASS_CONTEXT_SPECIFIC);
			roleName.setTagNumber(1);
	}
	
	public GeneralName getRoleName() {
		return roleName;
	}
	
}
