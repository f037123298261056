/*
 * Runs a request against a PaywiserApi and, if the call throws a JAX-RS RedirectionException, runs
 * the same request once more against a service the subclass builds for the redirect location.
 */
package si.quasara.paywiser.client.tools;

import java.net.URI;

import javax.ws.rs.RedirectionException;

import si.quasara.paywiser.client.dto.Request;
import si.quasara.paywiser.client.dto.Response;
import si.quasara.paywiser.client.service.PaywiserApi;

public abstract class RedirectableRequest<REQUEST extends Request, RESPONSE extends Response> {
    private PaywiserApi service;

    public RedirectableRequest(PaywiserApi service) {
        this.service = service;
    }

    public RESPONSE execute(RequestExecutor<REQUEST, RESPONSE> executor, REQUEST request) {
        try {
            return executor.execute(service, request);
        } catch (RedirectionException e) {
            // Only one retry is made; a second redirect from the alternative service propagates to
            // the caller.
            return executor.execute(getAlternativeService(e.getLocation()), request);
        }
    }

    protected abstract PaywiserApi getAlternativeService(URI location);
}
