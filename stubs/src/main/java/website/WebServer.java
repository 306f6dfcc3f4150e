/*
 * Stand-in for the maker's web site, which can't be had here: serves the files of one folder
 * (stubs/web) by their path and answers 404 for a file it lacks. The programs reach it as their
 * HTTP proxy (-Dhttp.proxyHost, -Dhttp.proxyPort), so the URLs in the code stay as they are.
 * Start: java -cp stubs/target/classes website.WebServer [folder] [port]
 */
package website;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public static HttpServer start(final String folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			System.out.println(exchange.getRequestURI() + (file.isFile() ? "" : " 404"));
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? args[0] : "stubs/web", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving on port " + server.getAddress().getPort());
	}
}
