/*
 * STAND-IN, not the real gateway: the payment gateway and its POS terminals can't be had here, so
 * this plays them on 127.0.0.1 for the tests and the README's example. It serves the two REST calls
 * this library makes and the SignalR hub (classic protocol 1.3, WebSockets only) that reports a
 * payment's result; its terminal settles every payment as SUCCEEDED after the settle delay.
 * Started with a redirect base URL, it answers every API POST with 307 to the same path there.
 *
 * Usage: GatewayStandIn <port> <apiKey> <settleDelayMs> [redirectBaseUrl]
 */
package si.quasara.paywiser.stub;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import fi.iki.elonen.NanoWSD;

public class GatewayStandIn extends NanoWSD {

    // What the stand-in terminal reports for every payment it settles.
    public static final String CARD_SCHEME = "VISA";
    public static final String CARD_TYPE = "DEBIT";
    public static final String TERMINAL_IP = "127.0.0.1";
    public static final int TERMINAL_PORT = 20007;

    private static final String API = "/PayWiserPG/";
    private static final String HUB = "POSPaymentsSignal";
    private static final String HUB_METHOD = "pGPOSPaymentMessage";

    private final String apiKey;
    private final long settleDelayMs;
    private final String redirectBaseUrl;
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> payments = new ConcurrentHashMap<>();
    private final List<HubSocket> hubSockets = new CopyOnWriteArrayList<>();
    private final AtomicLong messageId = new AtomicLong();
    private final ScheduledExecutorService terminal = Executors.newSingleThreadScheduledExecutor();

    public GatewayStandIn(int port, String apiKey, long settleDelayMs, String redirectBaseUrl) {
        super("127.0.0.1", port);
        this.apiKey = apiKey;
        this.settleDelayMs = settleDelayMs;
        this.redirectBaseUrl = redirectBaseUrl;
    }

    public static void main(String[] args) throws IOException {
        GatewayStandIn gateway = new GatewayStandIn(Integer.parseInt(args[0]), args[1], Long.parseLong(args[2]), args.length > 3 ? args[3] : null);
        gateway.start(0, false);
        System.out.println("Gateway stand-in on http://127.0.0.1:" + gateway.getListeningPort() + " (hub at /signalr)");
    }

