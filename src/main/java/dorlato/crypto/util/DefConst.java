/*
 * Shared constants: dialog result codes, selectors for certificate kind, device and dialog mode,
 * size limits, relative resource paths, per-OS base directories, and folder and file names for
 * certificate stores. Most are final, but several folder strings, the server settings and the
 * directory server string are plain statics that other code can reassign.
 */
package dorlato.crypto.util;

public class DefConst {

    public static final int OK = 1;
    public static final int CANCEL = 0;

    public static final int MANAGECERT_USERCERT = 0;
    public static final int MANAGECERT_CACERT = 1;
    public static final int MANAGECERT_ROOTCACERT = 2;

    // default constants
    public static final int MAX_KEY_LENGTH = 64;
    public static final int MAX_IV_LENGTH = 64;
    /**
     * Matches the two ROOT_THUMS_ constants below.
     */
    public static final int MAX_ROOT_THUMBS = 2;
    /**
     * Each holds 40 hex digits, that is 20 bytes.
     */
    public static final String ROOT_THUMS_1 = "F5C27CF5FFF3029ACF1A1A4BEC7EE1964C77D784";
    public static final String ROOT_THUMS_2 = "027268293E5F5D17AAA4B3C3E6361E1F92575EAA";

    /**
     * Paths starting with "./" resolve against the process working directory, not the class
     * location.
     */
    public static final String rootThumbsFile = "./Datas/Default/root_thumbs.txt";
    public static final String bankImagePath = "./images/bankimage/bank_shb.gif";
    public static final String hardImagePath = "./images/bankimage/harddisk.gif";
    public static final String diskImagePath = "./images/bankimage/diskette.gif";
    public static final String diskOnImagePath = "./images/bankimage/diskette_on.gif";

    public static final String[] osNames = {"WINDOWS", "MAC", "LINUX", "UNIX"};
    public static final String windowBaseCertDir = "C:/Program Files/NPKI";
    public static final String macBaseCertDir = "/Library/Preferences/NPKI";
    public static final String linuxBaseCertDir = "/NPKI";

    /**
     * SELDEVICEDLG_HARD and SELDEVICEDLG_MOVABLE below reuse these same 0 and 1 values.
     */
    public static final int DEVICE_HARD = 0;
    public static final int DEVICE_MOVABLE = 1;

    public static final String[] caList = {"KISA", "yessign", "CrossCert", "KICA", "NCASign", "SignKorea", "TradeSign", "INIPASS"};
    public static final String rootDir = "/";
    public static final String mountDir = "/Volumes";

    public static final String yessign = "/yessign";
    /**
     * user is not final, but each ...Folder field below is concatenated from it once during class
     * initialization, so reassigning user later leaves those folders unchanged.
     */
    public static String user = "/USER";
    public static String _user = "/user";
    public static String yessignFolder = yessign + user;
    /**
     * Host and port are plain statics, so they can be changed at runtime before use.
     */
    public static String real_CAServerIP	= "203.233.91.234";
    public static int real_CAServerPort		= 4512;

    public static final String inipass = "/INIPASS";
    public static String inipassFolder = inipass + user;

    public static final String kica = "/KICA";
    public static String kicaFolder = kica + user;

    public static final String signKorea = "/SignKorea";
    public static String signKoreaFolder = signKorea + user;

    public static final String ncaSign = "/NCASign";
    public static String ncaSignFolder = ncaSign + user;

    public static final String crossCert = "/CrossCert";
    public static String crossCertFolder = crossCert + user;

    public static final String tradeSign = "/TradeSign";
    public static String tradeSignFolder = tradeSign + user;

    /**
     * File names come in pairs, a .der certificate and a .key private key, for the sign set and
     * the km set.
     */
    public static final String certFileName    = "signCert.der";
    public static final String certKeyFileName = "signPri.key";
    public static final String certKmFileName  = "kmCert.der";
    public static final String certKmKeyFileName  = "kmPri.key";

    public static String ldapServer = "ldap://ds.yessign.or.kr:389";

    public static final String policyName = "CertificatePolicyId: [";

    public static String nhFolder = "/NH/USER";
    public static final String nhFolderNew = "/NACF/USER";

    public static final String nhFolderPPKI = "/PPKI/NH/USER";
    public static final String nhFolderPPKINew = "/PPKI" + nhFolderNew;
    public static final String nhFolderNPKI_nonghyup = "/NONGHYUP/USER";
    public static final String nhFolderPPKI_nonghyup = "/PPKI" + nhFolderNPKI_nonghyup;

    public static final int SELDEVICEDLG_HARD = 0;
    public static final int SELDEVICEDLG_MOVABLE = 1;

    public static final int SELECTCERT_LOGIN = 0;
    public static final int SELECTCERT_SELECT = 1;
}
