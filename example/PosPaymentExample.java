/*
 * Runs one terminal payment end to end against the gateway. It builds a REST client from the base
 * URL and API key and initiates a 12.34 payment on the given terminal, asking for the result over
 * SignalR. It returns early when the resolved status is not OK. Otherwise it opens a hub
 * connection for the returned gateway id and blocks until the first pushed message or two minutes
 * pass, then reads and prints the payment's status.
 */
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import si.quasara.paywiser.client.dto.CallbackMethod;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusRequest;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusResponse;
import si.quasara.paywiser.client.dto.InitPosPaymentRequest;
import si.quasara.paywiser.client.dto.InitPosPaymentResponse;
import si.quasara.paywiser.client.service.ReferenceIdGenerator;
import si.quasara.paywiser.client.service.StatusCodeResolver;
import si.quasara.paywiser.client.service.callback.SignalRClient;
import si.quasara.paywiser.client.service.callback.SingnalRCallback;
import si.quasara.paywiser.client.tools.primitive.PrimitiveRestServiceImpl;

/**
 * The README's example: initiates a payment on a POS terminal, hears its result over SignalR and
 * checks its status. Arguments: gateway base URL, SignalR hub URL, API key, terminal id.
 */
public class PosPaymentExample {

    public static void main(String[] args) throws InterruptedException {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        PrimitiveRestServiceImpl service = new PrimitiveRestServiceImpl(args[0], args[2]);
        String referenceId = ReferenceIdGenerator.getInstance().generate("initPosPayment");
        InitPosPaymentResponse response = service.initPosPayment(new InitPosPaymentRequest(referenceId, "Example payment", new BigDecimal("12.34"), args[3], CallbackMethod.SIGNALR));
        StatusCodeResolver resolver = new StatusCodeResolver(response.getStatusCode(), response.getStatusDescription());
        if (!resolver.isOk()) {
            System.out.println("Not initiated: " + resolver.getCode() + " " + resolver.getMessage());
            return;
        }
        // This gateway id, not the caller's referenceId, names the payment in both the hub
        // connection and the status check below.
        String pgReferenceId = response.getPaywiserGatewayReferenceId();
        System.out.println("Initiated " + pgReferenceId + ", waiting for the terminal");

        final CountDownLatch heard = new CountDownLatch(1);
        new SignalRClient(args[1], args[2], pgReferenceId, Logger.getLogger(PosPaymentExample.class)).connect(new SingnalRCallback() {
            @Override
            public void onMessageReceived(JsonElement json) {
                // The callback only releases the wait; the message content is ignored, and the
                // status is read by the REST call below.
                heard.countDown();
            }
        });
        // The result of await is ignored, so the status check runs on a timeout too and may then
        // print a status that is not final.
        heard.await(2, TimeUnit.MINUTES);

        CheckPosPaymentStatusResponse status = service.checkPOSPaymentStatus(new CheckPosPaymentStatusRequest(ReferenceIdGenerator.getInstance().generate("checkPOSPaymentStatus"), pgReferenceId));
        System.out.println("Status " + status.getPaymentStatusCode() + ", final: " + status.getPaymentStatusCode().isFinalStatus() + ", card: " + status.getCardScheme());
    }
}
