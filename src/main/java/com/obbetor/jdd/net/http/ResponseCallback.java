package com.obbetor.jdd.net.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an HttpClient request, delivered on the main thread: onSuccess for any HTTP 200 answer or
 * onFail, then always onComplete. A raw or {@code <String>} callback gets the body text; a typed one
 * gets the body parsed into its type argument, or null when it can't be parsed.
 */
public abstract class ResponseCallback<T> {

    public void onSuccess(HttpResponse response, T result) {
    }

    public void onFail(int code, String msg) {
    }

    public void onComplete() {
    }

    /** The type the body is parsed into: the last type argument of the callback's class, else String. */
    Type resultType() {
        for (Class<?> c = getClass(); c != null && c != ResponseCallback.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) t).getActualTypeArguments();
                return args[args.length - 1];
            }
        }
        return String.class;
    }
}
