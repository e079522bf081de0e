// Stand-in for the time server that MyAdsUtiltime.getInterDate() asks: a small HTTP server on
// 127.0.0.1 that answers every request with 200 and a Date header of the current time. The JVM's
// proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port) point the code's URL at it.
package timeserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class TimeServer {
	/** Starts the server on a free port of 127.0.0.1 and returns that port. */
	public static int start() throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					String line;
					while ((line = in.readLine()) != null && !line.isEmpty()) {
					}
					String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
					socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + date
							+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}
}
