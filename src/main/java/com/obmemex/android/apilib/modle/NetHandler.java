/*
 * Sends API requests on a fixed thread pool: putRequestToQueue submits a task, send performs the
 * whole HTTP exchange and returns an ApiBack that always carries a status, and the result is
 * posted to the callback's Handler or to the main looper. A single static ObjectMapper writes the
 * commands and parses the bodies for every instance and thread.
 */
package com.obmemex.android.apilib.modle;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiRequest;
import com.obmemex.android.apilib.IApiResponseBack;
import com.obmemex.android.apilib.IPreCheck;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列和线程池：每个请求以 JSON POST 到 baseurl + path，返回内容按请求的类型解析，
 * 结果通过回调的 Handler（为 null 时用主线程）送回。
 * 没有命令的请求（ApiRequest&lt;Void&gt;）发送空 JSON 对象 {}。
 * 没有 HTTP 状态时的 httpCode：连接失败或超时为 0，返回内容无法解析为 -2，发送前检查未通过为 -1（PRE_ERROR）。
 */
public class NetHandler {
	
	/**
	 * Because unknown properties are ignored, server fields that a model lacks do not turn a reply
	 * into a -2 parse failure.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	
	private String baseurl;
	
	private IPreCheck precheck;
	
	private String charset;
	
	private int connect_timeout;
	
	private int read_timeout;
	
	/** 固定大小的线程池，多出的请求在其队列中等待 */
	private ExecutorService pool;
	
	/**
	 * token：所有请求都是 TokenType.NO，不带 token，所以不保存。
	 */
	public NetHandler(String baseurl, IPreCheck precheck, int threadsize, String charset, int connect_timeout, int read_timeout, String token) {
		this.baseurl = baseurl;
		this.precheck = precheck;
		this.charset = charset;
		this.connect_timeout = connect_timeout;
		this.read_timeout = read_timeout;
		// threadsize caps how many requests run at once and must be positive, or Executors throws
		// IllegalArgumentException.
		pool = Executors.newFixedThreadPool(threadsize);
	}
	
	/** 放入队列后立即返回 */
	public void putRequestToQueue(final ApiRequest request, final IApiResponseBack callback) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// send blocks on network I/O here, on a pool thread rather than the main thread.
				final ApiBack back = send(request);
				// Without a callback the request is fire-and-forget, and its result is dropped.
				if (callback == null) {
					return;
				}
				Handler handler = callback.getHandler();
				if (handler == null) {
					handler = new Handler(Looper.getMainLooper());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.callback(back);
					}
				});
			}
		});
	}
	
	public void stop() {
		pool.shutdown();
	}
	
	private ApiBack send(ApiRequest request) {
		ApiBack back = new ApiBack();
		back.setRequestId(request.getRequestId());
		if (!precheck.check()) {
			back.setStatus(ApiBackStatus.PRE_ERROR);
			return back;
		}
		HttpURLConnection conn = null;
		try {
			Object command = request.getCommand();
			// Serializing first means a bad command fails as -2 before any connection is opened;
			// an unknown charset fails as 0 through the general catch.
			byte[] body = (command == null ? "{}" : mapper.writeValueAsString(command)).getBytes(charset);
			conn = (HttpURLConnection) new URL(baseurl + request.getPath()).openConnection();
			conn.setConnectTimeout(connect_timeout);
			conn.setReadTimeout(read_timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Any code other than 200, other 2xx codes included, is reported with that code, and
			// no body is read.
			if (code != HttpURLConnection.HTTP_OK) {
				back.setStatus(new ApiBackStatus(code, "服务器错误(" + code + ")"));
				return back;
			}
			String text = read(conn.getInputStream());
			// With no type or a blank body, back stays null, but the status is still success.
			if (request.getType() != null && text.trim().length() > 0) {
				back.setBack(mapper.readValue(text, request.getType()));
			}
			back.setStatus(new ApiBackStatus(code, "成功"));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
			back.setStatus(new ApiBackStatus(-2, "数据解析失败"));
		} catch (Exception e) {
			e.printStackTrace();
			back.setStatus(new ApiBackStatus(0, "网络连接失败，请稍后重试"));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return back;
	}
	
	private String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Collects all bytes first and decodes them once with charset, so a multibyte character
		// split between two 4096-byte reads stays intact.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString(charset);
	}
}
