/*
 * Adapts Retrofit callbacks into onSuccess and onError for subclasses, treating every body as an
 * HttpResult envelope. onResponse normalises the body through parseResult. It then sends ret 0 to
 * onSuccess with the data and any other ret to onError. onFailure turns transport errors into a
 * ret -10 result for onError. The httpResult field is shared by all these steps and reused between
 * calls, so one instance serves one request at a time.
 */
package com.gartelin.toqutech.http;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.util.Logger;
import com.gartelin.toqutech.util.ToastUtil;
import com.gartelin.toqutech.model.HttpResult;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
    private HttpResult httpResult;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            httpResult = parseResult(response.body());
            // Example: a body with ret 0 and an empty list becomes ret 2000 in parseResult, goes
            // to onError, and is never toasted.
            switch (httpResult.getRet()) {
                //返回成功
                case 0:
                    // The cast is unchecked, so a data type that doesn't match T surfaces as a
                    // ClassCastException when onSuccess is entered, and the catch below swallows
                    // it.
                    onSuccess((T) httpResult.getData());
                    break;
                default:
                    if (httpResult.getRet() != 2000 && Logger.debugEnabled) {
                        ToastUtil.showToast(httpResult.getMsg());
                    }
                    onError(call, httpResult);
                    break;
            }
        } catch (Exception e) {
            // Any exception, including one thrown by onSuccess or onError themselves, is only
            // printed.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String msg = App.getAppContext().getString(R.string.data_exception);

        if (t instanceof SocketTimeoutException || t instanceof ConnectException || t instanceof UnknownHostException || t instanceof UnknownServiceException) {
            msg = App.getAppContext().getString(R.string.network_error);
            ToastUtil.showToast(msg);
        }
        // createResult reuses the existing httpResult object when one is set and overwrites its
        // ret and msg.
        httpResult = createResult(-10, msg);
        onError(call, httpResult);
    }


    public HttpResult parseResult(Object obj) {
        try {
            if (obj != null && obj instanceof HttpResult) {
                httpResult = (HttpResult) obj;
                // ret 0 with null data or an empty list is recast as ret 2000 with the data-null
                // message.
                if (httpResult.getRet() == 0 && !hasData()) {
                    httpResult.setRet(2000);
                    httpResult.setMsg(App.getAppContext().getString(R.string.data_null));
                    httpResult.setFlag(0);
                } else {
                    httpResult.setFlag(1);
                }
            } else {
                // A null body or a body that is not an HttpResult becomes ret -1.
                httpResult = createResult(-1, App.getAppContext().getString(R.string.data_exception));
                httpResult.setFlag(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpResult;
    }

    private HttpResult createResult(int ret, String msg) {
        if (httpResult == null) {
            httpResult = new HttpResult();
        }
        httpResult.setRet(ret);
        httpResult.setMsg(msg);
        return httpResult;
    }

    private boolean hasData() {
        if (httpResult.getData() == null)
            return false;
        if (httpResult.getData() instanceof List<?>) {
            return ((List<?>) httpResult.getData()).size() != 0;
        } else {
            return httpResult.getData() != null;
        }
    }

    protected abstract void onSuccess(T result);

    protected abstract void onError(Call<T> call, HttpResult httpResult);


}
