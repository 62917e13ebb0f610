/*
 * Builds and holds an array of certificate summaries from several sources: an app-private
 * serialized map, per-CA subfolders under a base folder, IC card or raw DER bytes, and CA
 * certificate files. The main path is loadPublicCertList. It reads the private map first, then
 * walks each enabled CA folder, and every loader writes into certListInfo starting at the running
 * count, so entries land in consecutive slots. A counting run of the same method sizes the array
 * beforehand, and the filled array is compacted afterward. baseFolder, certLoadOption and the
 * static folder names in DefConst are state shared by the loaders, and subDirList rewrites those
 * folder names before any folder is scanned.
 */
package dorlato.crypto.util;

import android.content.Context;
import android.content.pm.PackageManager;

import dorlato.sslsign.CertManager;
import dorlato.sslsign.ICCardManager;
import dorlato.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CertListLoader {
  /**
   * Static, so every instance shares it. The pattern gives a four-digit year and two-digit month
   * and day, each followed by a literal unit suffix.
   */
  static final SimpleDateFormat koreanDateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
	/**
	 * Result array. After loadPublicCertList runs with addCertList true it holds no null slots,
	 * but after a constructor or a counting run its slots may all be null.
	 */
	public CertListInfo[] certListInfo;
	public String baseFolder;
	/**
	 * Count from the last list load. The list loaders set it, but the IC, IsoDep and byte loaders
	 * leave it unchanged, so it can differ from certListInfo.length.
	 */
	public int nCertNum=0;
    /**
     * Filters read by the map and folder loaders: which CA folders to include, whether to require
     * a VID, and the serial filters.
     */
    public CertLoadOption certLoadOption = new CertLoadOption();

	/**
	 * True only when the calling process or this app holds the external-storage write permission,
	 * as reported by the context.
	 */
	public static boolean CHECKPERMISSION(Context context) {
		return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(
				"android.permission.WRITE_EXTERNAL_STORAGE");
	}

	public int GetCertListNum() {
		return nCertNum;
	}

	@SuppressWarnings("unused")
	private void renameUserFolders() {
		// Each listed CA folder with a lowercase user subfolder has it renamed to USER. The
		// boolean from renameTo is not checked, and an exception for one folder does not stop the
		// rest.
		String[] signCas = { "/yessign/", "/KICA/", "/SignKorea/", "/NCASign/", "/CrossCert/", "/TradeSign/" }; 
		for (int i=0; i<signCas.length; i++) {
			try {
				File fs = new File(baseFolder + signCas[i] + "user");
				File fd = new File(baseFolder + signCas[i] + "USER");
				if (fs.isDirectory())
					fs.renameTo(fd);
			} catch(Exception e) {
				if (CertManager.LOG)
					e.printStackTrace();
			}
		}
	}

	@Deprecated
	public CertListLoader() {
		// Leaves baseFolder null and the list empty, so folder-based loading needs SetBaseFolder
		// first.
		certListInfo = new CertListInfo[0];
	}

	@Deprecated
	public CertListLoader(Context context) {
		certListInfo = new CertListInfo[0];
	}

	/**
	 * @deprecated public CertListLoader(Context context, String baseF) cert 모듈 최초 구동시 등록된 cert 개수 파악을 위해 사용
	 */
	@Deprecated
	public CertListLoader(int c) {
		// Creates c null slots and leaves baseFolder null.
		certListInfo = new CertListInfo[c];
	}

	public CertListLoader(Context context, String baseF) {
		baseFolder = new String(baseF);
		// Sizes the array with a full counting pass. The slots stay null until loadPublicCertList
		// runs with addCertList true. That pass can already replace baseFolder and the static
		// DefConst folder names.
		certListInfo = new CertListInfo[countPublicCerts(context)];
	}

	public CertListLoader(Context context, String baseF, CertLoadOption opt) {
		baseFolder = new String(baseF);
		// The option is stored before counting, so the count uses the same filters as a later
		// filling run.
		certLoadOption = opt;
		certListInfo = new CertListInfo[countPublicCerts(context)];
	}

	public void SetBaseFolder(String baseF) {
		baseFolder = new String(baseF);
	}

	private int countPublicCerts(Context context) {
		int c;
		// A counting run uses the same filters and paths as a filling run but writes no entries.
		// It also sets nCertNum as a side effect.
		c = loadPublicCertList(context, false);
		return c;
	}

	/**
	 * vid 기반 인증서 load
	 * @param iCardManager iCardManager
	 * @param vid 인증서 vid
	 * @return 0:no cert or error, 1:load success
	 */
	public synchronized int loadPublicCertFromIC(ICCardManager iCardManager, String vid)
			throws IOException {
		// Returns 1 only after a successful parse. An empty array from the card leaves
		// certListInfo untouched and returns 0.
		int ret = 0;
		try {
			byte[] certs = iCardManager.readCertificate(vid);
			if (certs.length > 0) {
				ByteArrayInputStream certinput = new ByteArrayInputStream(certs);
				BTWCertificate btwCert = new BTWCertificate();
				try {
					btwCert.load(certinput);
				} catch (CertificateException e) {
					// Becomes an IOException, which the handler below catches. That handler clears
					// the list and rethrows with this message wrapped again.
					throw new IOException("X509 Certificate load fail");
				}
				ret = 1;

				// Replaces the whole list with this one certificate, so any list loaded earlier is
				// discarded.
				certListInfo = new CertListInfo[1];
				certListInfo[0] = new CertListInfo();
				certListInfo[0].subjectDn = btwCert.getSubjectDN();
				certListInfo[0].subjectCn = getNameAt(btwCert.getSubjectDN(), "CN");
				certListInfo[0].issuer = getCAName(btwCert.getIssuerDN());
				certListInfo[0].dtNotAfter = btwCert.getNotAfter();
				certListInfo[0].notAfter = koreanDateFormat.format(btwCert.getNotAfter());
				certListInfo[0].dtNotBefore = btwCert.getNotBefore();
				certListInfo[0].notBefore = koreanDateFormat.format(btwCert.getNotBefore());
				certListInfo[0].sigalgName = btwCert.getSigAlgName();
				certListInfo[0].version = btwCert.getVersion();
				certListInfo[0].serial = HexUtil.toString(btwCert.getSerialNumber().toByteArray());
				certListInfo[0].certInfo = btwCert;
				// Store code 12 marks entries from the IC and IsoDep loaders. Folder entries get
				// 10 and private-map entries get 11.
				certListInfo[0].szCertStore = 12;
			}
		} catch (IOException e) {
			if (CertManager.LOG)
				e.printStackTrace();
			// Cleared before rethrowing, so a failed load never leaves a half-filled entry behind.
			certListInfo = new CertListInfo[0];
			throw new IOException(e.toString());
		} catch (Exception e) {
			if (CertManager.LOG)
				e.printStackTrace();
			// Any other exception is swallowed: the list is emptied and 0 is returned.
			ret = 0;
			certListInfo = new CertListInfo[0];
		}
		return ret;
	}

	public synchronized CertListInfo loadPublicCertFromBytes(byte[] der_data) {
		// Builds a standalone summary and never touches certListInfo or nCertNum. An empty input
		// yields a CertListInfo whose fields keep their defaults.
		CertListInfo cinfo = new CertListInfo();
		try {
			if (der_data.length > 0) {
				ByteArrayInputStream certinput = new ByteArrayInputStream(der_data);
				BTWCertificate btwCert = new BTWCertificate();
				try {
					btwCert.load(certinput);
				} catch (CertificateException e) {
					// This exception and any other failure reach the catch below, which rethrows a
					// SecurityException carrying the first exception's toString text.
					throw new SecurityException("X509 Certificate load fail");
				}
				cinfo.subjectDn = btwCert.getSubjectDN();
				cinfo.subjectCn = getNameAt(btwCert.getSubjectDN(), "CN");
				cinfo.issuer = getCAName(btwCert.getIssuerDN());
				cinfo.dtNotAfter = btwCert.getNotAfter();
				cinfo.notAfter = koreanDateFormat.format(btwCert.getNotAfter());
				cinfo.dtNotBefore = btwCert.getNotBefore();
				cinfo.notBefore = koreanDateFormat.format(btwCert.getNotBefore());
				cinfo.sigalgName = btwCert.getSigAlgName();
				cinfo.version = btwCert.getVersion();
				cinfo.serial = HexUtil.toString(btwCert.getSerialNumber().toByteArray());
				// Only entries built from caller-supplied bytes get this flag. It also leaves
				// szCertStore at 0.
				cinfo.external = true;
				cinfo.certInfo = btwCert;
			}
		} catch (Exception e) {
			if (CertManager.LOG)
				e.printStackTrace();
			throw new SecurityException(e.toString());
		}
		return cinfo;
	}

	public synchronized int loadPublicCertFromIsoDep(byte[] der_data) throws IOException {
		// Same flow and outcomes as loadPublicCertFromIC, except the DER bytes come from the
		// caller rather than from a card read.
		int ret = 0;
		try {
			if (der_data.length > 0) {
				ByteArrayInputStream certinput = new ByteArrayInputStream(der_data);
				BTWCertificate btwCert = new BTWCertificate();
				try {
					btwCert.load(certinput);
				} catch (CertificateException e) {
					throw new IOException("X509 Certificate load fail");
				}
				ret = 1;

				certListInfo = new CertListInfo[1];
				certListInfo[0] = new CertListInfo();
				certListInfo[0].subjectDn = btwCert.getSubjectDN();
				certListInfo[0].subjectCn = getNameAt(btwCert.getSubjectDN(), "CN");
				certListInfo[0].issuer = getCAName(btwCert.getIssuerDN());
				certListInfo[0].dtNotAfter = btwCert.getNotAfter();
				certListInfo[0].notAfter = koreanDateFormat.format(btwCert.getNotAfter());
				certListInfo[0].dtNotBefore = btwCert.getNotBefore();
				certListInfo[0].notBefore = koreanDateFormat.format(btwCert.getNotBefore());
				certListInfo[0].sigalgName = btwCert.getSigAlgName();
				certListInfo[0].version = btwCert.getVersion();
				certListInfo[0].serial = HexUtil.toString(btwCert.getSerialNumber().toByteArray());
				certListInfo[0].certInfo = btwCert;
				certListInfo[0].szCertStore = 12;
			}
		} catch (IOException e) {
			if (CertManager.LOG)
				e.printStackTrace();
			certListInfo = new CertListInfo[0];
			throw new IOException(e.toString());
		} catch (Exception e) {
			if (CertManager.LOG)
				e.printStackTrace();
			ret = 0;
			certListInfo = new CertListInfo[0];
		}
		return ret;
	}

	/**
	 * 국가 공인 root-CA Cert만 load
	 */
	public int loadRootCACertList() {
		// One slot, which the single name matched below fills.
		certListInfo = new CertListInfo[1];
		X509Certificate cert;
		int ncert = 0;
		for (int i = 0; i < DefConst.caList.length; i++) {
			// Only the caList entries equal to "kisa", ignoring case, are loaded here.
			if (DefConst.caList[i].compareToIgnoreCase("kisa") == 0) {
				cert = loadCertByName(DefConst.caList[i]);
				if (cert != null) {
					certListInfo[ncert] = new CertListInfo();
					certListInfo[ncert].szBasePath = new String(baseFolder
							+ "/" + DefConst.caList[i]);
					certListInfo[ncert].szCertName = new String(
							DefConst.caList[i] + ".der");
					// No key file is tracked for CA entries. Unlike the user-certificate loaders,
					// subjectCn and the formatted date strings are left unset.
					certListInfo[ncert].szKeyName = null;
					certListInfo[ncert].subjectDn = cert.getSubjectDN()
							.toString();
					certListInfo[ncert].issuer = getCAName(cert.getIssuerDN()
							.toString());
					certListInfo[ncert].dtNotAfter = cert.getNotAfter();
					certListInfo[ncert].dtNotBefore = cert.getNotBefore();
					certListInfo[ncert].sigalgName = cert.getSigAlgName();
					certListInfo[ncert].version = cert.getVersion();
					certListInfo[ncert].serial = HexUtil.toString(cert
							.getSerialNumber().toByteArray());
					certListInfo[ncert].certInfo = new BTWCertificate(cert);
					ncert++;
				}
			}
		}
		nCertNum = ncert;
		return ncert;
	}

	/**
	 * 국가 공인 CA Cert list load
	 */
	public int loadCACertList() {
		// Six slots, filled in caList order by every non-kisa name whose file exists.
		certListInfo = new CertListInfo[6];
		X509Certificate cert;
		int ncert = 0;
		for (int i = 0; i < DefConst.caList.length; i++) {
			// The inverse of the root filter: every name except kisa.
			if (DefConst.caList[i].compareToIgnoreCase("kisa") != 0) {
				cert = loadCertByName(DefConst.caList[i]);
				if (cert != null) {
					certListInfo[ncert] = new CertListInfo();
					certListInfo[ncert].szBasePath = new String(baseFolder
							+ "/" + DefConst.caList[i]);
					certListInfo[ncert].szCertName = new String(
							DefConst.caList[i] + ".der");
					certListInfo[ncert].szKeyName = null;
					certListInfo[ncert].subjectDn = cert.getSubjectDN()
							.toString();
					certListInfo[ncert].issuer = getCAName(cert.getIssuerDN()
							.toString());
					certListInfo[ncert].dtNotAfter = cert.getNotAfter();
					certListInfo[ncert].dtNotBefore = cert.getNotBefore();
					certListInfo[ncert].certInfo = new BTWCertificate(cert);
					certListInfo[ncert].sigalgName = cert.getSigAlgName();
					certListInfo[ncert].version = cert.getVersion();
					certListInfo[ncert].serial = HexUtil.toString(cert
							.getSerialNumber().toByteArray());
					ncert++;
				}
			}
		}
		nCertNum = ncert;
		return ncert;
	}

	private X509Certificate loadCertByName(String szName) {
		// The layout is baseFolder/<name>/<name>.der, for example "<base>/X/X.der". A missing file
		// returns null, so the caller skips that name.
		File fc = new File(baseFolder + "/" + szName + "/" + szName + ".der");
		if (!fc.exists()) {
			return null;
		}
		return Util.loadCert(fc);
	}

	private int loadCertsFromMemory(Context context, boolean verifyVid,
			boolean addCertList, int nCertNum) {
		// Counts, and optionally fills, entries from the app-private map. Slots are written
		// starting at the offset passed in as nCertNum.
		int ncert = 0;
		try{
	        HashMap<String, byte[]> npkiList = new HashMap<String, byte[]>();
	        BTWCertificate btwCert;
	        
			// Reads the app-private file "NPKI", a serialized map from a path-like key to file
			// bytes. A missing or unreadable file lands in the outer catch, which returns 0.
			FileInputStream in = context.openFileInput("NPKI");
			try {
				ObjectInputStream ois = new ObjectInputStream(in);
				npkiList = (HashMap<String, byte[]>) ois.readObject();
			} finally {
				// Closed in finally, so a failed readObject still releases the stream.
				in.close();
			}
			
            for(String key : npkiList.keySet()) {
                btwCert = new BTWCertificate();
                if (CertManager.LOG) {
                    String logMsg = "mem load cert: " + key.toString();
                }
                
                // Private-key and KM entries do not start a row of their own. Their bytes are only
                // looked up through a certificate's prefix.
                if (key.endsWith("signPri.key") || 
                    key.endsWith("kmCert.der") || key.endsWith("kmPri.key"))
                    continue;
                
                // The key must contain "/". For example, "a/b/signCert.der" gives the prefix
                // "a/b", and "a/b/signPri.key" must also be present in the map.
                int searchKey = key.lastIndexOf("/");
                if(searchKey == -1)
                    continue;
                String keyPrefix = key.substring(0, searchKey);
                
                String pri = keyPrefix + "/signPri.key";
                byte[] data = npkiList.get(key);
                byte[] dataPri = npkiList.get(pri);
               
                // Both the certificate bytes and the matching private-key bytes must be present,
                // or the entry is not counted.
                if (data == null || dataPri == null) continue;
                
                try {
                    btwCert.load(new ByteArrayInputStream(data));
                } catch (CertificateException e) {
                    // an entry that fails to load is skipped here
                    continue;
                }
                // loadPublicCertList always passes false here, so this check applies only to other
                // callers.
                if (verifyVid) {
                    // Skip the cert which does not have VID
                    if (btwCert.getVid() == null) {
                        continue;
                    }
                }
                // check cert serial
                if (certLoadOption.certSerial != null) {
                    // Compared with BigInteger.equals against the parsed serial, so only the
                    // numeric value matters.
                    if (!certLoadOption.certSerial.equals(btwCert
                            .getSerialNumber())) {
                        continue;
                    }
                }
                // check cert serial
                if (certLoadOption.certSerials != null) {
                    boolean contain = false;
                    // The value is a list split on "|", for example "0A|1B2C". Each piece is
                    // trimmed and passed through HexUtil.arrange. A non-empty result is read as
                    // unsigned hex, so "0A" matches serial 10. A piece that throws is skipped, and
                    // the certificate stays only if some piece matches.
                    for (String sn : certLoadOption.certSerials.split("\\|")) {
                        try {
                            if (!"".equals(sn = HexUtil.arrange(sn.trim()))
                                    && new BigInteger(1, HexUtil.fromString(sn)).equals(
                                            btwCert.getSerialNumber())) {
                                contain = true;
                                break;
                            }
                        } catch (Exception e) {
                            if (CertManager.LOG)
                                e.printStackTrace();
                        }
                    }
                    if (!contain)
                        continue;
                }
                // check cert folder name
                if (!certLoadOption.yessignList
                        && (key.contains("/yessign") == true)) {
                    // With a CA flag off, any key containing that CA's folder marker is skipped.
                    // For example, with yessignList false, "x/yessign/USER/a/signCert.der" is
                    // dropped.
                    continue;
                }
                if (!certLoadOption.signgateList
                        && (key.contains("/KICA") == true)) {
                    continue;
                }
                if (!certLoadOption.signkoreaList
                        && (key.contains("/SignKorea") == true)) {
                    continue;
                }
                if (!certLoadOption.ncasignList
                        && (key.contains("/NCASign") == true)) {
                    continue;
                }
                if (!certLoadOption.crosssignList
                        && (key.contains("/CrossCert") == true)) {
                    continue;
                }
                if (!certLoadOption.inipassList
                        && (key.contains("/INIPASS") == true)) {
                    continue;
                }
                if (!certLoadOption.tradesignList
                        && (key.contains("/TradeSign") == true)) {
                    continue;
                }
                // nhList alone governs six patterns: NH, NACF and NONGHYUP under both USER and
                // PPKI paths.
                if (!certLoadOption.nhList
                        && (key.contains("/NH/USER") == true)) {
                    continue;
                }
                if (!certLoadOption.nhList
                        && (key.contains("/NACF/USER") == true)) {
                    continue;
                }
                if (!certLoadOption.nhList
                        && (key.contains("/NONGHYUP/USER") == true)) {
                    continue;
                }
                if (!certLoadOption.nhList
                        && (key.contains("/PPKI/NH/USER") == true)) {
                    continue;
                }
                if (!certLoadOption.nhList
                        && (key.contains("/PPKI/NACF/USER") == true)) {
                    continue;
                }
                if (!certLoadOption.nhList
                        && (key.contains("/PPKI/NONGHYUP/USER") == true)) {
                    continue;
                }

                if (addCertList) {
                    // The slot index is ncert + nCertNum, where nCertNum is the parameter giving
                    // the slots already filled, not the field.
                    certListInfo[ncert + nCertNum] = new CertListInfo();
                    certListInfo[ncert + nCertNum].szBasePath = keyPrefix;
                    certListInfo[ncert + nCertNum].szCertName = "signCert.der";
                    certListInfo[ncert + nCertNum].szKeyName = "signPri.key";
                    certListInfo[ncert + nCertNum].subjectDn = btwCert.getSubjectDN();
                    certListInfo[ncert + nCertNum].subjectCn = getNameAt(btwCert.getSubjectDN(), "CN");
                    certListInfo[ncert + nCertNum].issuer = getCAName(btwCert.getIssuerDN());
                    certListInfo[ncert + nCertNum].dtNotAfter = btwCert.getNotAfter();
                    certListInfo[ncert + nCertNum].notAfter = koreanDateFormat.format(btwCert.getNotAfter());
                    certListInfo[ncert + nCertNum].dtNotBefore = btwCert.getNotBefore();
                    certListInfo[ncert + nCertNum].notBefore = koreanDateFormat.format(btwCert.getNotBefore());
                    certListInfo[ncert + nCertNum].certInfo = btwCert;
                    // Store code 11 marks entries from the private map. szBasePath here is the key
                    // prefix, not a file system path.
                    certListInfo[ncert + nCertNum].szCertStore= 11;
                    certListInfo[ncert + nCertNum].sigalgName = btwCert.getSigAlgName();
                    certListInfo[ncert + nCertNum].version = btwCert.getVersion();
                    certListInfo[ncert + nCertNum].serial = HexUtil.toString(btwCert.getSerialNumber().toByteArray());
                }
                // Counted in both modes, so a counting run and a filling run agree on the number
                // of slots.
                ncert++;
            }
		} catch(Exception e) {
		    // Any failure ends the scan and returns the count so far. Slots already written stay
		    // in place.
		    if (CertManager.LOG)
		        e.printStackTrace();
		}

		return ncert;
	}

	synchronized private int loadCertsFromFolder(String basepath,
			boolean verifyVid, boolean addCertList,
			int nCertNum) {
		// Each direct subdirectory of basepath is one candidate certificate. A missing basepath,
		// or one that is not a directory, yields 0.
		int ncert = 0;
		File dir = new File(basepath);
		boolean bp = dir.exists();
		if (!bp || !dir.isDirectory()) {
			return ncert;
		}

		File[] fl = dir.listFiles();
		// listFiles returns null on an I/O error, which is treated like an empty folder.
		if (fl == null) {
			return ncert;
		}

		for (int i = 0; i < fl.length; i++) {
			File pdir = null;
			if (!fl[i].isDirectory()) {
				continue;
			}

			// public certificate
			StringBuffer szCertFile = new StringBuffer(basepath + "/"
					+ fl[i].getName() + "/signCert.der");
			StringBuffer szKeyFile = new StringBuffer(basepath + "/"
					+ fl[i].getName() + "/signPri.key");

			// Both signCert.der and signPri.key must exist in the subdirectory. The key file is
			// only checked for existence here, never read.
			pdir = new File(szCertFile.toString());
			bp = pdir.exists();
			if (!bp) {
				continue;
			}
			pdir = new File(szKeyFile.toString());
			bp = pdir.exists();
			if (!bp) {
				continue;
			}
			try {
				if (CertManager.LOG) {
					String logMsg = "try to load cert: " + szCertFile.toString();
				}
				BTWCertificate btwCert = new BTWCertificate();
				btwCert.load(szCertFile.toString());
				// A load that leaves no certificate is turned into an exception, so the catch
				// below skips that subdirectory.
				if (btwCert.certificate == null) {
				    throw new CertificateException("X509 Certificate load fail");
				}
				// loadPublicCertList passes certLoadOption.checkVID for most CA folders but false
				// for yessign and all NH folders.
				if (verifyVid) {
					// Skip the cert which does not have VID
					if (btwCert.getVid() == null) {
						continue;
					}
				}
				// check cert serial
				if (certLoadOption.certSerial != null) {
					if (CertManager.LOG) {
						String logMsg = "check certSerial: "
								+ certLoadOption.certSerials + ", "
								+ btwCert.getSerialNumber();
					}
					// Mismatch skips this subdirectory; the comparison is the same numeric check
					// as in the map loader.
					if (!certLoadOption.certSerial.equals(btwCert
							.getSerialNumber()))
						continue;
				}
				// check cert serial
				if (certLoadOption.certSerials != null) {
					boolean contain = false;
					// Same "|"-separated serial matching as in loadCertsFromMemory.
					for (String sn : certLoadOption.certSerials.split("\\|")) {
						try {
							if (!"".equals(sn = HexUtil.arrange(sn.trim()))
									&& new BigInteger(1, HexUtil.fromString(sn)).equals(
											btwCert.getSerialNumber())) {
								contain = true;
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!contain)
						continue;
				}
				if (addCertList) {
					certListInfo[ncert + nCertNum] = new CertListInfo();
					// The absolute subdirectory path, so the certificate file is
					// szBasePath/szCertName.
					certListInfo[ncert + nCertNum].szBasePath = new String(
							fl[i].getAbsolutePath());;
					certListInfo[ncert + nCertNum].szCertName = new String(
							"signCert.der");
					certListInfo[ncert + nCertNum].szKeyName = new String(
							"signPri.key");
					certListInfo[ncert + nCertNum].subjectDn = btwCert.getSubjectDN();
					certListInfo[ncert + nCertNum].subjectCn = getNameAt(btwCert.getSubjectDN(), "CN");
					certListInfo[ncert + nCertNum].issuer = getCAName(btwCert
							.getIssuerDN());
					certListInfo[ncert + nCertNum].dtNotAfter = btwCert.getNotAfter();
					certListInfo[ncert + nCertNum].notAfter = koreanDateFormat.format(btwCert.getNotAfter());
					certListInfo[ncert + nCertNum].dtNotBefore = btwCert.getNotBefore();
					certListInfo[ncert + nCertNum].notBefore = koreanDateFormat.format(btwCert.getNotBefore());
					certListInfo[ncert + nCertNum].sigalgName = btwCert.getSigAlgName();
					certListInfo[ncert + nCertNum].version = btwCert.getVersion();
					certListInfo[ncert + nCertNum].serial = HexUtil.toString(btwCert.getSerialNumber().toByteArray());
					certListInfo[ncert + nCertNum].certInfo = btwCert;
					// Store code 10 marks folder-loaded entries.
					certListInfo[ncert + nCertNum].szCertStore = 10;
					if (CertManager.LOG) {
						String logMsg = "load certInfo ok, "
								+ (ncert + nCertNum);
					}
				}
				// Counted in both modes, so sizing and filling stay aligned.
				ncert++;
			} catch (Exception e) {
				// A failure affects only this subdirectory; the loop continues with the next one.
				if (CertManager.LOG) {
				    e.printStackTrace();
					String logMsg = "fail to load cert("+e.getMessage()+"): " + szCertFile.toString();
				}
			}
		}
		return ncert;
	}

	/**
	 * The first substring match wins, checked in this fixed order and case-sensitively. For
	 * example, an issuer DN containing "CN=yessignCA Class 2" gets the first label, and a DN with
	 * no match gets the final catch-all label. cn must be non-null.
	 */
	public static String getCAName(String cn) {
		String ret;

		if (cn.indexOf("yessignCA") != -1) {
			ret = "금융결제원";
		} else if (cn.indexOf("SignKorea") != -1) {
			ret = "코스콤";
		} else if (cn.indexOf("KICA") != -1) {
			ret = "한국정보인증";
		} else if (cn.indexOf("CrossCert") != -1) {
			ret = "한국전자인증";
		} else if (cn.indexOf("NHCA") != -1) {
			ret = "농협";
		} else if (cn.indexOf("INIPASS") != -1) {
			ret = "이니텍(주)";
		} else {
			ret = "기타";
		}

		return ret;
	}

	/**
	 * Splits the DN on "," and each part on "=". A part's name matches key ignoring case, with or
	 * without one leading space. For example, "CN=abc, OU=def" with key "OU" gives the parts
	 * "CN=abc" and " OU=def", and " OU" equals spacedKey, so "def" is returned. Returns the first
	 * match, or null.
	 */
	public static String getNameAt(String DN, String key) {
		if (DN == null) return null;
		String[] value = new String(DN).split(",");
		if (value == null) return null;
		String spacedKey = " " + key;
		for (int i=0; i<value.length; i++) {
			String[] dn = value[i].split("=");
			if (dn != null) {
				if (dn.length >= 2) {
					if (dn[0].compareToIgnoreCase(key) == 0
							|| dn[0].compareToIgnoreCase(spacedKey) == 0) {
						return dn[1];
					}
				}
			}
		}
		return null;
	}

    public synchronized int loadPublicCertList(Context context, boolean addCertList) {
        // When filling, the array is sized first by a nested counting run of this same method,
        // which repeats all the map and disk reads.
        int ncert = 0;
        if (addCertList)
            certListInfo = new CertListInfo[countPublicCerts(context)];

        // Step1. Load certs from the app's private NPKI file
        int memCertCnt = loadCertsFromMemory(context, false, addCertList, ncert);
        
        // Private-map entries take slots 0 to memCertCnt-1, and the folder loaders continue after
        // them.
        ncert += memCertCnt;
        if (CertManager.LOG) {
            String logMsg = "loadCertListFromMem = "+memCertCnt;
        }

        // Step2. Load certs from given folders
        File tmpFile = new File(baseFolder);

        if (CertManager.LOG) {
            String logMsg = "try to CERT(set baseFolder name) =>" + tmpFile.getName();
        }

        // When baseFolder does not exist, the parent is searched for a sibling named npki or ppki
        // ignoring case, matching whichever marker baseFolder contains, and that sibling is
        // adopted. For example, a missing ".../npki" next to an existing ".../NPKI" becomes
        // ".../NPKI".
        if ((!tmpFile.exists()) && (!tmpFile.isDirectory())) {
            File parentFile = tmpFile.getParentFile();

            File[] files = parentFile.listFiles();

            if (files != null) {
                for ( File file : files) {
                    if(baseFolder.toLowerCase().contains("NPKI".toLowerCase())) {
                        if(file.getName().toLowerCase().equals("NPKI".toLowerCase())) {                                        
                            baseFolder = file.getAbsolutePath();
                            tmpFile = new File(baseFolder);
                            break;
                        }
                    }
                    if(baseFolder.toLowerCase().contains("PPKI".toLowerCase())) {
                        if(file.getName().toLowerCase().equals("PPKI".toLowerCase())) {                                        
                            baseFolder = file.getAbsolutePath();
                            tmpFile = new File(baseFolder);
                            break;
                        }
                    }
                }
            }
        }

        if (CertManager.LOG) {
            String logMsg = "try to CERT(baseFolder name ok) =>" + tmpFile.getName();
        }

        // Must run before the paths below are built: it sets the DefConst CA folder names to the
        // user-folder spelling found on disk.
        subDirList(tmpFile);

        // Each enabled CA folder is baseFolder plus its DefConst suffix, with ncert passed as the
        // offset. For example, 2 entries from the map and 3 from yessign mean the next loader
        // starts writing at slot 5.
        if (certLoadOption.yessignList) {
            StringBuffer yessignPath = new StringBuffer(baseFolder);
            yessignPath.append(DefConst.yessignFolder);
            if (CertManager.LOG) {
                String logMsg = "try to NPKI : " + yessignPath.toString();
            }
            // yessign is always scanned without the VID check.
            ncert += loadCertsFromFolder(yessignPath.toString(), false,
                    addCertList, ncert);
        }
        if (certLoadOption.signgateList) {
            StringBuffer signgatePath = new StringBuffer(baseFolder);
            signgatePath.append(DefConst.kicaFolder);
            if (CertManager.LOG) {
                String logMsg = "try to NPKI : " + signgatePath.toString();
            }
            ncert += loadCertsFromFolder(signgatePath.toString(),
                    certLoadOption.checkVID, addCertList, ncert);
        }
        if (certLoadOption.signkoreaList) {
            StringBuffer signkoreaPath = new StringBuffer(baseFolder);
            signkoreaPath.append(DefConst.signKoreaFolder);
            if (CertManager.LOG) {
                String logMsg = "try to NPKI : " + signkoreaPath.toString();
            }
            ncert += loadCertsFromFolder(signkoreaPath.toString(),
                    certLoadOption.checkVID, addCertList, ncert);
        }
        if (certLoadOption.ncasignList) {
            StringBuffer ncasignPath = new StringBuffer(baseFolder);
            ncasignPath.append(DefConst.ncaSignFolder);
            if (CertManager.LOG) {
                String logMsg = "try to NPKI : " + ncasignPath.toString();
            }
            ncert += loadCertsFromFolder(ncasignPath.toString(),
                    certLoadOption.checkVID, addCertList, ncert);
        }

        if (certLoadOption.crosssignList) {
            StringBuffer crossPath = new StringBuffer(baseFolder);
            crossPath.append(DefConst.crossCertFolder);
            ncert += loadCertsFromFolder(crossPath.toString(),
                    certLoadOption.checkVID, addCertList, ncert);
        }
        if (certLoadOption.inipassList) {
            StringBuffer inipassPath = new StringBuffer(baseFolder);
            inipassPath.append(DefConst.inipassFolder);
            ncert += loadCertsFromFolder(inipassPath.toString(),
                    certLoadOption.checkVID, addCertList, ncert);
        }
        if (certLoadOption.tradesignList) {
            StringBuffer tradesignPath = new StringBuffer(baseFolder);
            tradesignPath.append(DefConst.tradeSignFolder);
            if (CertManager.LOG) {
                String logMsg = "try to NPKI : " + tradesignPath.toString();
            }
            ncert += loadCertsFromFolder(tradesignPath.toString(),
                    certLoadOption.checkVID, addCertList, ncert);
        }
        // Three folders under baseFolder and three under PPKI in baseFolder's parent, all scanned
        // without the VID check.
        if (certLoadOption.nhList) {
            StringBuffer nhPath = new StringBuffer(baseFolder);
            nhPath.append("/NH/USER");
            if (CertManager.LOG) {
                String logMsg = "certLoadOption: NH, " + nhPath.toString()
                        + ", certNum: " + ncert;
            }
            ncert += loadCertsFromFolder(nhPath.toString(), false,
                    addCertList, ncert);
            nhPath = new StringBuffer(baseFolder);
            nhPath.append("/NACF/USER");
            if (CertManager.LOG) {
                String logMsg = "certLoadOption: NACF), "
                        + nhPath.toString() + ", certNum: " + ncert;
            }
            ncert += loadCertsFromFolder(nhPath.toString(), false,
                    addCertList, ncert);
            nhPath = new StringBuffer(baseFolder);
            nhPath.append("/NONGHYUP/USER");
            if (CertManager.LOG) {
                String logMsg = "certLoadOption: NONGHYUP), "
                        + nhPath.toString() + ", certNum: " + ncert;
            }
            ncert += loadCertsFromFolder(nhPath.toString(), false,
                    addCertList, ncert);
            File tempFile = new File(baseFolder);
            // The PPKI paths hang off the parent, so for baseFolder "/x/NPKI" the first one is
            // "/x/PPKI/NH/USER".
            File tempParentFile = tempFile.getParentFile();
            nhPath = new StringBuffer(tempParentFile.getAbsolutePath());
            nhPath.append("/PPKI/NH/USER");
            if (CertManager.LOG) {
                String logMsg = "certLoadOption: PPKI NH), "
                        + nhPath.toString() + ", certNum: " + ncert;
            }
            ncert += loadCertsFromFolder(nhPath.toString(), false,
                    addCertList, ncert);
            nhPath = new StringBuffer(tempParentFile.getAbsolutePath());
            nhPath.append("/PPKI/NACF/USER");
            if (CertManager.LOG) {
                String logMsg = "certLoadOption: PPKI NACF), "
                        + nhPath.toString() + ", certNum: " + ncert;
            }
            ncert += loadCertsFromFolder(nhPath.toString(), false,
                    addCertList, ncert);
            nhPath = new StringBuffer(tempParentFile.getAbsolutePath());
            nhPath.append("/PPKI/NONGHYUP/USER");
            if (CertManager.LOG) {
                String logMsg = "certLoadOption: PPKI NONGHYUP), "
                        + nhPath.toString() + ", certNum: " + ncert;
            }
            ncert += loadCertsFromFolder(nhPath.toString(), false,
                    addCertList, ncert);
        }

        // Compact the list: keep only the slots that hold a loaded certificate
        if(addCertList) {
            // Keeps only slots whose certInfo is set, which drops slots left null when this run
            // finds fewer entries than the counting run. The count becomes the kept number.
            try {
                CertListInfo[] certListTemp = certListInfo;
                List<CertListInfo> tempList = new ArrayList<CertListInfo>();
                for(CertListInfo temp : certListTemp) {
                    if(temp != null) {
                        try {
                            if(temp.certInfo != null){
                                tempList.add(temp);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                certListInfo = new CertListInfo[tempList.size()];
                for(int index=0; index< certListInfo.length; index++) {
                    certListInfo[index] = tempList.get(index);
                } 
                
                ncert = certListInfo.length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set in both counting and filling runs.
        nCertNum = ncert;
        return ncert;
    }

	/**
	 * Walks every directory under f depth-first. For each directory named user ignoring case, the
	 * lowercase canonical path is checked for each CA marker, and the matching DefConst field is
	 * set to "/<CA>/" plus the on-disk name. For example, ".../kica/User" sets kicaFolder to
	 * "/KICA/User". Later matches overwrite earlier ones, and since the fields are static the
	 * change affects all instances.
	 */
	public void subDirList(File f) {
		if (f == null) return;
		File[] fl = f.listFiles();
		if (fl == null) return;
		if (fl.length == 0) return;
		String sTemp;
		try {
			for (int i = 0; i < fl.length; i++) {
				File pdir = null;
				pdir = fl[i];
				if (pdir.isDirectory()) {
					if (CertManager.LOG) {
						String logMsg = "try to directory_name =>"
								+ pdir.getName();
					}
					if (pdir.getName().toLowerCase().equals("user".toLowerCase())) {
						sTemp = pdir.getCanonicalPath().toLowerCase();
						if (sTemp.contains("/yessign".toLowerCase()))
							DefConst.yessignFolder = "/yessign/"+ pdir.getName();
						if (sTemp.contains("/KICA".toLowerCase()))
							DefConst.kicaFolder = "/KICA/"+ pdir.getName();
						if (sTemp.contains("/SignKorea".toLowerCase()))
							DefConst.signKoreaFolder = "/SignKorea/"+ pdir.getName();
						if (sTemp.contains("/NCASign".toLowerCase()))
							DefConst.ncaSignFolder = "/NCASign/" + pdir.getName();
						if (sTemp.contains("/CrossCert".toLowerCase()))
							DefConst.crossCertFolder = "/CrossCert/" + pdir.getName();
						if (sTemp.contains("/TradeSign".toLowerCase()))
							DefConst.tradeSignFolder = "/TradeSign/" + pdir.getName();
					}
					subDirList(pdir);
				}
			}
		} catch (Exception e) {
			if (CertManager.LOG)
				e.printStackTrace();
		}
	}

	/**
	 * One row per certificate. For folder entries, szBasePath with szCertName and szKeyName
	 * locates the files. Each validity bound is kept both as a Date and as a string formatted with
	 * koreanDateFormat.
	 */
	public static class CertListInfo {
		public String szBasePath;
		public String szCertName;
		public String szKeyName;
		public String subjectDn;
		public String subjectCn;
		public String issuer;
		public Date dtNotBefore;
		public String notBefore;
		public Date dtNotAfter;
		public String notAfter;
		public String sigalgName;
		public int version;
		public String serial;
		public boolean bIsVID = false;
		/**
		 * Store code: 10 for folder entries, 11 for private-map entries, 12 for IC and IsoDep
		 * entries. It stays 0 for CA-list entries and byte-loaded entries.
		 */
		public int szCertStore;
        public boolean external = false;
		public boolean ubikey = false;
        public boolean pin = false;
        /**
         * The parsed certificate. The compaction step in loadPublicCertList drops any row where it
         * is null.
         */
        public BTWCertificate certInfo = null;
	}
}