    @Override
    public void stop() {
        super.stop();
        terminal.shutdownNow();
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.endsWith("/signalr/negotiate")) {
                return negotiate(session);
            }
            if (uri.endsWith("/signalr/abort")) {
                return newFixedLengthResponse("");
            }
            int api = uri.indexOf(API);
            if (api < 0 || session.getMethod() != Method.POST) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            if (redirectBaseUrl != null) {
                Response redirect = newFixedLengthResponse(Response.Status.TEMPORARY_REDIRECT, MIME_PLAINTEXT, "");
                redirect.addHeader("Location", redirectBaseUrl + uri.substring(api));
                return redirect;
            }
            String basic = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":").getBytes(StandardCharsets.UTF_8));
            if (!basic.equals(session.getHeaders().get("authorization"))) {
                return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "Unauthorized");
            }
            Map<String, String> body = new HashMap<>();
            session.parseBody(body);
            Map<?, ?> request = objectMapper.readValue(body.get("postData"), Map.class);
            if (uri.endsWith(API + "InitPosPayment")) {
                return json(initPosPayment(request));
            }
            if (uri.endsWith(API + "CheckPOSPaymentStatus")) {
                return json(checkPosPaymentStatus(request));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        } catch (IOException | ResponseException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
    }

    private Map<String, Object> initPosPayment(Map<?, ?> request) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("CallerReferenceID", request.get("CallerReferenceID"));
        Object terminalId = request.get("TerminalID");
        Object amount = request.get("Amount");
        if (terminalId == null || terminalId.toString().isEmpty()) {
            return status(answer, 1, "TerminalID is missing");
        }
        if (!(amount instanceof Number) || ((Number) amount).longValue() <= 0) {
            return status(answer, 2, "Amount must be above 0");
        }
        final String pgReferenceId = UUID.randomUUID().toString();
        Map<String, Object> payment = new ConcurrentHashMap<>();
        payment.put("PGReferenceID", pgReferenceId);
        payment.put("PaymentStatus", 1);
        payment.put("PaymentStatusDescription", "INITIATED");
        payments.put(pgReferenceId, payment);
        terminal.schedule(new Runnable() {
            @Override
            public void run() {
                settle(pgReferenceId);
            }
        }, settleDelayMs, TimeUnit.MILLISECONDS);
        answer.put("PGReferenceID", pgReferenceId);
        return status(answer, 0, "OK");
    }

    private Map<String, Object> checkPosPaymentStatus(Map<?, ?> request) {
        Map<String, Object> payment = payments.get(String.valueOf(request.get("PGReferenceID")));
        Map<String, Object> answer = payment == null ? new HashMap<String, Object>() : new HashMap<>(payment);
        answer.put("CallerReferenceID", request.get("CallerReferenceID"));
        return payment == null ? status(answer, 3, "Unknown PGReferenceID") : status(answer, 0, "OK");
    }

    private synchronized void settle(String pgReferenceId) {
        Map<String, Object> payment = payments.get(pgReferenceId);
        payment.put("CardScheme", CARD_SCHEME);
        payment.put("CardType", CARD_TYPE);
        payment.put("TerminalIP", TERMINAL_IP);
        payment.put("TerminalPort", TERMINAL_PORT);
        payment.put("PaymentStatusDescription", "SUCCEEDED");
        payment.put("PaymentStatus", 2);
        for (HubSocket hubSocket : hubSockets) {
            hubSocket.pushIfFor(payment);
        }
    }

    private Response negotiate(IHTTPSession session) throws IOException {
        if (!apiKey.equals(session.getParms().get("ApiKey"))) {
            return newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "Unauthorized");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("Url", session.getUri().substring(0, session.getUri().length() - "/negotiate".length()));
        // The token and connection id are not stored, so the socket upgrade accepts any
        // connectionToken or none. A SignalR server, by contrast, rejects a connect whose token it
        // did not issue.
        answer.put("ConnectionToken", UUID.randomUUID().toString());
        answer.put("ConnectionId", UUID.randomUUID().toString());
        // This stub never sends keep-alive frames, while a SignalR server sends them periodically
        // within the advertised timeout.
        answer.put("KeepAliveTimeout", 600.0);
        answer.put("DisconnectTimeout", 30.0);
        answer.put("TryWebSockets", true);
        answer.put("ProtocolVersion", "1.3");
        return json(answer);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new HubSocket(handshake);
    }

    private Map<String, Object> status(Map<String, Object> answer, int statusCode, String description) {
        answer.put("StatusCode", statusCode);
        answer.put("StatusDescription", description);
        return answer;
    }

    private Response json(Object body) throws IOException {
        return newFixedLengthResponse(Response.Status.OK, "application/json", objectMapper.writeValueAsString(body));
    }

    /**
     * One hub connection, listening for the payment its PGReferenceID query parameter names.
     */
    private class HubSocket extends WebSocket {

        private final String pgReferenceId;

        HubSocket(IHTTPSession handshake) {
            super(handshake);
            this.pgReferenceId = handshake.getParms().get("PGReferenceID");
        }

        @Override
        protected void onOpen() {
            send(Collections.<String, Object>singletonMap("S", 1), Collections.emptyList());
            synchronized (GatewayStandIn.this) {
                hubSockets.add(this);
                Map<String, Object> payment = payments.get(String.valueOf(pgReferenceId));
                if (payment != null && payment.containsKey("CardScheme")) {
                    pushIfFor(payment);
                }
            }
        }

        void pushIfFor(Map<String, Object> payment) {
            if (payment.get("PGReferenceID").equals(pgReferenceId)) {
                Map<String, Object> invocation = new HashMap<>();
                invocation.put("H", HUB);
                invocation.put("M", HUB_METHOD);
                invocation.put("A", Collections.singletonList(payment));
                send(Collections.<String, Object>emptyMap(), Collections.singletonList(invocation));
            }
        }

        private void send(Map<String, Object> fields, List<?> messages) {
            Map<String, Object> frame = new HashMap<>(fields);
            frame.put("C", "d-" + messageId.incrementAndGet());
            frame.put("M", messages);
            try {
                send(objectMapper.writeValueAsString(frame));
            } catch (IOException e) {
                hubSockets.remove(this);
            }
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            hubSockets.remove(this);
        }

        /**
         * Anything the client sends, hub method calls included, is dropped without a reply. A
         * SignalR hub would dispatch each invocation and answer it with a result message.
         */
        @Override
        protected void onMessage(WebSocketFrame message) {
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            hubSockets.remove(this);
        }
    }
}
