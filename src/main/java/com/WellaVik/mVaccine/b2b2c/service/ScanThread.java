/*
 * Runs one scan off the main thread for the package named by OnInstallService. It initialises the
 * SmartMedic engine and scans only if the native library loaded. A non-empty result is recorded in
 * the database and the scan screen is opened. run ends by closing the database and calling
 * service.stop.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.SmartMedicScanner;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

final class ScanThread extends Thread {
    final OnInstallService service;
    private String filePath;
    private ReentrantLock lock;
    private DBManager dbManager;

    ScanThread(OnInstallService service, String filePath) {
        this.service = service;
        // Despite its name, this holds the package name passed by OnInstallService, which is what
        // scanner.scan receives.
        this.filePath = filePath;
        lock = new ReentrantLock();
        dbManager = DBManager.getInstance(service.getApplicationContext(), ConstantDecoder.decode(""), null, 1);
    }

    @Override
    public void run() {
        lock.lock();

        try {
            // Init failures are printed and ignored; SmartMedicJni.loaded then decides whether any
            // scanning happens.
            SmartMedic.init(service.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (SmartMedicJni.loaded) {
            VLog.log(service.logTag, DebugPrinter.decode(""));
            SmartMedicScanner scanner = new SmartMedicScannerImpl(service.getApplicationContext());

            // When SmartMedic reports itself installed, the library is checked as a file under
            // CommonUtil.getLibraryDir; otherwise checkLibrary decides.
            boolean isLibraryExist = SmartMedic.isInstalled(service.getApplicationContext()) ? new File(CommonUtil.getLibraryDir(service.getApplicationContext()) + ConstantDecoder.decode("")).exists() : SmartMedic.checkLibrary(service.getApplicationContext());

            VLog.log(service.logTag, DebugPrinter.decode("") + isLibraryExist);
            if (isLibraryExist) {
                scanner.scan(false);
            }
            String result = scanner.scan(filePath);

            if (result != null && !result.equals("")) {
                VLog.log(service.logTag, ConstantDecoder.decode("") + result);
                // checkVList prevents a second row for an already recorded package, but the scan
                // screen is still launched each time.
                if(!dbManager.checkVList(filePath))
                    dbManager.insertVList("", filePath, result,  DebugPrinter.decode("") );

                // Malware Found.
                NotificationHelper.launchScanScreen(service, null);

            }
        }

        if( dbManager != null )
            dbManager.closeDatabase();

        lock.unlock();
        // Stopping the service here lets OnInstallService.onDestroy cancel the foreground
        // notification on Android O and later.
        service.stop();
    }
}
