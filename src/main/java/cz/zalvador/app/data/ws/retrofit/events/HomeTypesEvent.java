/*
 * Groups the bus events for loading home types: a start event carrying a Context, a done event
 * holding the HomeTypes body, and an error event with a message and code.
 */
package cz.zalvador.app.data.ws.retrofit.events;

import android.content.Context;

import cz.zalvador.app.data.entities.home.HomeTypes;

public class HomeTypesEvent extends BaseNetworkEvent {

    /**
     * Shared instance posted when a failure has no message; -1 matches transport failures.
     */
    public static final OnLoadingError FAILED = new OnLoadingError("UNHANDLED_MSG", -1);

    public static class OnLoadingError extends OnFailed {
        public OnLoadingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }
    public static class OnLoadingStart extends OnStart<Void> {
        public OnLoadingStart(Context context){
            super(context);
        }
    }

    public static class OnLoadingDone extends OnDone<HomeTypes> {
        public OnLoadingDone(HomeTypes response) {
            super(response);
        }
    }
}
