package com.quavivex.hmc.client;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.quavivex.hmc.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * 推送服务: 与推送服务器保持一条连接, 把收到的每条消息交给 Notifier.
 * <p>
 * Wire protocol (the test server stubs/server/java/stubserver/PushServer.java speaks the same): a
 * TCP connection to push_host:push_port (res/values/push.xml) carrying UTF-8 lines ended by '\n'.
 * The device sends one line, its device id (prefs "softinfo", "device"); then the server sends
 * one line per message with five tab-separated fields: id, apiKey, title, message, uri (no tab or
 * line break inside a field). A dropped or refused connection is tried again after RETRY_MILLIS.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);

	private static final long RETRY_MILLIS = 10000;

	private Handler handler;
	private Thread thread;
	private volatile boolean running;
	private volatile Socket socket;

	@Override
	public void onCreate() {
		super.onCreate();
		// Notifier creates a Handler, so it runs on the main thread.
		handler = new Handler();
		running = true;
		thread = new Thread() {
			public void run() {
				receive();
			}
		};
		thread.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		running = false;
		thread.interrupt();
		closeSocket();
		super.onDestroy();
	}

	private void receive() {
		String host = getString(R.string.push_host);
		int port = Integer.parseInt(getString(R.string.push_port));
		SharedPreferences sp = getSharedPreferences("softinfo", MODE_PRIVATE);
		while (running) {
			// MainActivity saves the device id; until then there is nothing to register.
			String device = sp.getString("device", "");
			if (device.length() > 0) {
				try {
					socket = new Socket(host, port);
					if (!running) {
						// destroyed while connecting
						return;
					}
					Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
					out.write(device + "\n");
					out.flush();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					String line;
					while ((line = in.readLine()) != null) {
						final String[] fields = line.split("\t", -1);
						if (fields.length == 5) {
							handler.post(new Runnable() {
								public void run() {
									new Notifier(NotificationService.this).notify(fields[0], fields[1], fields[2], fields[3], fields[4]);
								}
							});
						}
					}
				} catch (IOException e) {
					Log.w(LOGTAG, "push connection: " + e);
				} finally {
					closeSocket();
				}
			}
			try {
				Thread.sleep(RETRY_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}
}
