/*
 * Rewrites response bodies. For URLs containing "/cart" whose "data" is an object, an "address"
 * that reads as "[]" is set to null. The body is rebuilt from the parsed JSON, or from the
 * original text if parsing threw, and keeps the original content type.
 */
package com.valbelor.com.utils.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valbelor.com.utils.Hyj;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ShopCartInterceptor extends ResponseBodyInterceptor {
    @Override
    public Response intercept(Response response, String url, String content) {
        JSONObject json = null;
        try {
            json = JSON.parseObject(content);
            if (url.contains("/cart") && json.get("data") instanceof JSONObject) {
                JSONObject data = json.getJSONObject("data");
                // getString turns an empty array into "[]", so an empty address array is also
                // nulled.
                if (data.getString("address") != null && data.getString("address").equalsIgnoreCase("[]"))
                    data.put("address", null);
                Hyj.L("intercept", "new:" + data.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = response.body().contentType();
        ResponseBody newResponseBody = null;
        // Any parsed body is serialised again, even for non-cart URLs.
        if (json != null)
            newResponseBody = ResponseBody.create(json.toString(), mediaType);
        else
            newResponseBody = ResponseBody.create(content, mediaType);
        return response.newBuilder().body(newResponseBody).build();
    }
}
