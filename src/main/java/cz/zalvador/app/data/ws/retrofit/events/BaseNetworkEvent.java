/*
 * Three plain, immutable event classes for one network load: OnStart carries the context that
 * started it, OnDone the parsed response, and OnFailed an error text with an integer code.
 */
package cz.zalvador.app.data.ws.retrofit.events;

import android.content.Context;

/**
 * The start, done and failed events of a network load, posted on the event bus.
 */
public class BaseNetworkEvent {

    /**
     * Subscribers receive events by class, so the type argument of OnStart and OnDone does not
     * separate one load's events from another's.
     */
    public static class OnStart<T> {
        private final Context context;

        public OnStart(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    public static class OnDone<T> {
        private final T response;

        public OnDone(T response) {
            this.response = response;
        }

        public T getResponse() {
            return response;
        }
    }

    public static class OnFailed {
        private final String errorMessage;
        private final int code;

        public OnFailed(String errorMessage, int code) {
            this.errorMessage = errorMessage;
            this.code = code;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public int getCode() {
            return code;
        }
    }
}
