/*
 * Opens a SignalR hub connection for one payment reference, waits for a message on it, hands that
 * message to a caller-supplied callback and then stops the connection. The API key and reference
 * ID travel as the connection's query string. In connect, the message handler is registered first,
 * then the hub proxy is created and its method invoked, and only then is the connection started.
 * Log output is either discarded or routed to a log4j logger through an adapter. connect blocks
 * the calling thread until the start completes or CONNECTION_TIMEOUT_MS passes.
 */
package si.quasara.paywiser.client.service.callback;

import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.MessageReceivedHandler;
import com.github.signalr4j.client.NullLogger;
import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.google.gson.JsonElement;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SignalRClient {

    public static final String PROXY = "pOSPaymentsSignal";
    public static final String METHOD = "pGPOSPaymentMessage";
    /**
     * Twenty seconds, the longest connect waits for the hub connection to start.
     */
    public static final long CONNECTION_TIMEOUT_MS = 20000;

    private final Logger logger;
    private final String hostname;
    private final String apiKey;
    private final String referenceId;

    /**
     * Discards all SignalR library log output through NullLogger.
     */
    public SignalRClient(String hostname, String apiKey, String referenceId) {
        this(new NullLogger(), hostname, apiKey, referenceId);
    }

    public SignalRClient(String hostname, String apiKey, String referenceId, org.apache.log4j.Logger log4jlogger) {
        // Maps library levels onto log4j: Information to info, Critical to error, Verbose to
        // debug, and any other level to info.
        this(new Logger() {
            @Override
            public void log(String message, LogLevel logLevel) {
                switch (logLevel) {
                    case Information:
                        log4jlogger.info(message);
                        break;
                    case Critical:
                        log4jlogger.error(message);
                        break;
                    case Verbose:
                        log4jlogger.debug(message);
                        break;
                    default:
                        log4jlogger.info(message);
                }
            }
        }, hostname, apiKey, referenceId);
    }


    /**
     * Private, so each instance is built through one of the two public constructors, which decide
     * the logger.
     */
    private SignalRClient(Logger logger, String hostname, String apiKey, String referenceId) {
        this.logger = logger;
        this.hostname = hostname;
        this.apiKey = apiKey;
        this.referenceId = referenceId;
    }

    public void connect(final SingnalRCallback callback) {
        final HubConnection hubConnection = getHubConnection();
        // Registered before start so the handler is in place for the new connection; each message
        // reaches the callback, then stops the connection.
        hubConnection.received(new MessageReceivedHandler() {
            @Override
            public void onMessageReceived(JsonElement json) {
                System.out.println("json = " + json);
                callback.onMessageReceived(json);
                hubConnection.stop();
            }
        });

        HubProxy proxy = hubConnection.createHubProxy(PROXY);
        // The returned future is not awaited, so connect does not wait for this call's result.
        proxy.invoke(JsonElement.class, METHOD);

        try {
            SignalRFuture<Void> signalRFuture = hubConnection.start();
            // Blocks the caller for up to CONNECTION_TIMEOUT_MS; on timeout, interruption or
            // failure the connection is dropped and the exception is rethrown unchecked.
            signalRFuture.get(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            signalRFuture.onCancelled(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Cancelled.");
                }
            });
        } catch (InterruptedException e) {
            hubConnection.disconnect();
            // Restores the interrupt flag cleared by the blocking get, so code further up the
            // stack can still see the interruption.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        } catch (ExecutionException e) {
            hubConnection.disconnect();
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            hubConnection.disconnect();
            throw new RuntimeException(e);
        }
    }

    private HubConnection getHubConnection() {
        // The false argument turns off the library's default URL suffix, so hostname must already
        // be the full hub URL.
        return new HubConnection(hostname, buildQueryString(), false, logger);
    }

    private String buildQueryString() {
        // For apiKey "k1" and referenceId "r7" this yields "ApiKey=k1&PGReferenceID=r7".
        return "ApiKey=" + apiKey + "&PGReferenceID=" + referenceId;
    }

    /**
     * Listens for one payment: hub URL, API key and PGReferenceID. The process ends once the
     * message has come and the connection has stopped, or with the exception of a failed connect.
     */
    public static void main(String[] args) {
        // Arguments are taken by position: args[0] hub URL, args[1] API key, args[2] reference ID.
        new SignalRClient(args[0], args[1], args[2]).connect(new SingnalRCallback() {
            @Override
            public void onMessageReceived(JsonElement json) {
                System.out.println("Payment message received.");
            }
        });
    }
}
