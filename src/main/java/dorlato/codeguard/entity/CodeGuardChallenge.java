package dorlato.codeguard.entity;

import android.location.Location;

import dorlato.codeguard.util.Base64;
import dorlato.codeguard.util.BtwLog;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.TreeMap;

public class CodeGuardChallenge {

	private static final String TAG = "CodeGuardChallenge";
	public String clientId;
	public String serverId;
	public String challenge;
	public String payload;
	public String encodedValue;
	public String token;
	public String certificateData;
	private Location location;

	private X509Certificate x509Certificate;
	private TreeMap params;
	public String extraData;
	public String version = "0.0";
	public String label = "";
	public String info;

	public CodeGuardChallenge(String serverId, String clientId, String payload) {
		this.serverId = serverId;
		this.clientId = clientId;
		this.challenge = serverId + "::" + clientId;
		this.payload = payload;
	}

	public String getChallenge() {
		return challenge;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Parses the server response and sets the encoded value, token, server certificate
	 * and extra data in the challenge object
	 * 
	 * @param response value in the format encodedvalue::token[::certificate[::extra]] which
	 *        is parsed and used for setting fields in the challenge object
	 */
	public void parseResponse(String response) {
		String[] responses = response.split("::");
		if (responses.length == 2) {
			encodedValue = responses[0];
			token = responses[1];
		} else if (responses.length >= 3) {
			encodedValue = responses[0];
			token = responses[1];
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				certificateData = responses[2];
				byte[] certData = Base64.decode(responses[2]);
				x509Certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certData));
				BtwLog.i("CodeGuard Server Cert: " + x509Certificate.getSubjectDN().toString() + "(SN:"
						+ x509Certificate.getSerialNumber().toString(16) + " NotAfter: " + x509Certificate.getNotAfter() + ")");
			} catch (Exception e) {
				// An unparsable certificate is ignored.
			}
			if (responses.length == 4) {
				extraData = responses[3];
			}
		}
	}

	public void putParameter(String key, String val) {
		if (params == null) {
			params = new TreeMap();
		}
		params.put(key, val);
	}

	public void setIdentifiers(String serverId, String clientId, String payload) {
		this.serverId = serverId;
		this.clientId = clientId;
		this.challenge = serverId + "::" + clientId;
		this.payload = payload;

	}

	public String getEncodedValue() {
		StringBuffer encVal = new StringBuffer();
		if (encodedValue != null) {

			encVal.append(encodedValue);
		}

		String dbg = encVal.toString();
		BtwLog.d("encoded value: " + dbg);
		return encVal.toString();
	}

	public String withLocation(String clear) {
		return ((location == null) ? "" : ((location.getLatitude()) + "##" + location.getLongitude() + "##")) + clear;
	}

	public String getLocationString() {
		return ((location == null) ? "" : ((location.getLatitude()) + "##" + location.getLongitude()));
	}
}
