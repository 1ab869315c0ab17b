/*
 * Lets Retrofit service methods return OblatixCall<Foo>. For those return types it supplies an
 * adapter whose response type is Foo and which wraps each Retrofit call in LogCall and then in
 * OblatixCall. For any other return type it declines, so the next registered factory is asked.
 */
package com.videogo.pre.http.core.adapter.call;

import com.videogo.log.LogCall;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * OblatixCall工厂类
 *
 */

public final class OblatixCallAdapterFactory extends CallAdapter.Factory {
    public static final CallAdapter.Factory INSTANCE = new OblatixCallAdapterFactory();

    @Override
    public final CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so, for example,
        // Observable return types fall through to the RxJava adapter.
        if (CallAdapter.Factory.getRawType(returnType) != OblatixCall.class) {
            return null;
        }
        final Type responseType = getCallResponseType(returnType);
        return new CallAdapter<OblatixCall<?>, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public OblatixCall<?> adapt(Call call) {
                // 添加Log输出拦截适配器
                return new OblatixCall<>(new LogCall<>(call));
            }
        };
    }

    private Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            // A raw OblatixCall return type fails here when Retrofit builds the method's adapter.
            throw new IllegalArgumentException(
                    "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // Takes the upper bound of the type argument, so OblatixCall<? extends Foo> yields Foo.
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }
}
