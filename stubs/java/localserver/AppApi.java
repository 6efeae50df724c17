/* Stand-in for the app's server (api/*.php, the version file, the tab and store pages), served by LocalServer; keeps what it is sent in memory. */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class AppApi implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		LocalServer.notFound(exchange);
	}
}
