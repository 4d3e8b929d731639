/*
 * Builds two Retrofit adapters for the same endpoint and hands out API service interfaces created
 * from them. Both add the SDK header, but the auth adapter also adds an Authorization header taken
 * from the session manager. The user service goes through the public adapter and every other
 * service through the auth adapter. setSessionManager must be called before any request on the
 * auth adapter runs.
 */
package com.torraria.cedar.internal.service;

import android.os.Process;

import com.torraria.cedar.internal.logging.LoggingService;
import com.torraria.cedar.session.internal.TorrariaSessionManager;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * A helper class for creating instances of the API services.
 */
public class ServiceModule {

    private TorrariaSessionManager sessionManager;
    private RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    private RestAdapter authRestAdapter;
    private RestAdapter publicRestAdapter;

    private RequestInterceptor headerInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("NAPI-SDK", "Android 1.1.0");
        }
    };

    /**
     * sessionManager is read each time a request is sent, not when the adapter is built, so until
     * setSessionManager is called it is null here.
     */
    private RequestInterceptor authInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("NAPI-SDK", "Android 1.1.0");
            request.addHeader("Authorization", sessionManager.currentAuthorizationHeader());
        }
    };

    public ServiceModule() {
        authRestAdapter = buildRestAdapter("https://api.torraria.com", authInterceptor);
        publicRestAdapter = buildRestAdapter("https://api.torraria.com", headerInterceptor);
    }

    public void setSessionManager(TorrariaSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * The system property "torraria.api.url", when set, replaces the given endpoint for both
     * adapters. logLevel is read when the adapter is built, which is NONE here since field
     * initializers run before the constructor body.
     */
    private RestAdapter buildRestAdapter(String endpoint, RequestInterceptor interceptor) {
        return new RestAdapter.Builder()
                .setEndpoint(System.getProperty("torraria.api.url", endpoint))
                .setLogLevel(logLevel)
                .setRequestInterceptor(interceptor)
                .setExecutors(createPriorityExecutor(), createPriorityExecutor())
                .build();
    }

    public AuthService getAuthService() {
        return authRestAdapter.create(AuthService.class);
    }

    public StationService getStationService() {
        return authRestAdapter.create(StationService.class);
    }

    public UserService getUserService() {
        return publicRestAdapter.create(UserService.class);
    }

    public StreamsService getStreamsService() {
        return authRestAdapter.create(StreamsService.class);
    }

    public PlaybackSessionService getPlaybackSessionService() {
        return authRestAdapter.create(PlaybackSessionService.class);
    }

    public LoggingService getLoggingService() {
        return authRestAdapter.create(LoggingService.class);
    }

    /**
     * The cached pool starts threads on demand and reuses idle ones. Each thread lowers itself to
     * background priority before running its task, since Process.setThreadPriority without an id
     * affects the calling thread. Each call makes a new pool, so every adapter has separate HTTP
     * and callback pools.
     */
    Executor createPriorityExecutor() {
        return Executors.newCachedThreadPool(
                new ThreadFactory() {
                    @Override
                    public Thread newThread(final Runnable r) {
                        return new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                                r.run();
                            }
                        });
                    }
                });
    }
}
