/*
 * OkHttp interceptor that hands each chain to AppModuleKt.interceptRequest and returns the
 * Response it produces.
 */
package koin;

import com.alnotec.mobile.di.AppModuleKt;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class AppModuleInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        // Throws ClassCastException if the chain is not a RealInterceptorChain.
        return AppModuleKt.interceptRequest((RealInterceptorChain)chain);
    }
}
