package dorlato.sslsign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UbiKey storage through the SDK stand-in, which has no device and refuses. */
@RunWith(RobolectricTestRunner.class)
public class UbiKeyTest {

    @After
    public void tearDown() {
        UbiKey.getInstance(null).disconnect();
    }

    @Test
    public void withoutTheStorageAppConnectFailsAndNothingIsListedOrSaved() {
        List<int[]> results = new ArrayList<>();
        UbiKey ubiKey = UbiKey.getInstance((type, result) -> results.add(new int[] {type, result}));

        ubiKey.connectAndVerify(RuntimeEnvironment.getApplication(), "app", new byte[] {1});

        assertEquals(1, results.size());
        assertArrayEquals(new int[] {UbiKey.UBIKEY_CONNECT_RES, UbiKey.RESULT_FAIL_NOT_INSTALL_APP}, results.get(0));
        assertThrows(UbiKey.UbikeyConException.class, ubiKey::getCertList);
        assertFalse(ubiKey.getCertListReq());
        assertEquals(UbiKey.RESULT_FAIL, ubiKey.save(new byte[] {1}, new byte[] {2}));
    }
}
