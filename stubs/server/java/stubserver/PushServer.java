/*
 * Stand-in for the app's push server, not the real one: the real server can't be had. It keeps the
 * devices' connections by device id and sends them messages, for tests and for trying the app.
 *
 * Wire protocol (the client is com.quavivex.hmc.client.NotificationService): TCP, UTF-8 lines
 * ended by '\n'. A device sends one line, its device id; the server then sends one line per
 * message with five tab-separated fields: id, apiKey, title, message, uri.
 *
 * It listens on the address of the push host api.shop.example (stubs/hosts points it here).
 * From the shell: java stubserver.PushServer [port]  (default 5222, as res/values/push.xml), then
 * type one line per message on stdin: device id, id, apiKey, title, message and uri, tab-separated.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

	private final ServerSocket serverSocket;
	private final Thread acceptor;
	private final Map<String, Socket> devices = new ConcurrentHashMap<String, Socket>();

	public PushServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("api.shop.example"));
		acceptor = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket socket = serverSocket.accept();
						new Thread() {
							public void run() {
								serve(socket);
							}
						}.start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		acceptor.start();
	}

	private void serve(Socket socket) {
		String device = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			device = in.readLine();
			if (device != null) {
				devices.put(device, socket);
				// The device sends nothing more; this returns when it hangs up.
				while (in.readLine() != null) {
				}
			}
		} catch (IOException e) {
			// dropped
		} finally {
			if (device != null) {
				devices.remove(device, socket);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Sends one message to a connected device; false when it is not connected. */
	public boolean send(String device, String id, String apiKey, String title, String message, String uri) {
		Socket socket = devices.get(device);
		if (socket == null) {
			return false;
		}
		try {
			synchronized (socket) {
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				out.write(id + "\t" + apiKey + "\t" + title + "\t" + message + "\t" + uri + "\n");
				out.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Returns once the port is free again. */
	public void close() throws IOException, InterruptedException {
		serverSocket.close();
		acceptor.join();
		for (Socket socket : devices.values()) {
			socket.close();
		}
	}

	public static void main(String[] args) throws IOException {
		PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		System.out.println("push server listening on " + server.serverSocket.getLocalPort());
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = stdin.readLine()) != null) {
			String[] f = line.split("\t", -1);
			if (f.length != 6) {
				System.out.println("usage: device<TAB>id<TAB>apiKey<TAB>title<TAB>message<TAB>uri");
			} else {
				System.out.println(server.send(f[0], f[1], f[2], f[3], f[4], f[5]) ? "sent" : "not connected: " + f[0]);
			}
		}
	}
}
