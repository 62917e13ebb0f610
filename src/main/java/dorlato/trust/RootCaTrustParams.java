/*
 * Holds a fixed array of X.509 root CA certificates as ManagerFactoryParameters. A static block
 * builds DEFAULT from two embedded certificate strings. Each one goes through Config.decode and
 * then parseCertificate, using one shared X.509 CertificateFactory. A certificate that fails to
 * parse is skipped, so DEFAULT holds zero to two certificates in source order. The constructor and
 * getter copy the array, so callers never share the stored array itself. These are shallow copies,
 * however, so the X509Certificate objects are shared.
 */
package dorlato.trust;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.ManagerFactoryParameters;

/**
 * This parameter object holds an array of X509 root Certificate Authority (CA)
 * certificates.
 */
public class RootCaTrustParams implements ManagerFactoryParameters {

	/**
	 * Built once while the class initializes and never reassigned.
	 */
	public final static RootCaTrustParams DEFAULT;
	
	static {
		final List<X509Certificate> certs = new LinkedList<X509Certificate>();
		final CertificateFactory cf;
		try {
			// A missing X.509 factory is rethrown as an Error, so class initialization fails
			// instead of leaving DEFAULT unset.
			cf = CertificateFactory.getInstance("X.509");
		} catch (final CertificateException ce) {
			throw new Error(ce.toString());
		}
		try {
			X509Certificate cert;
			// A null result from parseCertificate leaves this certificate out and moves on to the
			// next one.
			if ((cert = parseCertificate(cf, Config.decode("MIIDczCCAlugAwIBAgIBBDANBgkqhkiG9w0BAQUFADBkMQswCQYDVQQGEwJLUjENMAsGA1UECgwES0lTQTEuMCwGA1UECwwlS29yZWEgQ2VydGlmaWNhdGlvbiBBdXRob3JpdHkgQ2VudHJhbDEWMBQGA1UEAwwNS0lTQSBSb290Q0EgMTAeFw0wNTA4MjQwODA1NDZaFw0yNTA4MjQwODA1NDZaMGQxCzAJBgNVBAYTAktSMQ0wCwYDVQQKDARLSVNBMS4wLAYDVQQLDCVLb3JlYSBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSBDZW50cmFsMRYwFAYDVQQDDA1LSVNBIFJvb3RDQSAxMIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEAvATk+hM58DSWIGtsaLv623f/J/es7C/n/fB/bW+MKs0lCVsk9KFo/CjsySXirO3eyDOE9bClCTqnsUdIxcxPjHmc+QZXfd3uOPbPFLKc6tPAXXdi8EcNuRpAU1xkcK8IWsD3z3X5bI1kKB4g/rcbGdNaZoNy4rCbvdMlFQ0yb2Q3lIVGyHK+d9VuHygvx2nt54OJM1jT3qC/QOhDUO7cTWu8peqmyGGO9cNkrwYV3CmLP3WMvHFE2/yttRcdbYmDz8Yzvb9Fov4Kn6MRXw+5H5wawkbMnChmn3AmPC7fqoD+jMUECSVPzZNHPDfqAmeS/vwiJFys0izgXAEzisEZ2wIBA6MyMDAwHQYDVR0OBBYEFL+2J9gDWnZlTGEBQVYx5Yt7OtnMMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQEFBQADggEBABOvUQveimpb5poKyLGQSk6hAp3MiNKrZr097LuxQpVqslxa/6FjZJapaBV/JV6K+KRzwYCKhQoOUugy50X4TmWAkZl0Q+VFnUkq8JSV3enhMNITbslOsXflBM+tWh6UCVrXPAgcrnrpFDLBRa3SJkhyrKhB2vAhhzle3/xk/2F0KpzZm4tfwjeT2KM3LzuTa7IbB6d/CVDv0zq+IWuKkDsnSlFOa56ch534eJAx7REnxqhZvvwYC/uOfi5C4e3nCSG9uRPFVmf0JqZCQ5BEVLRxm3bkGhKsGigA35vB1fjbXKP4krG9tNT5UNkAAk/bg9ART6RCVmE6fhMy04Qfybo="))) != null)
					certs.add(cert);
			if ((cert = parseCertificate(cf, Config.decode("MIIEMjCCAxqgAwIBAgIBATANBgkqhkiG9w0BAQUFADB7MQswCQYDVQQGEwJHQjEbMBkGA1UECAwSR3JlYXRlciBNYW5jaGVzdGVyMRAwDgYDVQQHDAdTYWxmb3JkMRowGAYDVQQKDBFDb21vZG8gQ0EgTGltaXRlZDEhMB8GA1UEAwwYQUFBIENlcnRpZmljYXRlIFNlcnZpY2VzMB4XDTA0MDEwMTAwMDAwMFoXDTI4MTIzMTIzNTk1OVowezELMAkGA1UEBhMCR0IxGzAZBgNVBAgMEkdyZWF0ZXIgTWFuY2hlc3RlcjEQMA4GA1UEBwwHU2FsZm9yZDEaMBgGA1UECgwRQ29tb2RvIENBIExpbWl0ZWQxITAfBgNVBAMMGEFBQSBDZXJ0aWZpY2F0ZSBTZXJ2aWNlczCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAL5AnfRu4ep2hxxNRUSOvkbIgwadwSr+GB+O5AL686tdUIoWMQuaBtDFcCLNSS1UY8y2bmhGC1Pqy0wkwLxyTurxFa70VJoSCsN6sjNg4tqJVfMiWPPe3M/vg4aijJRPn2jymJBGhCfHdr/jzDUsi14HZGWCwEiwqJH5YZ92IFCokcdmtet4YgNW8IoaE+oxox6gmf049vYnMlhvB/VruPsUK6+3qszWY19zjNoFmag4qMsXeDZRrOme9Hg6jc8P2ULimAyrL58OAd7vn5lJ8S3frHRNG5i1R8XlKdH5kBjHYpy+g8cmez6KJcfA3Z3mNWgQIJ2P2N7Sw4ScDV7oL8kCAwEAAaOBwDCBvTAdBgNVHQ4EFgQUoBEKIz6W8Qfs4q8p74Klf9AwpLQwDgYDVR0PAQH/BAQDAgEGMA8GA1UdEwEB/wQFMAMBAf8wewYDVR0fBHQwcjA4oDagNIYyaHR0cDovL2NybC5jb21vZG9jYS5jb20vQUFBQ2VydGlmaWNhdGVTZXJ2aWNlcy5jcmwwNqA0oDKGMGh0dHA6Ly9jcmwuY29tb2RvLm5ldC9BQUFDZXJ0aWZpY2F0ZVNlcnZpY2VzLmNybDANBgkqhkiG9w0BAQUFAAOCAQEACFb8AvCb6P+k+tZ7xkSAzk/ExfYAWMymtrwUSWgEdujm7l3sAg9g1o1QGE8mTgHj5rCl7r+8dFRBv/38ErjHT1r0iWAFf2C3BUrz9vHCv8S5dIa2LX1rzNLzRt0vxuBqw8M0Ayx9lt1awg6nCpnBBYurDC/zXDrPbDdVCYfeU0BsWO/8tqtlbgT2G9w84FoVxp7Z8VlIMCFlA2zs6SFz7JsDoeA3raAVGI/6ugLOpyypEBMs1OUIJqsil2D4kF501KKaU73yqWjgom7C12yxow+ev+to51byrvLjKzg6CYG1a4XXvi3tPxq3smPi9WIsgtRqAEFQ8TmDn5XpNpaYbg=="))) != null)
					certs.add(cert);
		} catch (final IOException e) {
			// An IOException is printed only, and certificates added before it stay in DEFAULT.
			e.printStackTrace();
		}

		// Passing a zero-length array makes toArray return a correctly typed X509Certificate array
		// of the list's size.
		DEFAULT = new RootCaTrustParams(certs.toArray(new X509Certificate[0]));
	}

	/**
	 * Turns the text into UTF-8 bytes for the factory, and any failure returns null without
	 * printing anything.
	 */
	public static X509Certificate parseCertificate(final CertificateFactory cf, final String pem) {
		try {
			final byte[] buff = pem.getBytes("UTF-8");
			return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buff));
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Same as the text form, but a failure prints its stack trace before returning null.
	 */
	public static X509Certificate parseCertificate(final CertificateFactory cf, final byte[] der) {
		try {
			return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(der));
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A private copy that only this class's constructor and getter touch.
	 */
	private X509Certificate[] certificates;

	public RootCaTrustParams(final X509Certificate[] certificates) {
		// Copying means later changes to the caller's array do not reach this object, and a null
		// array throws NullPointerException.
		this.certificates = certificates.clone();
	}

	public X509Certificate[] getCertificates() {
		// Returns a new copy each call, so callers can reorder or replace entries without
		// affecting other callers.
		return certificates.clone();
	}

}
