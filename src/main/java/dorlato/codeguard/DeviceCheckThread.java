/*
 * Runs the given checker's requestDeviceInfo on a separate thread once started.
 */
package dorlato.codeguard;

/*package*/ class DeviceCheckThread extends Thread {
    final DeviceInfoChecker checker;
    DeviceCheckThread(DeviceInfoChecker checker) {
        super();
        this.checker = checker;
    }
    @Override
    public void run() {
        this.checker.requestDeviceInfo();
    }
}
