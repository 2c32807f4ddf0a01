/*
 * Talks to the game server over HTTP. Each API method builds a request body, mostly JSON with
 * single-letter keys, and passes it to postRequest. It then turns the returned stream into text
 * with readGzipResponse and parses that into an ApiResult, a JSONObject, a list or a plain value.
 * Outgoing bodies are encoded with StringCodec and gzip-compressed, and replies are gunzipped and
 * decoded with StringCodec, so every call passes through the same codec both ways. The single
 * instance keeps the Context in a static field that postRequest needs to get an HttpClient.
 * Network, decompression and JSON failures are logged and turned into null or default results
 * instead of being thrown.
 */
package com.melsara.sdk.util;

import android.content.Context;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.ApiResult;
import com.melsara.sdk.domain.ChannelInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	/**
	 * Builds a new instance only when none exists or the static context is unset; otherwise it
	 * returns the existing one even when a different context is passed, so the first context stays
	 * in use.
	 */
	public static ApiClient getInstance(Context context) {
		if ((instance == null) || (appContext == null))
			instance = new ApiClient(context);
		return instance;
	}

	/**
	 * Reads the whole stream through a gzip decoder in 1 KB chunks, so a 1500-byte payload arrives
	 * as 1024 then 476 bytes. The bytes become a string in the platform default charset, which is
	 * then decoded with StringCodec. Returns null when the stream is null or decompression fails,
	 * and the input is closed in every case, so callers must not reuse it.
	 */
	public static String readGzipResponse(InputStream input) {
		try {
			if (input != null) {
				BufferedInputStream bufferedInput = new BufferedInputStream(input);
				GZIPInputStream gzipInputStream = new GZIPInputStream(bufferedInput);
				Logger.msg("文件解压成功");
				ByteArrayOutputStream bytearray = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int count = 0;
				// read returns -1 at end of stream, and the > 0 test also ends the loop on a
				// zero-length read.
				while ((count = gzipInputStream.read(bytes)) > 0)
					bytearray.write(bytes, 0, count);

				gzipInputStream.close();
				bytearray.close();
				// 得到文本内容
				String text = new String(bytearray.toByteArray());
				Logger.msg("service back data:" + text);
				return StringCodec.decode(text);
			} else
				Logger.msg("没有输入流========");
		} catch (IOException e) {
			Logger.msg("解压文件异常:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Copies input into a gzip stream over output until read returns -1. finish writes the gzip
	 * trailer, and close also closes the underlying output stream.
	 */
	public static void gzipStream(InputStream input, OutputStream output)
			throws IOException {
		GZIPOutputStream gzipoutput = new GZIPOutputStream(output);
		byte[] buf = new byte[1024];
		int len;
		while ((len = input.read(buf, 0, buf.length)) != -1)
			gzipoutput.write(buf, 0, len);

		gzipoutput.finish();
		gzipoutput.close();
	}

	/**
	 * toByteArray is taken only after gzipStream has finished the trailer, so the array holds a
	 * complete gzip member; any exception makes the result null.
	 */
	public static byte[] gzipCompress(byte[] b) {
		byte[] result = null;
		try {
			ByteArrayInputStream input = new ByteArrayInputStream(b);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			gzipStream(input, output);
			result = output.toByteArray();
			output.flush();
			output.close();
			input.close();
		} catch (Exception e) {
			Logger.msg("数据压缩异常!");
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Posts the caller's ready-made request string and parses the reply into registration fields;
	 * an empty ApiResult comes back when there is no reply or the reply is not valid JSON.
	 */
	public ApiResult register(String requestData) {
		InputStream inputStream = postRequest("http://www.gamesdk.example/Sdkapi/login/register",
				requestData);
		ApiResult result = new ApiResult();

		try {
			String json = readGzipResponse(inputStream);
			Logger.msg("test = :" + json);
			if (json != null)
				result.parseRegisterResult(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends a payment order as JSON and returns the parsed reply. Unlike register, the ApiResult
	 * is created only after a response is read, so null means no reply, a failed decompression or
	 * a JSON error.
	 */
	public ApiResult ttbPay(String username, int money,
			String roleId, String serverId, String productName,
			String productDesc, String gameId, String appId,
			String attach, String deviceId, String channelId,
			String userId, String callbackUrl) {
		JSONObject requestJson = null;
		ApiResult result = null;

		try {
			requestJson = new JSONObject();
			requestJson.put("z", username);
			requestJson.put("b", money);
			requestJson.put("c", roleId);
			requestJson.put("d", serverId);
			requestJson.put("e", productName);
			requestJson.put("f", productDesc);
			requestJson.put("x", gameId);
			requestJson.put("h", appId);
			requestJson.put("j", attach);
			requestJson.put("k", deviceId);
			requestJson.put("l", channelId);
			requestJson.put("y", userId);
			requestJson.put("fcallbackurl", callbackUrl);
			Logger.msg("json :" + requestJson.toString());
			InputStream inputStream = postRequest(
					"http://www.gamesdk.example/Sdkapi/Ttbpay/ttbnew",
					requestJson.toString());
			String response = readGzipResponse(inputStream);
			if (response != null) {
				JSONObject responseJson = new JSONObject(response);
				result = new ApiResult();
				result.parseTtbPayResult(responseJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds the same request as ttbPay plus the payment method under key n, posts it to a
	 * different endpoint and parses the reply with parseJzPayResult; requestJson is reused to hold
	 * the response object.
	 */
	public ApiResult jinzhuPay(String username, int money,
			String roleId, String serverId, String productName,
			String productDesc, String gameId, String appId,
			String attach, String deviceId, String channelId,
			String userId, String callbackUrl, String payWay) {
		JSONObject requestJson = null;
		ApiResult result = null;
		try {
			requestJson = new JSONObject();
			requestJson.put("z", username);
			requestJson.put("b", money);
			requestJson.put("c", roleId);
			requestJson.put("d", serverId);
			requestJson.put("e", productName);
			requestJson.put("f", productDesc);
			requestJson.put("x", gameId);
			requestJson.put("y", userId);
			requestJson.put("h", appId);
			requestJson.put("j", attach);
			requestJson.put("k", deviceId);
			requestJson.put("l", channelId);
			requestJson.put("n", payWay);
			requestJson.put("fcallbackurl", callbackUrl);
			Logger.msg("金猪宝请求本地服务器数据:" + requestJson.toString());
			InputStream inputStream = postRequest(
					"http://www.gamesdk.example/Sdkapi/Jzpay/pay",
					requestJson.toString());
			String resultStr = readGzipResponse(inputStream);
			if (resultStr != null) {
				requestJson = new JSONObject(resultStr);
				result = new ApiResult();
				result.parseJzPayResult(requestJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Encodes and gzips data once, then tries the POST up to twice and returns the entity stream
	 * of the first 200 response. Any other status, or an I/O error, leads to a 3 second sleep
	 * before the next try. A complete failure therefore blocks the calling thread for about 6
	 * seconds plus network time, then returns null. A null client also returns null.
	 */
	public InputStream postRequest(String url, String data) {
		HttpClient client = NetworkImpl.getHttpClient(appContext);
		if (client != null) {
			HttpPost post = new HttpPost(url);
			post.setHeader("content-type", "text/html");
			Logger.msg("request url:::" + url);
			// With null data the POST is sent without a body.
			if (data != null) {
				String processData = StringCodec.encode(data);
				ByteArrayEntity byteEntity = new ByteArrayEntity(
						gzipCompress(processData.getBytes()));
				post.setEntity(byteEntity);
			}
			// 最多尝试2次
			for (int i = 0; i < 2; i++) {
				try {
					// The same HttpPost and entity are sent again on retry; ByteArrayEntity is
					// repeatable, so the second attempt carries the full body.
					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
						return response.getEntity().getContent();
				} catch (ClientProtocolException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				} catch (IOException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}
				// 请求失败，线程休眠3秒
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					Logger.msg("网络连接异常");
					e.printStackTrace();
				}
			}
		}
		return null;
		
	}

	/**
	 * Returns the decoded response text without parsing it, or null when the request or
	 * decompression failed; c, b and d carry the caller's values as given.
	 */
	public String getPayRecords(String username,
			String valueC, String valueB, int valueD)
	{
		String response = null;
		JSONObject requestJson = null;
		try {
			requestJson = new JSONObject();
			requestJson.put("z", username);
			requestJson.put("c", valueC);
			requestJson.put("b", valueB);
			requestJson.put("d", valueD);
			InputStream inputStream = postRequest("http://www.gamesdk.example/Sdkapi/pay/payRecords",
					requestJson.toString());
			response = readGzipResponse(inputStream);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Takes the username, game id and app id from static WancmsSDKAppService fields, so userInfo
	 * must be set before this is called. The extra object is sent as a JSON string under h and is
	 * left out when it is null or empty. Returns the response object, or null on failure.
	 */
	public JSONObject setRole(String roleId, String roleName,
			String roleLevel, String serverId, String serverName,
			JSONObject extraJson) {
		JSONObject requestJson = null;
		JSONObject responseJson = null;
		try {
			requestJson = new JSONObject();
			requestJson.put("z", WancmsSDKAppService.userInfo.username);
			requestJson.put("b", WancmsSDKAppService.gameId);
			requestJson.put("c", roleId);
			requestJson.put("d", roleName);
			requestJson.put("e", roleLevel);
			requestJson.put("f", serverId);
			requestJson.put("x", serverName);
			if ((extraJson != null) && (extraJson.length() > 0))
				requestJson.put("h", extraJson.toString());
			requestJson.put("i", WancmsSDKAppService.appId);
			InputStream inputStream = postRequest(
					"http://www.gamesdk.example/Sdkapi/user/setRole",
					requestJson.toString());
			String response = readGzipResponse(inputStream);
			if (response != null)
				responseJson = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseJson;
	}

	/**
	 * Fetches contact details for the app and stores them in static WancmsSDKAppService fields,
	 * giving each null or missing field a fixed default. Any exception, including a missing data
	 * key, resets only serviceTel and serviceQq and leaves the other fields as they were.
	 */
	public void fetchServiceContact() {
		try {
			Logger.msg("WancmsSDKManager:::获取qq与tel");
			JSONObject requestJson = new JSONObject();
			requestJson.put("z", WancmsSDKAppService.appId);
			InputStream inputStream = postRequest(
					"http://www.gamesdk.example/Sdkapi/Service/getkefu",
					requestJson.toString());
			String response = readGzipResponse(inputStream);
			if (response != null) {
				// getString followed by a new JSONObject accepts data whether the server sends it
				// as a JSON string or as a nested object.
				String data = new JSONObject(response).getString("data");
				JSONObject dataJson = new JSONObject(data);

				WancmsSDKAppService.serviceTel = dataJson.isNull("z")
						? "13000000000"
						: dataJson.getString("z");
				WancmsSDKAppService.serviceQq = dataJson.isNull("b")
						? "10000001"
						: dataJson.getString("b");

				WancmsSDKAppService.serviceCode = dataJson.isNull("c")
						? 10
						: dataJson.getInt("c");

				WancmsSDKAppService.serviceText = dataJson.isNull("d")
						? ""
						: dataJson.getString("d");

				WancmsSDKAppService.serviceFlag = dataJson.isNull("e")
						? 0
						: dataJson.getInt("e");

			}
		} catch (Exception e) {
			WancmsSDKAppService.serviceTel = "13000000000";
			WancmsSDKAppService.serviceQq = "10000001";

			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow as register on the phone registration endpoint; an empty ApiResult is
	 * returned when no reply arrives.
	 */
	public ApiResult phoneRegister(String requestData) {
		InputStream inputStream = postRequest(
				"http://www.gamesdk.example/Sdkapi/login/phoneRegister", requestData);
		ApiResult result = new ApiResult();
		try {
			String json = readGzipResponse(inputStream);
			Logger.msg("test = :" + json);
			if (json == null)
				return result;
			if (json != null) {
				JSONObject jsObj = new JSONObject(json);
				result.parseRegisterResult(jsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike register and phoneRegister, this returns null rather than an empty ApiResult when no
	 * reply was read, so callers must check for null.
	 */
	public ApiResult verifyCode(String requestData) {
		InputStream inputStream = postRequest(
				"http://www.gamesdk.example/Sdkapi/login/yzm", requestData);
		ApiResult  result = new ApiResult();
		try {
			String json = readGzipResponse(inputStream);
			Logger.msg("验证码错误返回数据= :" + json);
			if(json == null) return null;
			if (json != null) {
				JSONObject jsObj = new JSONObject(json);
				result.parseRegisterResult(jsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses the reply with parseLoginResult; an empty ApiResult means no reply or invalid JSON.
	 */
	public ApiResult login(String requestData) {
		InputStream inputStream = postRequest(
				"http://www.gamesdk.example/Sdkapi/login/dologin", requestData);
		ApiResult result = new ApiResult();
		try {
			String json = readGzipResponse(inputStream);
			Logger.msg("request url:::" + json);

			if (json != null) {
				JSONObject jsObj = new JSONObject(json);
				result.parseLoginResult(jsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts the logout request and fills the result through parseLogoutResult only when a reply
	 * was read.
	 */
	public ApiResult logout(String requestData) {
		Logger.msg("loginOut = :用户登出");
		InputStream inputStream = postRequest(
				"http://www.gamesdk.example/Sdkapi/login/logout", requestData);
		ApiResult result = new ApiResult(); 
		try {
			String json = readGzipResponse(inputStream);
			if (json != null) {
				JSONObject jsObj = new JSONObject(json);
				result.parseLogoutResult(jsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns the balance stored under key b. A result of 0 also covers every failure: no reply, a
	 * missing or null b, or a parse error.
	 */
	public int getTtbBalance(String requestData) {
		InputStream inputStream = postRequest(
				"http://www.gamesdk.example/Sdkapi/Ttbpay/getTTB", requestData);
		int balance = 0;
		try {
			String json = readGzipResponse(inputStream);
			Logger.msg("test = www:" + json);
			if (json != null) {
				JSONObject jsObj = new JSONObject(json);
				if (!jsObj.isNull("b"))
					balance = jsObj.getInt("b");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return balance;
	}

	/**
	 * Calls the same endpoint as getTtbBalance but hands the whole reply to parseTtbResult. When
	 * no reply arrives, an empty JSONObject is parsed instead, so the result is null only if a
	 * JSONException is thrown.
	 */
	public ApiResult getTtb(String requestData) {	
		JSONObject jsObj  = new JSONObject();
		ApiResult result = null;
		try {		
			String json = readGzipResponse(postRequest("http://www.gamesdk.example/Sdkapi/Ttbpay/getTTB", requestData));
			if (json != null) {
				jsObj = new JSONObject(json);
			}
			result  = new ApiResult();
			result.parseTtbResult(jsObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Maps each element of the data array to a ChannelInfo, using 0 or an empty string for null or
	 * missing keys. Returns null when no reply arrives or any JSON step fails, including a missing
	 * data array; an empty array gives an empty list.
	 */
	public List getPayWays(String username) {
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("z", username);
			String response = readGzipResponse(this.postRequest(
					"http://www.gamesdk.example/Sdkapi/pay/getPayWay",
					requestJson.toString()));
			if (response != null) {
				JSONArray dataArray = new JSONObject(response).getJSONArray("data");
				List list = new ArrayList<>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject item = dataArray.getJSONObject(i);
					list.add(new ChannelInfo(
							item.isNull("z") ? 0 : item.getInt("z"),
							item.isNull("c") ? "" : item.getString("c"),
							item.isNull("b") ? "" : item.getString("b"),
							item.isNull("d") ? "" : item.getString("d")));
				}
				Logger.msg("WancmsSDKAppService:::获取到的支付类型不为null");
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Shared by all callers and replaced only through getInstance.
	 */
	private static ApiClient instance = null;
	/**
	 * Set only by the constructor; postRequest reads it to get the HttpClient.
	 */
	private static Context appContext;

	private ApiClient(Context context) {
		appContext = context;
	}
}
