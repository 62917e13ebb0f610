/*
 * Runs the client side of a server handshake over HttpURLConnection and keeps the results in this
 * instance. checkUpdate fetches the engine version, engine digest and a certificate, and hands the
 * certificate to AgentManager and preferences. getChallenge makes a fresh session key,
 * RSA-encrypts it with the certificate from AgentManager, and sends it with app info and CPU ABI.
 * It then stores the cookies, challenge, CODE_RCL value and a SEED-encrypted HASH_KEY from the
 * reply. getToken sends the challenge answer back with those cookies. All requests share one
 * connection field, the timeout and serverUrl, so calls on one instance should run one at a time,
 * after setServerUrl.
 */
package dorlato.codeguard.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.Build;
import android.text.TextUtils;

import dorlato.codeguard.agent.AgentManager;
import dorlato.codeguard.util.Base64;
import dorlato.codeguard.util.BtwLog;
import dorlato.codeguard.util.BtwUtil;
import dorlato.crypto.cipher.CbcCipher;
import dorlato.util.HexUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Updater {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PENDING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;

    /**
     * Holds the Base64-decoded CODE_RCL text from the last getChallenge reply that had a nonempty
     * CODE_RCL. It stays null until then, and a later reply without the field leaves the old value
     * in place.
     */
    private String rcl = null;

    private Context context;

    /**
     * Hex text produced by seedEncrypt from the HASH_KEY parts in getChallenge; getKey2 turns null
     * into "".
     */
    private String key = null;

    /**
     * Accumulates Set-Cookie values as "value; " pairs in saveCookies. getChallenge empties it
     * first, so getToken sends only the cookies of the latest challenge reply.
     */
    private String cookie = "";

    static public String lastMessage;
    public int retryCount;
    public int errorCount;

    int attemptCount;

    /**
     * Milliseconds used as both the connect and read timeout on every request; the default 10000
     * is ten seconds.
     */
    private int timeout = 10000;
    public int status = STATE_IDLE;
    /**
     * The 16 random bytes from exchangeKey, also passed to AgentManager. seedEncrypt reloads it
     * from AgentManager when this instance has none yet.
     */
    private byte[] sessionKey = null;


    /**
     * Each request method overwrites this field and disconnects it in its finally block, so
     * overlapping calls on one instance would interfere.
     */
    private HttpURLConnection connection;
    // 세션 만료
    private static final String SESSION_OUT_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=400";


    private static final String CHECK_UPDATE_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=101&OS=CG1";
    private static final String CHALLENGE_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=200&CODE_APP_INFO=";
    /**
     * Ends with "CODE_RESPONSE=" so that, in GET mode, the encoded challenge becomes that
     * parameter's value.
     */
    private static final String TOKEN_PATH = "CodeGuard/check.jsp?CODEGUARD_CMD=300&CODE_RESPONSE=";
    private static final String CHALLENGE_PATH_ALT = "CodeGuard/check.jsp?CODEGUARD_CMD=200&CODE_APP_INFO=";

    /**
     * POST variant: the parameters go in the request body instead of the query string.
     */
    private static final String TOKEN_PATH_PLAIN = "CodeGuard/check.jsp?CODEGUARD_CMD=300";


    private String serverUrl;

    private String appName;

    private String appVersion;

    public Updater(Context context) {
        this.context = context;
    }

    /**
     * Builds a SEED key spec from sessionKey, hands its bytes and userKey to CbcCipher, encrypts
     * text and returns the ciphertext as hex. Any exception, including a missing session key,
     * yields "" rather than an error.
     */
    private String seedEncrypt(byte[] userKey, byte[] text) {
        String cipherText = "";

        try {
            if(sessionKey == null){
                sessionKey = AgentManager.getInstance().getKey();
            }
            SecretKeySpec key = new SecretKeySpec(sessionKey, "SEED");
            CbcCipher seed_cbc = new CbcCipher(key.getEncoded(), userKey);

            //암호화
            byte[] cipher = seed_cbc.encrypt(text);
            cipherText = HexUtil.toHex(cipher);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherText;

    }



    /**
     * Reads "user_agent" from the CodeGuardPref preferences, returning "" when there is no context
     * or no stored value. Callers only set the User-Agent header when the result is nonempty.
     */
    private String getUserAgent(){
        if(context == null){
            return "";
        }
        SharedPreferences pref = context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE);
        String user_agent = pref.getString("user_agent", "");
        return user_agent;
    }

    /**
     * Makes a new 16-byte session key and RSA-encrypts it with the public key of the X.509
     * certificate from AgentManager.getCert. It returns the ciphertext in Base64, or "" on any
     * failure. With a 2048-bit RSA key the ciphertext is 256 bytes, which becomes 344 Base64
     * characters.
     */
    private String exchangeKey(){

        String strEncSessionKey = "";

        try{

            SecureRandom rand = new SecureRandom();
            byte[] rgbyteKey = new byte[16];

            rand.nextBytes(rgbyteKey);
            // The key is stored here and in AgentManager before the certificate work, so a later
            // failure still leaves the new key in place while the method returns "".
            sessionKey = rgbyteKey;
            AgentManager.getInstance().setKey(sessionKey);
            String enc = AgentManager.getInstance().getCert(context);


            // The certificate text is Base64-decoded before parsing, so getCert must return Base64
            // of the certificate bytes.
            InputStream inStream = new ByteArrayInputStream(Base64.decode(enc));
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) factory.generateCertificate(inStream);
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE,cert.getPublicKey());
            byte[] arrCipherData = cipher.doFinal(sessionKey);
            BtwLog.d("tryEnc arrCipherData = " +arrCipherData.length);
            String encData = Base64.encode(arrCipherData);

            strEncSessionKey = encData;

        }catch (Exception e){
            BtwLog.d("tryEnc err = " + e.getMessage());
        }


        return  strEncSessionKey;
    }


    /**
     * Logs every header, then appends each Set-Cookie value to cookie without clearing it. The
     * lookup key is lowercase on API 8 and earlier and capitalized on later versions. Two headers
     * "A=1" and "B=2" give "A=1; B=2; ".
     */
    private void saveCookies(){
        Map<String, List<String>> map = connection.getHeaderFields();
        for(String key : map.keySet()){
            BtwLog.d("header = : "+ key +" = " +map.get(key));
        }
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
            if(map.containsKey("set-cookie")){
                List<String> cookies = map.get("set-cookie");
                Iterator<String> iter = cookies.iterator();

                while(iter.hasNext())
                    this.cookie += iter.next() + "; ";
            }
        }else{
            if(map.containsKey("Set-Cookie")){
                List<String> cookies = map.get("Set-Cookie");
                Iterator<String> iter = cookies.iterator();

                while(iter.hasNext())
                    this.cookie += iter.next() + "; ";
            }
        }
        BtwLog.d("Cookie: " + this.cookie);
    }
    /**
     * Debug-only dump of the response headers, with the same loop as saveCookies but storing
     * nothing.
     */
    private void logHeaders(){
        Map<String, List<String>> map = connection.getHeaderFields();
        for(String key : map.keySet()){
            BtwLog.d("header = : "+ key +" = " +map.get(key));
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Sends the challenge answer as CODE_RESPONSE and key as CODE_RESPONSE2, returning the
     * CODE_TOKEN field. The result is null when there is no context or the field is missing, and
     * "E101_NET_ERROR_007&&" plus the status log on any exception. A token containing the
     * verification-fail marker also triggers deletion of stale files.
     */
    public String getToken(String challenge, String key) {
        BtwLog.d("getToken");
        String token = null;
        StringBuilder response = new StringBuilder();
        long sT = 0L;
        if (this.context == null) {
            return null;
        }
        try {
            // Built once and used as the query tail in GET mode and the body tail in POST mode. A
            // challenge "a b" with key "k" gives "a+b&CODE_RESPONSE2=k".
            String challenge2 = URLEncoder.encode(challenge) + "&CODE_RESPONSE2=" + URLEncoder.encode(key);
            URL url;
            BtwLog.d("getToken, request: " + this.serverUrl + TOKEN_PATH + challenge2);
            sT = System.currentTimeMillis();

            // The GETMODE preference, false by default, picks GET with parameters in the URL;
            // otherwise the request is a POST.
            if(this.context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE).getBoolean("GETMODE",false)){
                url = new URL(this.serverUrl + TOKEN_PATH + challenge2);
                BtwLog.d("[NET] Ready to send request: get token");
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(this.timeout);
                connection.setConnectTimeout(this.timeout);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                String user_agent = getUserAgent();
                if(!TextUtils.isEmpty(user_agent)){
                    connection.setRequestProperty("User-Agent", user_agent);
                }
                connection.setRequestProperty("Cookie", this.cookie );
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );


            }
            else{
                url = new URL(this.serverUrl + TOKEN_PATH_PLAIN);
                BtwLog.d("[NET] Ready to send request: post token");

                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(this.timeout);
                connection.setConnectTimeout(this.timeout);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                String user_agent = getUserAgent();
                if(!TextUtils.isEmpty(user_agent)){
                    connection.setRequestProperty("User-Agent", user_agent);
                }

                // When this instance has no cookie, for example because getChallenge ran on
                // another Updater, the cookie kept by AgentManager is sent instead.
                if(TextUtils.isEmpty(cookie)){
                    cookie = AgentManager.getInstance().getCookie();
                    BtwLog.d("Cookie2: " +cookie);
                }else{
                    BtwLog.d("Cookie: " +cookie);
                }
                connection.setRequestProperty("Cookie", this.cookie );
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );


                DataOutputStream dos = new DataOutputStream(this.connection.getOutputStream());
                // Yields "&CODE_RESPONSE=a+b&CODE_RESPONSE2=k" for the example above. writeBytes
                // keeps only each char's low byte, which is enough because URL-encoded text is
                // ASCII.
                String content = "&CODE_RESPONSE=" + challenge2;

                dos.writeBytes(content);
                dos.flush();
                dos.close();
            }

            // For POST, getOutputStream has already opened the connection, and URLConnection
            // ignores a second connect call.
            this.connection.connect();

            int responseCode = 0;
            // The code is read only for the log line; a failure leaves 0. A 4xx or 5xx status
            // makes getInputStream below throw, which ends in the NET_ERROR_007 result.
            try {
                responseCode = this.connection.getResponseCode();
            }catch (Exception e){

            }

            logHeaders();

            BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
            for (String output = reader.readLine(); output != null; output = reader.readLine()) {
                response.append(output + "\n");
            }

            reader.close();
            BtwLog.d("[NET] getting response: get token, [" + (System.currentTimeMillis() - sT) + "ms] , response code : " + responseCode);
            BtwLog.d("getToken, response: " + response.toString());
            JSONObject json = new JSONObject(response.toString());
            // isNull is true both for a missing key and for an explicit JSON null, so either gives
            // a null token.
            token = json.isNull("CODE_TOKEN") ? null : json.getString("CODE_TOKEN");
        } catch (Exception e) {
            // The exception text is appended before the error string is built, so the returned
            // string carries it.
            MainService.statusLog += ",E33.99:" + e.toString();
            token = "E101_NET_ERROR_007&&" + MainService.statusLog;
            e.printStackTrace();
        } finally {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }

        BtwLog.d("getToken, token: " + token);
        if (token != null && token.contains("CODEGUARD_VERIFICATION_TOKEN_FAIL")) {
            BtwUtil.deleteStaleFiles(this.context);
        }

        return token;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getTimeout(int timeout) {
        return this.timeout;
    }


    /**
     * Clears the cookies, sends a new session key with the encoded app info and CPU ABI, and
     * parses CODE_CHALLENGE, CODE_RCL and HASH_KEY. It returns "" when there is no context or no
     * CODE_CHALLENGE. On failure it returns one of the E101_NET_ERROR_001 to 006 strings, chosen
     * by exception type.
     */
    public String getChallenge(String appInfo) {
        MainService.statusLog += ",E30.1";

        BtwLog.d("getChallenge = " + appInfo);
        BtwLog.d("쿠키 초기화");
        this.cookie = "";

        String challenge = null;
        StringBuilder response = new StringBuilder();
        if(this.context == null) {
            return "";
        } else {
            try {
                long sT;
                String cpu_abi = "";
                try {
                    cpu_abi = Build.CPU_ABI;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BtwLog.d("CPU_ABI = " + cpu_abi);
                // A fresh session key is made for every challenge; if exchangeKey fails, KEY is
                // sent empty and the request still goes out.
                String mKey = "&ABI=" + URLEncoder.encode(cpu_abi) + "&KEY=" + URLEncoder.encode(exchangeKey());
                sT = System.currentTimeMillis();
                URL url = new URL(this.serverUrl + CHALLENGE_PATH_ALT + URLEncoder.encode(appInfo) + mKey);
                BtwLog.d("[NET] Ready to send request: get challenge - " + this.serverUrl + CHALLENGE_PATH_ALT + URLEncoder.encode(appInfo) + mKey);
                this.connection = (HttpURLConnection) url.openConnection();
                BtwLog.d("Timeout = " + this.timeout);
                this.connection.setReadTimeout(this.timeout);
                this.connection.setConnectTimeout(this.timeout);

                String user_agent = getUserAgent();
                if(!TextUtils.isEmpty(user_agent)){
                    this.connection.setRequestProperty("User-Agent", user_agent);
                }

                this.connection.setRequestMethod("GET");
                this.connection.setDoInput(true);
                this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );

                this.connection.connect();
                int responseCode = 0;
                try {
                    responseCode = this.connection.getResponseCode();
                }catch (Exception e){

                }
                BtwLog.d("[NET] getting response: get challenge, [" + (System.currentTimeMillis() - sT) + "ms] , response code = " + responseCode);
                // Cookies are taken from the headers before the body is read, and getResponseCode
                // above has already made them available.
                this.saveCookies();

                BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));

                for (String json = reader.readLine(); json != null; json = reader.readLine()) {
                    response.append(json + "\n");
                }

                reader.close();
                BtwLog.d("[NET] getting response: get challenge, = " + response.toString());
                JSONObject json1 = new JSONObject(response.toString());
                challenge = json1.isNull("CODE_CHALLENGE") ? "" : json1.getString("CODE_CHALLENGE");

                String tmpRcl="";
                tmpRcl = json1.isNull("CODE_RCL") ? "" : json1.getString("CODE_RCL");
                if(!TextUtils.isEmpty(tmpRcl))
                    this.rcl = new String(Base64.decode(tmpRcl));



                MainService.statusLog += ",E30.5";

                // HASH_KEY has the form "X::Y": the Base64 bytes of Y go to seedEncrypt as userKey
                // and those of X as the text to encrypt. Without "::", indexOf gives -1, substring
                // throws StringIndexOutOfBoundsException, and the generic catch returns
                // NET_ERROR_006.
                String ll = json1.isNull("HASH_KEY") ? null : json1.getString("HASH_KEY");
                BtwLog.d("getChallenge, HASH_KEY: " + ll);
                if (ll != null) {
                    String a1 = ll.substring(0, ll.indexOf("::"));
                    String a2 = ll.substring(ll.indexOf("::") + 2);
                    this.key = this.seedEncrypt(Base64.decode(a2), Base64.decode(a1));
                    BtwLog.d("getChallenge, mKey: " + this.key);
                }
            } catch (ParseException e) {
                challenge = "E101_NET_ERROR_002&&" + MainService.statusLog;
                MainService.statusLog += ",E30.5:" + e.toString();
                e.printStackTrace();
            } catch (IOException e) {
                challenge = "E101_NET_ERROR_001&&" + MainService.statusLog;
                MainService.statusLog += ",E30.5:" + e.toString();
                e.printStackTrace();
            } catch (JSONException e) {
                MainService.statusLog += ",E30.5:" + e.toString();
                challenge = "E101_NET_ERROR_003&&" + MainService.statusLog;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                MainService.statusLog += ",E30.5:" + e.toString();
                challenge = "E101_NET_ERROR_004&&" + MainService.statusLog;
                e.printStackTrace();
            } catch (NullPointerException e) {
                MainService.statusLog += ",E30.5:" + e.toString();
                challenge = "E101_NET_ERROR_005&&" + MainService.statusLog;
                e.printStackTrace();
            } catch (Exception e) {
                MainService.statusLog += ",E30.5:" + e.toString();
                challenge = "E101_NET_ERROR_006&&" + MainService.statusLog;
                e.printStackTrace();
            } finally {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }

            BtwLog.d("getChallenge, challenge: " + challenge);
            BtwLog.d("getChallenge, CODE_RCL: " + this.rcl);
            return challenge;
        }
    }

    /**
     * checkUpdate sends CODE_APP_INFO only when both values are nonempty.
     */
    public void setAppInfo(String appName, String version){
        this.appName = appName;
        this.appVersion = version;
    }

    /**
     * Requests the engine version, engine digest and certificate, and stores the certificate in
     * AgentManager and preferences and the version in preferences. It returns true once the reply
     * parses, whatever engineExist reports. The previous version is only logged, not compared.
     */
    public boolean checkUpdate() {
        MainService.statusLog += ",E11.1";
        String engineVersion = "";
        StringBuilder response = new StringBuilder();
        boolean result = false;
        this.status = STATE_IDLE;
        if(this.context == null) {
            BtwLog.d("checkUpdate, mContext is null");
            return result;
        } else {
            try {
                SharedPreferences pref = this.context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE);
                String prevEngineVersion = pref.getString("ENGINE_VERSION" , "");
                String url;
                BtwLog.d("checkUpdate, serverUrl: " + this.serverUrl);
                String cpu_abi = "";
                try {
                    cpu_abi = Build.CPU_ABI;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BtwLog.d("CPU_ABI = " + cpu_abi);
                // When Build.CPU_ABI is empty, the ABI is guessed from the native library path:
                // "/data/app/x/lib/arm64" gives "arm64-v8a", and any path without "arm64" gives
                // "armeabi".
                if(TextUtils.isEmpty(cpu_abi)){
                    String libPath;
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        libPath = context.getApplicationInfo().nativeLibraryDir;
                    }else{
                        libPath = context.getApplicationInfo().dataDir + "/lib";
                    }

                    if(libPath.contains("arm64")){
                        cpu_abi = "arm64-v8a";
                    }else{
                        cpu_abi = "armeabi";
                    }
                }

                String appInfo = "";
                if(!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appVersion)){
                    // Name, version and "1" are joined before encoding; "App" and "2.0" give
                    // "App2.01".
                    appInfo = URLEncoder.encode(appName + appVersion + "1");
                    appInfo = "&CODE_APP_INFO=" + appInfo;
                    BtwLog.d("appinfo = " +appInfo);
                }

                // Unlike getChallenge, the ABI is appended without URL encoding.
                url = this.serverUrl + CHECK_UPDATE_PATH + "&ABI=" + cpu_abi + appInfo + "&CERT=yes";

                URL mUrl = new URL(url);

                BtwLog.d("[NET] Ready to send request: checkUpdate - " +mUrl.toString());

                this.connection = (HttpURLConnection) mUrl.openConnection();
                this.connection.setReadTimeout(this.timeout);
                this.connection.setConnectTimeout(this.timeout);
                this.connection.setRequestMethod("GET");
                this.connection.setDoInput(true);
                String user_agent = getUserAgent();
                if(!TextUtils.isEmpty(user_agent)){
                    this.connection.setRequestProperty("User-Agent", user_agent);
                }
                BtwLog.d("[NET] Ready to send request: checkUpdate");
                long sT = System.currentTimeMillis();
                this.connection.connect();
                int responseCode = 0;
                try {
                    responseCode = this.connection.getResponseCode();
                }catch (Exception e){

                }
                BtwLog.d("[NET] getting response: checkUpdate, [" + (System.currentTimeMillis() - sT) + "ms] , response code = " + responseCode);
                BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));

                for (String json = reader.readLine(); json != null; json = reader.readLine()) {
                    response.append(json + "\n");
                }

                reader.close();
                BtwLog.d("Version Msg: <START>" + response + "<END>");
                JSONObject json1 = new JSONObject(response.toString());
                engineVersion = json1.isNull("ENGINE_VERSION") ? "" : json1.getString("ENGINE_VERSION");
                String res = json1.isNull("ENGINE_MD") ? "" : json1.getString("ENGINE_MD");
                String cert = json1.isNull("CERT") ? "" : json1.getString("CERT");

                // An absent CERT field stores "", replacing any earlier certificate in both
                // places; exchangeKey then has no certificate to parse.
                AgentManager.getInstance().setCert(cert);
                pref.edit().putString("CERT", cert).apply();

                BtwLog.d("New Engine Version: " + engineVersion + ", currentVersion : " + prevEngineVersion);
                // A digest longer than 25 characters passes false; a 32-character value gives
                // false and a 20-character one gives true. engineExist's result only adds ",E11"
                // to the status log.
                boolean existID = res.length() > 25 ? false : true;
                if(MainService.engineExist(context.getApplicationInfo(), res, existID)){
                    MainService.statusLog += ",E11";
                }
                this.status = STATE_DONE;
                pref.edit().putString("ENGINE_VERSION" , engineVersion).apply();
                result = true;
            } catch (Exception e) {
                // 4 is STATE_FAILED.
                this.status = 4;
                MainService.statusLog += ",E11:" + e.toString();
                e.printStackTrace();
            } finally {
                if (this.connection != null) {
                    this.connection.disconnect();
                }
            }

            return result;
        }
    }

    public String getKey2() {
        return this.key == null ? "" : this.key;
    }

    String getRcl() {
        return this.rcl;
    }

    /**
     * Sends the session-out command as a plain GET with no cookie or User-Agent header, logs the
     * reply and swallows any error. It leaves cookie, key and sessionKey unchanged.
     */
    public void logoutSession(){

        BtwLog.d("sesstion_out" );
        StringBuilder response = new StringBuilder();

        try {
            BtwLog.d("sesstion_out, request: " + this.serverUrl );
            URL url = new URL(this.serverUrl + SESSION_OUT_PATH);
            BtwLog.d("[NET] Ready to send request: sesstion_out");
            this.connection = (HttpURLConnection) url.openConnection();
            this.connection.setReadTimeout(this.timeout);
            this.connection.setConnectTimeout(this.timeout);
            this.connection.setRequestMethod("GET");
            this.connection.setDoInput(true);

            this.connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));


            for (String json = reader.readLine(); json != null; json = reader.readLine()) {
                response.append(json + "\n");
            }
            reader.close();
            BtwLog.d("sesstion_out, response: " + response.toString());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (this.connection != null) {
                this.connection.disconnect();
            }
        }


        return;
    }

}
