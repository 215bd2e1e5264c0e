package com.cn.galvetia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

import android.net.Uri;

import com.cn.galvetia.aynctask.DefaultTask;

/**
 * 网络请求工具类
 * <p>
 * Every method returns the response body read as UTF-8 (lines joined without separators), or null
 * when the status is not 200. Network failures are thrown to the caller.
 */
public class HttpUtil {

	private static final String ENCODING = "UTF-8";

	/** URL中原样保留的字符（分隔符与已有的%编码），其余URL不能原样容纳的字符（如空格）按UTF-8编码 */
	private static final String URL_KEPT = ":/?#[]@!$&'()*+,;=%";

	/**
	 * httpGet方法
	 * 
	 * @param url
	 *            请求的url地址
	 * @return 响应消息，一般为json字符串；状态码不是200时返回null
	 * @throws Exception
	 */
	public static String httpGet(String url) throws Exception {
		return execute(new HttpGet(Uri.encode(url, URL_KEPT)));
	}

	/**
	 * httpPost方法，参数以表单提交，同DefaultTask.httpPost；值为null的参数不提交，同multipart提交
	 */
	public static String httpPost(String url, Map<String, Object> params)
			throws Exception {
		Map<String, Object> form = null;
		if (params != null) {
			form = new HashMap<String, Object>(params);
			form.values().removeAll(Collections.singleton(null));
		}
		return DefaultTask.httpPost(url, form);
	}

	/**
	 * httpPost方法
	 * 
	 * @param url
	 *            请求的url地址
	 * @param params
	 *            post请求所携带的参数
	 * @param isMultipart
	 *            true时以multipart/form-data提交：File[]类型的值中每个文件作为一个同名的文件部分
	 *            （null或不存在的文件跳过），其他值以toString()作为UTF-8文本部分
	 * @return 响应消息，一般为json字符串；状态码不是200时返回null
	 * @throws Exception
	 */
	public static String httpPost(String url, Map<String, Object> params,
			boolean isMultipart) throws Exception {
		if (!isMultipart) {
			return httpPost(url, params);
		}
		HttpPost post = new HttpPost(url);
		if (params != null && params.size() > 0) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			// RFC6532 writes UTF-8 part headers (file names) and gives each text part a
			// charset=UTF-8 content type, so Chinese text arrives intact.
			builder.setMode(HttpMultipartMode.RFC6532);
			builder.setCharset(Charset.forName(ENCODING));
			ContentType textType = ContentType.create("text/plain",
					Charset.forName(ENCODING));
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				if (value == null) {
					continue;
				}
				if (value instanceof File[]) {
					for (File file : (File[]) value) {
						// A missing file cannot be sent, so it is left out like a null one.
						if (file != null && file.isFile()) {
							builder.addBinaryBody(entry.getKey(), file,
									ContentType.DEFAULT_BINARY, file.getName());
						}
					}
				} else {
					builder.addTextBody(entry.getKey(), value.toString(),
							textType);
				}
			}
			post.setEntity(builder.build());
		}
		return execute(post);
	}

	/**
	 * httpDelete方法
	 * 
	 * @param url
	 *            请求的url地址
	 * @return 响应消息，一般为json字符串；状态码不是200时返回null
	 * @throws Exception
	 */
	public static String httpDelete(String url) throws Exception {
		return execute(new HttpDelete(Uri.encode(url, URL_KEPT)));
	}

	/**
	 * 执行请求并读取响应消息
	 */
	private static String execute(HttpUriRequest request) throws Exception {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (entity != null) {
					entity.consumeContent();
				}
				return null;
			}
			if (entity == null) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					entity.getContent(), ENCODING));
			StringBuilder result = new StringBuilder();
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
			} finally {
				reader.close();
			}
			return result.toString();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
