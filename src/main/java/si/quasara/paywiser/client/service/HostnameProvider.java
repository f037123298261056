/*
 * Supplies fixed base URLs for the production and test gateway APIs and for the matching SignalR
 * endpoints, all through static getters.
 */
package si.quasara.paywiser.client.service;

public class HostnameProvider {

    private static final String PRODUCTION = "https://gateway.paywiser.eu/PaymentGateway";
    private static final String TEST = "https://gateway.paywiser.eu/PaymentGatewayTest";

    /**
     * Production and test SignalR endpoints share host and path and differ only in port.
     */
    private static final String SIGNAL_R_PRODUCTION = "https://gateway.paywiser.eu:8093/signalr";
    private static final String SIGNAL_R_TEST = "https://gateway.paywiser.eu:8094/signalr";

    public static final String getProduction() {
        return PRODUCTION;
    }

    public static final String getTest() {
        return TEST;
    }

    public static String getSignalRProduction() {
        return SIGNAL_R_PRODUCTION;
    }

    public static String getSignalRTest() {
        return SIGNAL_R_TEST;
    }
}
