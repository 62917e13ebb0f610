/*
 * Stand-in for the CodeGuard server engine, which the real server hands out as a dex file and
 * the app loads with DexClassLoader (dorlato.codeguard.entity.CodeGuardDexEngine). This class is
 * on the class path, so the loader finds it through its parent. It answers a challenge with a
 * SHA-256 over the challenge, the device id and the payload, which CodeGuardServer checks.
 */
package dorlato.codeguard.server.engine;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Base64;

public class CodeGuardDexEngine {

    public CodeGuardDexEngine() {
    }

    public String prepareChallenge(Context context, String devId, String challenge, String serverCert,
            String payload, String protoVersion, Boolean debug) throws Exception {
        return answer(devId, challenge, payload);
    }

    public static String answer(String devId, String challenge, String payload) throws Exception {
        devId = String.valueOf(devId);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update((challenge + "|" + devId + "|" + payload).getBytes("UTF-8"));
        Base64.Encoder b64 = Base64.getEncoder();
        return b64.encodeToString(devId.getBytes("UTF-8")) + "::" + b64.encodeToString(md.digest())
                + "::" + b64.encodeToString(payload.getBytes("UTF-8"));
    }
}
