/*
 * Stand-in for the DeviceGuard (device-info) server: a small HTTP server on this machine, host and
 * port from its caller. DEVICEGUARD_CMD 10000 gives the server certificate and, when asked, a new
 * device id (DI); 10001 unwraps the RSA-encrypted SEED key, decrypts the report and answers with
 * BLOCK, STATUS and an HMAC-SHA256 over the report keyed with the DI; BLOCK is "Y", with a MSG,
 * when the report says the device is rooted (device.jailBreak 1), else "N"; 10002 gives the task
 * list.
 */
package dorlato.codeguard.server;

import dorlato.crypto.cipher.CbcCipher;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceGuardServer {

    private final MiniHttpServer server;
    private final KeyPair keyPair;
    private final X509Certificate cert;
    private final JSONArray taskList;
    private final SecureRandom random = new SecureRandom();
    private volatile String deviceInfo;
    public volatile JSONObject lastReport;

    /** taskList: [{"URL":..., "PARAMS":...}] of the transactions to report */
    public DeviceGuardServer(String host, int port, JSONArray taskList) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        keyPair = kpg.generateKeyPair();
        cert = SelfSignedCert.create("CN=DeviceGuard Test Server", keyPair);
        this.taskList = taskList;
        server = new MiniHttpServer(host, port, this::handle);
    }

    public String getUrl() {
        return server.getUrl() + "DeviceGuard/check.jsp";
    }

    public void stop() {
        server.stop();
    }

    private void handle(MiniHttpServer.Request req, MiniHttpServer.Response resp) throws Exception {
        Map<String, String> q = CodeGuardServer.parse(new String(req.body, "EUC-KR"));
        String cmd = q.get("DEVICEGUARD_CMD");
        JSONObject out = new JSONObject();
        if ("10000".equals(cmd)) {
            out.put("CERT", Base64.getEncoder().encodeToString(cert.getEncoded()));
            if ("Y".equals(q.get("REQ_DI"))) {
                deviceInfo = new BigInteger(128, random).toString(16) + ":" + q.get("D2");
                out.put("DI", deviceInfo);
            }
        } else if ("10001".equals(cmd)) {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] k = rsa.doFinal(Base64.getDecoder().decode(q.get("EK")));
            byte[] report = Base64.getDecoder().decode(q.get("REPORT"));
            CbcCipher seed = new CbcCipher(Arrays.copyOfRange(k, 0, 16), Arrays.copyOfRange(k, 16, 32));
            lastReport = new JSONObject(new String(seed.decrypt(report), "UTF-8"));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(deviceInfo).getBytes(), "HmacSHA256"));
            boolean rooted = lastReport.optJSONObject("device") != null
                    && lastReport.getJSONObject("device").optInt("jailBreak") == 1;
            out.put("BLOCK", rooted ? "Y" : "N");
            if (rooted) {
                out.put("MSG", "rooted device");
            }
            out.put("STATUS", "200");
            out.put("MAC", Base64.getEncoder().encodeToString(mac.doFinal(report)));
        } else if ("10002".equals(cmd)) {
            out.put("TASK_LIST", taskList);
        }
        resp.body = out.toString().getBytes("UTF-8");
    }
}
