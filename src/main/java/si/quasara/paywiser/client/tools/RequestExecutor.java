/*
 * Calls one PaywiserApi operation, so RedirectableRequest can repeat the same call on another
 * service.
 */
package si.quasara.paywiser.client.tools;

import si.quasara.paywiser.client.dto.Request;
import si.quasara.paywiser.client.dto.Response;
import si.quasara.paywiser.client.service.PaywiserApi;

public interface RequestExecutor<REQUEST extends Request, RESPONSE extends Response> {
    RESPONSE execute(PaywiserApi service, REQUEST request);
}
