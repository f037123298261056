/*
 * JAX-RS interface for the two gateway POST calls under /PayWiserPG, both sending and receiving
 * JSON; a JAX-RS client proxy built on a base URL can turn each method call into an HTTP request.
 */
package si.quasara.paywiser.client.service;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import si.quasara.paywiser.client.dto.CheckPosPaymentStatusRequest;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusResponse;
import si.quasara.paywiser.client.dto.InitPosPaymentRequest;
import si.quasara.paywiser.client.dto.InitPosPaymentResponse;

@Path("/PayWiserPG")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface PaywiserApi {

    @POST
    @Path("/InitPosPayment")
    InitPosPaymentResponse initPosPayment(InitPosPaymentRequest initPosPaymentRequest);

    /**
     * This path writes POS in capitals, unlike InitPosPayment, and must match the server path
     * exactly as written.
     */
    @POST
    @Path("/CheckPOSPaymentStatus")
    CheckPosPaymentStatusResponse checkPOSPaymentStatus(CheckPosPaymentStatusRequest checkPosPaymentStatusRequest);
}
