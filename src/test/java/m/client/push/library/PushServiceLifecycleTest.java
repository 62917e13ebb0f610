package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.firebase.jobdispatcher.JobParameters;

import m.client.push.library.prefs.PushUtils;
import m.client.push.library.receiver.ServiceHandleReceiver;
import m.client.push.library.service.UPNSJobService;
import m.client.push.server.PushServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceLifecycleTest extends PushTestBase {

    private String connectedDevice() throws Exception {
        String psid = registerDevice();
        waitFor("subscription", () -> server.getBroker().hasSubscriber(psid));
        return psid;
    }

    private JobScheduler jobs() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void stopsAndStartsServiceAndItsJob() throws Exception {
        String psid = connectedDevice();
        assertEquals(1, jobs().getAllPendingJobs().size());

        PushUtils.sendBroadcastIntent(context, new Intent(context.getPackageName() + ".STOP_PUSHSERVICE"));
        waitFor("stopped", () -> !server.getBroker().getConnectedClientIds().contains(psid)
                && PushUtils.getBooleanStorage("UPNS_STOP", context, false));
        assertTrue(jobs().getAllPendingJobs().isEmpty());

        PushManager.getInstance().clearBinding(context);
        waitFor("started", () -> !PushUtils.getBooleanStorage("UPNS_STOP", context, true) && jobs().getAllPendingJobs().size() == 1);
        // the start itself reconnects, without waiting for the periodic job
        waitFor("reconnected", () -> server.getBroker().hasSubscriber(psid));

        // the system runs the periodic job, which reconnects a lost connection
        UPNSJobService.disconnect();
        waitFor("disconnected", () -> !server.getBroker().hasSubscriber(psid));
        UPNSJobService service = Robolectric.buildService(UPNSJobService.class).create().get();
        service.onStartJob(new JobParameters("UPNS", null));
        waitFor("reconnected by the job", () -> server.getBroker().hasSubscriber(psid));
    }

    @Test
    public void handlerStopsService() throws Exception {
        String psid = connectedDevice();
        PushHandler.getInstance().stopPushService(context);
        waitFor("stopped", () -> !server.getBroker().getConnectedClientIds().contains(psid)
                && PushUtils.getBooleanStorage("UPNS_STOP", context, false));
        assertTrue(jobs().getAllPendingJobs().isEmpty());
    }

    @Test
    public void reconnectsAfterBootUnlockAndNetworkChange() throws Exception {
        String psid = connectedDevice();
        UPNSJobService.disconnect();
        waitFor("disconnected", () -> !server.getBroker().hasSubscriber(psid));

        new ServiceHandleReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("reconnected", () -> server.getBroker().hasSubscriber(psid));
        assertTrue(lastRequest("rcv_comm_configuration.ctl") != null);

        UPNSJobService.disconnect();
        waitFor("disconnected again", () -> !server.getBroker().hasSubscriber(psid));
        new ServiceHandleReceiver().onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
        waitFor("reconnected on unlock", () -> server.getBroker().hasSubscriber(psid));

        UPNSJobService.disconnect();
        waitFor("disconnected a third time", () -> !server.getBroker().hasSubscriber(psid));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("reconnected on a network change", () -> server.getBroker().hasSubscriber(psid));
    }

    @Test
    public void switchesBrokerOnSystemMessage() throws Exception {
        String psid = connectedDevice();
        PushServerStandIn other = new PushServerStandIn("127.0.0.1", 0, 0);
        try {
            server.sendSystemMessage(psid, "#SYSMSG_04|127.0.0.1|" + other.getBroker().getPort() + "|Y");
            waitFor("moved", () -> other.getBroker().hasSubscriber(psid));
            assertEquals("N", PushUtils.getStringFromStorage("ROLLBACK_CON", context));
        } finally {
            UPNSJobService.disconnect();
            other.close();
        }
    }

    @Test
    public void reallocatesServerOnSystemMessage() throws Exception {
        String psid = connectedDevice();
        server.sendSystemMessage(psid, "#SYSMSG_01");
        waitFor("reallocation", () -> lastRequest("reAllocateUpns.ctl") != null);
        waitFor("reconnected", () -> server.getBroker().hasSubscriber(psid));
    }
}
