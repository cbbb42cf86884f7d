/*
 * Turns a raw response body into the object Retrofit returns, decrypting it in non-debug builds.
 * In mode 0 it wraps the ret/msg/data envelope into an HttpResult. The data is parsed into the
 * declared response type, but the HttpResult itself is what gets returned, and BaseCallback
 * expects exactly that object.
 */
package com.gartelin.toqutech.http.converter;

import android.util.Log;

import com.google.gson.Gson;
import com.gartelin.toqutech.util.AesUtil;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.model.HttpResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {
    private int mode;
    private Type type;

    ResponseConverter(Type type, int mode) {
        this.type = type;
        this.mode = mode;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String json = value.string();
            // Only non-debug builds decrypt, so debug builds expect a plain JSON body and release
            // builds expect an encrypted one.
            if (!Logger.debugEnabled) {
                json = AesUtil.decrypt("YOUR_AES_KEY_16B", json);
                Logger.logDebug("convert-----", json);
            }
            Gson gson = new Gson();
            // mode 10 wraps the raw text, any other non-zero mode parses the body directly
            if (mode != 0) {
                if (mode == 10)
                    return (T) wrapString(json.toString());
                return gson.fromJson(json, type);
            }
            if (Logger.debugEnabled) {
                Logger.logDebug("convert-----", json == null ? "null" : json);
            }

            HttpResult result = new HttpResult();
            JSONObject jsonObject = new JSONObject(json);
            // A JSON object without ret, such as {"id":1}, is parsed whole as the data and marked
            // as ret 0.
            if (!jsonObject.has("ret")) {
                result.setData(gson.fromJson(json, type));
                result.setRet(0);
                return (T) result;
            }
            int ret = jsonObject.optInt("ret");
            // getString throws when msg is absent, so an envelope without msg fails the whole
            // conversion.
            result.setMsg(jsonObject.getString("msg"));
            result.setRet(ret);

            if (ret == 0) {
                if (jsonObject.has("data")) {
                    Object data = jsonObject.get("data");
                    result.setJson(data.toString());
                    // A JSON null data becomes the text "null", which Gson turns into null.
                    // BaseCallback then recasts that result as ret 2000.
                    result.setData(gson.fromJson(data.toString(), type));
                    return (T) result;
                }
            }

            return (T) result;
        } catch (IOException e) {
            Log.w("Converter", e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } catch (Exception e) {
            // Every failure is rethrown as a RuntimeException that carries only the message, and
            // the finally block closes the body in every case.
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } finally {
            value.close();
        }
    }

    private HttpResult wrapString(String data) {
        HttpResult result = new HttpResult();
        result.setRet(0);
        result.setData(data);
        return result;
    }


}
