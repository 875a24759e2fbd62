/*
 * Fetches one user's profile from the app server off the main thread and turns it into a Rong
 * UserInfo. doInBackground posts the id as the form field userId to the Obtain endpoint.
 * onPostExecute then passes the result, which may be null, to the Rong user info cache.
 */
package io.rong.imkit.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.example.utli.retrofit.APIService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public  class findUserById extends AsyncTask<String, Integer, UserInfo> {

	@Override
	protected UserInfo doInBackground(String... userId) {
		HttpURLConnection urlConn=null;
		HttpClient httpClient=null;
		try{
			// The api.base.url system property overrides the base URL when set; otherwise
			// APIService.BASE_URL is used.
			String url =System.getProperty("api.base.url", APIService.BASE_URL) + "Obtain";
			HttpPost request = new HttpPost(url); 
			List<NameValuePair> param=new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userId", userId[0]));
			HttpEntity entity = new UrlEncodedFormEntity(param, HTTP.UTF_8);
			request.setEntity(entity);
			httpClient = new DefaultHttpClient();
			HttpResponse httpResp = httpClient.execute(request);
			// 判断是否请求成功
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 读取响应内容
				String result = EntityUtils.toString( 
						httpResp.getEntity(), HTTP.UTF_8);
				JSONObject  temp=new JSONObject(result);
				String  status=temp.getString("status");
				// Only status "1" yields a profile, read from items as userId, nickName and photo.
				// A non-200 reply, another status or a missing key ends in the null return.
				if(("1").equals(status)){
					JSONObject  item=temp.getJSONObject("items");
					UserInfo  item1=new UserInfo(item.getString("userId"),item.getString("nickName"),Uri.parse(item.getString("photo")));
					return item1;
				}
			}
		} catch (Exception e) {
			// Network, parsing and missing-key failures are all caught here, so the task returns
			// null instead of throwing.
			Log.e("findUserById", "user info lookup failed", e);
		}finally{
			if(urlConn!=null){
				urlConn.disconnect();
			}
			if(httpClient!=null){
				// The connection manager is shut down whether the request succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	@Override
	 protected void onPostExecute(UserInfo userInfo) {
	        RongIM.getInstance().refreshUserInfoCache(userInfo);
	    }
}
