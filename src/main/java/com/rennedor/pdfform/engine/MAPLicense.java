/*
 * Holds two public string constants: a license value and a package name.
 */
package com.rennedor.pdfform.engine;

public class MAPLicense {

	public final static String LICENSE = "20141231000000";                         //license
	public final static String LICENSE_PACKAGENAME1 = "com.example.app";//packagename
}
