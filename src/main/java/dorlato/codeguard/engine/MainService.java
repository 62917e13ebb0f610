package dorlato.codeguard.engine;

import android.content.pm.ApplicationInfo;

import dorlato.codeguard.entity.CodeGuardDexEngine;
import dorlato.codeguard.util.Base64;
import dorlato.codeguard.util.BtwLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * Keeps the status log of the token flow and the engine file that the server hands out.
 */
public class MainService {

    public static String statusLog = "";

    static final String ENGINE_FILE = "app_d/cg_engine";

    /**
     * Makes the engine ready for the challenge.
     * With existID the value is the engine's MD5 (Base64) and the stored engine must match it;
     * otherwise the value is the engine itself (Base64), which is stored.
     */
    public static boolean engineExist(ApplicationInfo appInfo, String md, boolean existID) {
        File file = new File(appInfo.dataDir, ENGINE_FILE);
        try {
            byte[] engine;
            if (existID) {
                if (!file.exists()) {
                    statusLog += ",E12";
                    return false;
                }
                FileInputStream in = new FileInputStream(file);
                engine = new byte[(int) file.length()];
                int off = 0;
                while (off < engine.length) {
                    int n = in.read(engine, off, engine.length - off);
                    if (n < 0) break;
                    off += n;
                }
                in.close();
            } else {
                engine = Base64.decode(md.trim());
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(engine);
                out.close();
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String engineMd = Base64.encode(digest.digest(engine));
            if (existID && !engineMd.equals(md.trim())) {
                statusLog += ",E13";
                return false;
            }
            CodeGuardDexEngine dexEngine = CodeGuardDexEngine.getInstance();
            dexEngine.setDexBytes(engine);
            dexEngine.setMd5(engineMd);
            return true;
        } catch (Exception e) {
            BtwLog.d("engineExist: " + e);
            statusLog += ",E14:" + e.toString();
            return false;
        }
    }
}
