/*
 * Delivers the result of an OkHttp call to a subclass. onResponse reads the body as text, resolves
 * the subclass's type argument T by reflection, and success parses the text into a T with Gson
 * before calling onSuccess. Transport errors, body-read errors and non-2xx replies end in
 * onFailure(Exception). The context given to setContext picks the thread: an Activity routes every
 * delivery through runOnUiThread. Otherwise the abstract methods run on OkHttp's callback thread
 * and a non-2xx reply is dropped. OkHttp.get and post call setContext before enqueueing.
 */
package com.sp.channel.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OKHttpCallback<T> implements Callback {

    /**
     * Read on OkHttp's thread by both network entry points; only an Activity instance changes
     * behaviour, and any other Context or null is treated alike.
     */
    private Context mContext;

    public OKHttpCallback(){}

    /**
     * 设置上文，如果是要求运行在uI线程上下文，那么必须赋值当前上下文的Activity
     */
    public void setContext(Context context){
        this.mContext = context;
    }

    /**
     * dataBean is null when no bean class could be resolved, when JSON parsing throws
     * JsonSyntaxException, or when the body was empty and the fixed status -5 message is passed
     * instead.
     */
    public abstract void onSuccess(String response, T dataBean);

    public abstract void onFailure(Exception e);

    @Override
    public void onFailure(Call call, final IOException e) {
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFailure(e);
                }
            });
        } else {
            onFailure(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseHandler(response);
    }

    /**
     * The body is read before any thread switch, because string() blocks on the network and must
     * stay off the UI thread; the Runnable then only captures the finished text and the resolved
     * class. isSuccessful covers codes 200 to 299.
     */
    private void responseHandler(Response response) {
        Activity activity = null;
        if (mContext != null && mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (response.isSuccessful()) {
            try {
                //只要想task中，无论是否是ui线程，都得final
                final String result = response.body().string();
                Class<T> actualTypeClass = null;
                try {
                    //----------------------通过反射，解析泛型-------------
                    // Resolution fails for a raw or anonymous-without-type-argument subclass; the
                    // failure is swallowed and the raw string is still delivered.
                    actualTypeClass = (Class<T>) OKHttpCallback.getActualTypeClass(getClass());
                } catch (Exception e) {
                    // 如果解析泛型失败，继续执行
                    actualTypeClass = null;
                    e.printStackTrace();
                }
                if (activity != null) {
                    final Class<T> finalActualTypeClass = actualTypeClass;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            success(result, finalActualTypeClass);
                        }
                    });
                } else {
                    success(result, actualTypeClass);
                }
            }catch (final IOException e) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(e);
                        }
                    });

                } else {
                    onFailure(e);
                }
            }
        } else {

            // For a 404 with reason Not Found the message reads "ERROR_CODE: 404    ERROR_MSG: Not
            // Found"; code and reason are taken before close releases the connection.
            final Exception exception = new Exception("ERROR_CODE: " + response.code() + "    ERROR_MSG: " + response.message());
            response.close();
            // 非Activity上下文时，访问失败不做任何操作
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(exception);
                    }
                });
            }
        }
    }


    /**
     * Emptiness is checked before the class, so an empty or null body yields the fixed status
     * message even when T is known; a new Gson is built for each response.
     */
    private void success(String result, Class<T> actualTypeClass) {
        if (!TextUtils.isEmpty(result)) {
            if (actualTypeClass != null) {
                try {
                    Gson gson = new Gson();
                    T dataBean = gson.fromJson(result, actualTypeClass);
                    onSuccess(result, dataBean);
                } catch (JsonSyntaxException e) {
                    onSuccess(result, null);
                }
            }else {
                //没有loaddata的时候，只返回result
                onSuccess(result, null);
            }
        } else {
            String resultIsNull = "{\"status\":-5,\"msg\":\"服务器没有返回数据\"}";
            onSuccess(resultIsNull, null);
        }
    }

    //取子类声明的父类泛型参数的实际类型
    public static Class<?> getActualTypeClass(Class<?> cls) {
        // Reads only the direct superclass: for class UserCallback extends OKHttpCallback<User> it
        // returns User.class. A further subclass of UserCallback sees a plain Class as its
        // superclass, and the ParameterizedType cast throws. A type argument that is itself
        // generic, such as List<User>, makes the Class cast throw as well. Both cases end in the
        // catch in responseHandler.
        return (Class<?>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }

}
