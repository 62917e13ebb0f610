package dorlato.reason;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class ReasonRecordTest {

    @Test
    public void getDateReturnsTheStoredTime() {
        Date date = new Date(1797734657000L); // 2026-12-20 02:44:17 UTC
        assertEquals(date, new ReasonRecord(date, 1).getDate());
    }
}
