/*
 * Tests the SignalR callback path against a local gateway stub, started once for the class with a
 * 500 ms settle delay. Each test initiates payments over REST and then opens a hub connection for
 * one gateway reference id. The connection counts down a latch from its callback and keeps the
 * message it received in an AtomicReference. One test checks that a connection hears its own
 * payment's settlement. The other checks that a refused or an interrupted connect throws from
 * connect and never calls back.
 */
package si.quasara.paywiser.client.service.callback;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import si.quasara.paywiser.client.dto.CallbackMethod;
import si.quasara.paywiser.client.dto.InitPosPaymentRequest;
import si.quasara.paywiser.client.tools.primitive.PrimitiveRestServiceImpl;
import si.quasara.paywiser.stub.GatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SignalRClientTest {

    private static final String KEY = "test-key";
    private static GatewayStandIn gateway;
    private static String base;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getListeningPort.
        gateway = new GatewayStandIn(0, KEY, 500, null);
        gateway.start(0, true);
        base = "http://127.0.0.1:" + gateway.getListeningPort();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    private static String initiate(String referenceId) {
        return new PrimitiveRestServiceImpl(base, KEY).initPosPayment(new InitPosPaymentRequest(referenceId, "Coffee", BigDecimal.ONE, "T1", CallbackMethod.SIGNALR)).getPaywiserGatewayReferenceId();
    }

    private static CountDownLatch listen(String apiKey, String pgReferenceId, final AtomicReference<JsonElement> received) {
        final CountDownLatch latch = new CountDownLatch(1);
        new SignalRClient(base + "/signalr", apiKey, pgReferenceId).connect(new SingnalRCallback() {
            @Override
            public void onMessageReceived(JsonElement json) {
                received.set(json);
                latch.countDown();
            }
        });
        return latch;
    }

    @Test
    public void receivesItsOwnPaymentsMessage() throws Exception {
        // A payment for another id is initiated first and settles too. The PGReferenceID assertion
        // below shows that the message that arrived is the one for this connection's own id.
        initiate("other_1");
        String pgReferenceId = initiate("own_1");
        AtomicReference<JsonElement> received = new AtomicReference<>();
        assertTrue(listen(KEY, pgReferenceId, received).await(10, TimeUnit.SECONDS));
        // The callback receives one hub invocation, whose argument list sits under "A". Its first
        // element is the payment map, where status 2 is SUCCEEDED.
        JsonElement payment = received.get().getAsJsonObject().get("A").getAsJsonArray().get(0);
        assertEquals(pgReferenceId, payment.getAsJsonObject().get("PGReferenceID").getAsString());
        assertEquals(2, payment.getAsJsonObject().get("PaymentStatus").getAsInt());
    }

    @Test
    public void failedStartIsThrownAndNeverCallsBack() throws Exception {
        AtomicReference<JsonElement> received = new AtomicReference<>();
        try {
            listen("wrong-key", initiate("own_2"), received);
            fail("wrong key accepted");
        } catch (RuntimeException e) {
            // A refused negotiate reaches the caller as a RuntimeException wrapping the
            // ExecutionException from the connection's start.
            assertTrue(e.getCause() instanceof ExecutionException);
        }
        String pgReferenceId = initiate("own_3");
        // The interrupt flag is set before connect, so connect's wait for the start fails.
        // Thread.interrupted below checks that the flag survived the throw and also clears it, so
        // later tests are not interrupted.
        Thread.currentThread().interrupt();
        try {
            listen(KEY, pgReferenceId, received);
            fail("interrupted start accepted");
        } catch (RuntimeException e) {
            assertTrue(Thread.interrupted());
        }
        // 1.5 s outlasts the 500 ms settle delay of both payments, so a callback left registered
        // by either failed connect would have fired by now.
        Thread.sleep(1500);
        assertNull(received.get());
    }
}
