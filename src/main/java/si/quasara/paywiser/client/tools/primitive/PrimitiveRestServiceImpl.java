/*
 * Implements PaywiserApi by posting JSON through PrimitiveHttpClient rather than through a JAX-RS
 * proxy. Each call serializes the request with Jackson and builds the URL from the base url plus
 * the @Path values, read by reflection, of the PaywiserApi interface and of the matching method.
 * It then posts the body and parses the response text into the response type. Checked exceptions
 * from client setup, I/O and authentication are rethrown wrapped in RuntimeException.
 */
package si.quasara.paywiser.client.tools.primitive;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.ws.rs.Path;

import org.apache.http.auth.AuthenticationException;

import si.quasara.paywiser.client.dto.CheckPosPaymentStatusRequest;
import si.quasara.paywiser.client.dto.CheckPosPaymentStatusResponse;
import si.quasara.paywiser.client.dto.InitPosPaymentRequest;
import si.quasara.paywiser.client.dto.InitPosPaymentResponse;
import si.quasara.paywiser.client.dto.Request;
import si.quasara.paywiser.client.service.PaywiserApi;

public class PrimitiveRestServiceImpl implements PaywiserApi {

    private final PrimitiveHttpClient httpClient;
    private final ObjectMapper objectMapper;
    private String url;

    public PrimitiveRestServiceImpl(String url, String apiKey) {
        this.url = url;
        this.objectMapper = new ObjectMapper();
        try {
            // The HTTP client is built with the API key; key-management and algorithm failures
            // during its setup surface as RuntimeException from this constructor.
            this.httpClient = new PrimitiveHttpClient(apiKey);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public InitPosPaymentResponse initPosPayment(InitPosPaymentRequest request) {
        try {
            String response = httpClient.post(url + getPath("initPosPayment", InitPosPaymentRequest.class), convertToJson(request));
            // A response body that does not match InitPosPaymentResponse makes Jackson throw an
            // IOException, wrapped below.
            return objectMapper.readValue(response, InitPosPaymentResponse.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (AuthenticationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CheckPosPaymentStatusResponse checkPOSPaymentStatus(CheckPosPaymentStatusRequest request) {
        try {
            String response = httpClient.post(url + getPath("checkPOSPaymentStatus", CheckPosPaymentStatusRequest.class), convertToJson(request));
            return objectMapper.readValue(response, CheckPosPaymentStatusResponse.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (AuthenticationException e) {
            throw new RuntimeException(e);
        }
    }

    private String convertToJson(Request request) throws JsonProcessingException {
        return objectMapper.writeValueAsString(request);
    }

    /**
     * The method is found by exact name and parameter types, so renaming or changing a PaywiserApi
     * signature without updating these calls fails at run time, not at compile time.
     */
    private String getPath(String methodName, Class<?>... parameterTypes) {
        if (!PaywiserApi.class.isAnnotationPresent(Path.class)) {
            throw new RuntimeException("Path annotation not present on api interface");
        }
        try {
            Method method = PaywiserApi.class.getMethod(methodName, parameterTypes);
            if (!method.isAnnotationPresent(Path.class)) {
                throw new RuntimeException("Path annotation not present on method " + methodName);
            }
            Path apiPath = PaywiserApi.class.getAnnotation(Path.class);
            Path methodPath = method.getAnnotation(Path.class);
            // The two values are joined as-is with no slash handling: "/api" and "/x" give
            // "/api/x", but "/api" and "x" give "/apix".
            return apiPath.value() + methodPath.value();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("No such method", e);
        }
    }
}
