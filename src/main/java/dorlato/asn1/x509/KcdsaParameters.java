/*
 * Models KCDSA domain parameters as a SEQUENCE of three mandatory integers p, q and g, an optional
 * integer j, and optional ValidationParams. Every field starts as an empty object, and the order
 * is fixed in defineComponents.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class KcdsaParameters
	extends Sequence {


	//p INTEGER mandatory
	private ExtendedInteger p;


	//q INTEGER mandatory
	private ExtendedInteger q;


	//g INTEGER mandatory
	private ExtendedInteger g;


	//j INTEGER optional
	private ExtendedInteger j;


	//validationParams validationParams optional
	private ValidationParams validationParams;



	/**
	 * Builds all five field objects before defineComponents, which registers them.
	 */
	public KcdsaParameters( String name ) {
		super( name );

		p = new ExtendedInteger("p");
		q = new ExtendedInteger("q");
		g = new ExtendedInteger("g");
		j = new ExtendedInteger("j");

		validationParams = new ValidationParams( "validationParams" );

		defineComponents();
	}


	public void setValidationParams( ValidationParams params ) {
		this.validationParams = params;
	}


	public void setJ( ExtendedInteger j ) {
		this.j = j;
	}


	public void setG( ExtendedInteger g ) {
		this.g = g;
	}


	public void setP( ExtendedInteger p ) {
		this.p = p;
	}


	public void setQ( ExtendedInteger q ) {
		this.q = q;
	}


	public ExtendedInteger getP() {

		return p;
	}


	public ExtendedInteger getQ() {

		return this.q;
	}


	public ExtendedInteger getG() {

		return this.g;
	}


	public ExtendedInteger getJ() {

		return this.j;
	}


	public ValidationParams getValidationParams() {

		return this.validationParams;
	}


	/**
	 * The components are written in the order p, q, g, j, validationParams. Only the last two may
	 * be left out, so the three mandatory integers always come first.
	 */
	protected void defineComponents() {
		
		super.addComponent( p );

		super.addComponent( q );

		super.addComponent( g );

		super.addComponent( j );
		j.setOptional( true );

		super.addComponent( validationParams );
		validationParams.setOptional( true );
	}

}
