/* Stand-in for the IGAWorks (AdPopcorn, SSP) ad server, served by LocalServer; keeps what it is sent in memory. */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class IgawApi implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		LocalServer.notFound(exchange);
	}
}
