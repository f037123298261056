/*
 * Sends each call as one HTTP POST of a JSON string and maps the answer's status to a return value
 * or an exception. A 2xx answer returns the body as UTF-8 text. A 3xx with a Location header
 * throws RedirectionException, a 401 throws AuthenticationException, and any other status throws
 * IOException. The HTTP client and the credentials are built once in the constructor and reused
 * for every post.
 */
package si.quasara.paywiser.client.tools.primitive;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.ws.rs.RedirectionException;

import org.apache.http.Header;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Posts JSON with the API key as Basic credentials. Redirects are not followed: a 3xx answer
 * becomes a RedirectionException, so RedirectableRequest can retry on the other service.
 */
public class PrimitiveHttpClient {

    private final CloseableHttpClient httpClient;
    private final UsernamePasswordCredentials credentials;

    public PrimitiveHttpClient(String apiKey) throws NoSuchAlgorithmException, KeyManagementException {
        // Default key and trust managers, so the platform's trusted certificates still apply.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        this.httpClient = HttpClients.custom().setSSLContext(sslContext).disableRedirectHandling().build();
        // The API key is the user name with an empty password, so the Basic header encodes the key
        // followed by a colon.
        this.credentials = new UsernamePasswordCredentials(apiKey, "");
    }

    public String post(String url, String json) throws IOException, AuthenticationException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        // The Basic header is computed up front on every post rather than after a 401 challenge,
        // so the first request already carries the key.
        post.addHeader(new BasicScheme(StandardCharsets.UTF_8).authenticate(credentials, post, null));
        try (CloseableHttpResponse response = httpClient.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            // The body is read inside the try, before the response is closed, even for error
            // statuses. It is null when the answer has no entity.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            Header location = response.getFirstHeader("Location");
            if (status >= 200 && status < 300) {
                return body;
            } else if (status >= 300 && status < 400 && location != null) {
                throw new RedirectionException(status, URI.create(location.getValue()));
            } else if (status == 401) {
                throw new AuthenticationException("API key refused by " + url);
            }
            // Reached for 1xx, for a 3xx without Location, for 4xx other than 401 and for 5xx. For
            // example, a 307 that lacks Location gives "HTTP 307 from" followed by the url.
            throw new IOException("HTTP " + status + " from " + url);
        }
    }
}
