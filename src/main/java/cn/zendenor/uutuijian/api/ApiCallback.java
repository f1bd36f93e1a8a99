/*
 * HttpClient calls dispatch on the main thread, and dispatch turns status, message and body into
 * exactly one user callback. A null body becomes onFailure. In ENVELOPE mode a 2xx body must first
 * carry error_code "0". Then the payload type is read from the subclass's generic superclass, and
 * either the text or a Gson bean goes to onSuccess. onResponse sees the raw body before that
 * verdict in every mode except PLAIN.
 */
package cn.zendenor.uutuijian.api;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of one request, always delivered on the main thread. The type argument of the subclass
 * decides the payload: a bean type gets the whole body parsed with Gson; String or a raw subclass
 * gets the body text. A body is a success when its "error_code" is "0"; other codes go to
 * onFailure with that code, transport errors with -1 or the HTTP status.
 */
public abstract class ApiCallback<T> {
    /** 2xx body handed over as is, without reading error_code (third-party URLs, downloads). */
    static final int PLAIN = 0;
    /** error_code "0" is success, any other code a failure. */
    static final int ENVELOPE = 1;
    /** Every 2xx body is a success whatever its error_code; the caller reads the code itself. */
    static final int ANY_CODE = 2;

    public abstract void onSuccess(T t);

    @SuppressWarnings("unchecked")
    public void onSuccess(String s) {
        // The unchecked cast is only sound when T is String or the subclass is raw, and those are
        // exactly the cases in which dispatch calls this overload.
        onSuccess((T) (Object) s);
    }

    public void onFailure(int code, String msg) {
    }

    /** Raw body of every 2xx server reply, before onSuccess/onFailure. */
    public void onResponse(String rawBody) {
    }

    /** body is null for a transport error or a non-2xx status. */
    @SuppressWarnings("unchecked")
    void dispatch(int status, String message, String body, int mode) {
        if (body == null) {
            onFailure(status, message);
            return;
        }
        if (mode != PLAIN) {
            onResponse(body);
        }
        if (mode == ENVELOPE) {
            // Starting empty means a body that is not JSON, or that lacks error_code, can never
            // equal "0". msg keeps the parse-failure text only when parsing throws.
            String code = "";
            String msg = "数据解析失败";
            try {
                JSONObject json = new JSONObject(body);
                code = json.optString("error_code").trim();
                msg = json.optString("msg");
            } catch (JSONException e) {
                // not JSON: reported below as a parse failure
            }
            if (!"0".equals(code)) {
                int errorCode;
                try {
                    // Example: error_code "1001" gives onFailure(1001, msg), while an empty or
                    // non-numeric code gives -2.
                    errorCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    errorCode = -2;
                }
                onFailure(errorCode, msg);
                return;
            }
        }
        // Only the direct superclass is read: new ApiCallback<UserBean>() {...} yields UserBean,
        // while a raw subclass yields a plain Class and so falls back to String.
        Type superType = getClass().getGenericSuperclass();
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : String.class;
        if (type == String.class) {
            onSuccess(body);
            return;
        }
        T bean = null;
        try {
            bean = new Gson().fromJson(body, type);
        } catch (RuntimeException e) {
            // falls through to the parse failure
        }
        // Gson returns null for an empty body and throws on malformed JSON; both cases end as
        // onFailure(-2).
        if (bean == null) {
            onFailure(-2, "数据解析失败");
        } else {
            onSuccess(bean);
        }
    }
}
