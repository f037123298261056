/*
 * Exercises the REST client against two local gateway stubs with a one second settle delay. One
 * stub serves the API, and the other answers every API POST with a redirect to the first. The
 * tests cover the JSON that an initiate request becomes, a successful initiation, a refused key
 * and an empty terminal id. They also cover polling a payment's status until it is final, an
 * unknown gateway id, and a RedirectableRequest that retries on a service built from the
 * redirect's Location.
 */
package si.quasara.paywiser.client.tools.primitive;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.net.URI;

import org.apache.http.auth.AuthenticationException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import si.quasara.paywiser.client.dto.CallbackMethod;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusRequest;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusResponse;
import si.quasara.paywiser.client.dto.InitPosPaymentRequest;
import si.quasara.paywiser.client.dto.InitPosPaymentResponse;
import si.quasara.paywiser.client.dto.PaymentStatusCode;
import si.quasara.paywiser.client.service.PaywiserApi;
import si.quasara.paywiser.client.service.StatusCodeResolver;
import si.quasara.paywiser.client.tools.RedirectableRequest;
import si.quasara.paywiser.client.tools.RequestExecutor;
import si.quasara.paywiser.stub.GatewayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PrimitiveRestServiceImplTest {

    private static final String KEY = "test-key";
    private static GatewayStandIn gateway;
    private static GatewayStandIn redirectingGateway;
    private static String url;

    @BeforeClass
    public static void startGateways() throws Exception {
        gateway = new GatewayStandIn(0, KEY, 1000, null);
        gateway.start(0, true);
        // The redirecting stub appends the request path, from /PayWiserPG/ on, to this url, so
        // redirected calls land on the first stub under the same prefix.
        url = "http://127.0.0.1:" + gateway.getListeningPort() + "/PaymentGatewayTest";
        // This stub is created only after url is known, because every redirect it sends points
        // there.
        redirectingGateway = new GatewayStandIn(0, KEY, 1000, url);
        redirectingGateway.start(0, true);
    }

    @AfterClass
    public static void stopGateways() {
        gateway.stop();
        redirectingGateway.stop();
    }

    private static InitPosPaymentRequest request(String referenceId, String terminalId) {
        return new InitPosPaymentRequest(referenceId, "Coffee", new BigDecimal("12.34"), terminalId, CallbackMethod.SIGNALR);
    }

    @Test
    public void initiatesPaymentOnTerminal() throws Exception {
        InitPosPaymentRequest request = request("init_1", "T1");
        // Serialising with a plain ObjectMapper shows that the request carries its own Jackson
        // rules. 12.34 goes out as 1234 hundredths, the currency is filled in as EUR, and SIGNALR
        // is written as 0.
        JsonNode json = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(request));
        assertEquals(1234, json.get("Amount").asInt());
        assertEquals("EUR", json.get("Currency").asText());
        assertEquals(0, json.get("CallbackMethod").asInt());

        InitPosPaymentResponse response = new PrimitiveRestServiceImpl(url, KEY).initPosPayment(request);
        assertEquals(Integer.valueOf(0), response.getStatusCode());
        assertNotNull(response.getPaywiserGatewayReferenceId());
        // The gateway echoes the caller reference id, which the response exposes as
        // getRequestReferenceId.
        assertEquals("init_1", response.getRequestReferenceId());
    }

    @Test
    public void initiationErrors() {
        try {
            new PrimitiveRestServiceImpl(url, "wrong-key").initPosPayment(request("init_2", "T1"));
            fail("a wrong key must not pass");
        } catch (RuntimeException e) {
            // The 401 from the HTTP layer arrives wrapped: a RuntimeException whose cause is the
            // AuthenticationException.
            assertTrue(e.getCause() instanceof AuthenticationException);
        }
        // An empty terminal id is not an HTTP error. The gateway answers normally with a non-zero
        // status code, which the resolver reports as not OK.
        InitPosPaymentResponse response = new PrimitiveRestServiceImpl(url, KEY).initPosPayment(request("init_3", ""));
        assertFalse(new StatusCodeResolver(response.getStatusCode(), response.getStatusDescription()).isOk());
    }

    @Test
    public void checksPaymentStatusUntilSettled() throws Exception {
        PrimitiveRestServiceImpl service = new PrimitiveRestServiceImpl(url, KEY);
        String pgReferenceId = service.initPosPayment(request("check_1", "T1")).getPaywiserGatewayReferenceId();

        CheckPosPaymentStatusResponse status = service.checkPOSPaymentStatus(new CheckPosPaymentStatusRequest("check_2", pgReferenceId));
        // Right after initiation the 1000 ms settle delay has not passed, so the payment is still
        // INITIATED and not final.
        assertEquals(PaymentStatusCode.INITIATED, status.getPaymentStatusCode());
        assertFalse(status.getPaymentStatusCode().isFinalStatus());

        // Polls every 100 ms for up to 50 rounds, about 5 s, which is well past the one second the
        // stub takes to settle. The loop stops at the first final status.
        for (int i = 0; i < 50 && !status.getPaymentStatusCode().isFinalStatus(); i++) {
            Thread.sleep(100);
            status = service.checkPOSPaymentStatus(new CheckPosPaymentStatusRequest("check_3", pgReferenceId));
        }
        assertEquals(PaymentStatusCode.SUCCEEDED, status.getPaymentStatusCode());
        assertEquals(GatewayStandIn.CARD_SCHEME, status.getCardScheme());

        // An unknown gateway id also comes back as a normal answer with a failing status code, not
        // as an exception.
        status = service.checkPOSPaymentStatus(new CheckPosPaymentStatusRequest("check_4", "no-such-payment"));
        assertFalse(new StatusCodeResolver(status.getStatusCode(), status.getStatusDescription()).isOk());
    }

    @Test
    public void retriesOnTheRedirectedService() {
        // Calls go first to the redirecting stub. The client turns that stub's 307 into a
        // RedirectionException for RedirectableRequest to handle.
        String redirectingUrl = "http://127.0.0.1:" + redirectingGateway.getListeningPort() + "/PaymentGateway";
        RedirectableRequest<InitPosPaymentRequest, InitPosPaymentResponse> redirectable = new RedirectableRequest<InitPosPaymentRequest, InitPosPaymentResponse>(new PrimitiveRestServiceImpl(redirectingUrl, KEY)) {
            @Override
            protected PaywiserApi getAlternativeService(URI location) {
                String path = location.getPath();
                return new PrimitiveRestServiceImpl(location.resolve(path.substring(0, path.indexOf("/PayWiserPG"))).toString(), KEY);
            }
        };
        // The executor receives the service as an argument instead of capturing one, which lets
        // RedirectableRequest rerun the same call on the alternative service.
        InitPosPaymentResponse response = redirectable.execute(new RequestExecutor<InitPosPaymentRequest, InitPosPaymentResponse>() {
            @Override
            public InitPosPaymentResponse execute(PaywiserApi service, InitPosPaymentRequest request) {
                return service.initPosPayment(request);
            }
        }, request("redirect_1", "T1"));
        // Status 0 here can only come from the first stub, since the redirecting stub never
        // answers with JSON.
        assertEquals(Integer.valueOf(0), response.getStatusCode());
        assertNotNull(response.getPaywiserGatewayReferenceId());
    }
}
