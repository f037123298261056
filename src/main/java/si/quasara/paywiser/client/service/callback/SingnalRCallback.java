/*
 * Receives the JSON message SignalRClient gets for its payment reference.
 */
package si.quasara.paywiser.client.service.callback;

import com.google.gson.JsonElement;

public interface SingnalRCallback {
    void onMessageReceived(JsonElement json);
}
