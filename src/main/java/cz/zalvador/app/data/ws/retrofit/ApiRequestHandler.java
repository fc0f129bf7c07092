/*
 * Handles load requests arriving as EventBus events by making the matching Retrofit call and
 * posting a done or error event back on the bus. Each handler builds a service with the auth
 * cookie read through the event's Context and enqueues the call, so the request runs
 * asynchronously. A successful response posts the body, an HTTP error posts the error body text
 * with the HTTP code, and a transport failure posts the message with code -1. When a failure has
 * no message, the event class's shared FAILED instance is posted instead.
 */
package cz.zalvador.app.data.ws.retrofit;

import cz.zalvador.app.data.common.AuthCookieSP;
import cz.zalvador.app.data.entities.demand.DemandSearch;
import cz.zalvador.app.data.entities.home.HomeTypes;
import cz.zalvador.app.data.ws.retrofit.events.DemandsEvent;
import cz.zalvador.app.data.ws.retrofit.events.HomeTypesEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiRequestHandler {

    private EventBus mBus;

    public ApiRequestHandler(EventBus bus) {
        mBus = bus;
    }

    /**
     * EventBus calls this when a HomeTypesEvent.OnLoadingStart is posted, provided this handler is
     * registered on that bus.
     */
    @Subscribe
    public void onLoadingHomeTypesStart(HomeTypesEvent.OnLoadingStart event) {
        // A new service is created for each request, carrying the cookie currently stored.
        Call<HomeTypes> apiCall = ServiceGenerator.createService(WebApi.class,new AuthCookieSP(event.getContext()).getCookieString()).getHomeTypes();
        apiCall.enqueue(new Callback<HomeTypes>(){
            @Override
            public void onResponse(Call<HomeTypes> call, Response<HomeTypes> response) {
                try{
                    if (response.isSuccessful()) {
                        mBus.post(new HomeTypesEvent.OnLoadingDone(response.body()));
                    } else {
                        // errorBody().string() reads the body and can throw the IOException caught
                        // below.
                        mBus.post(new HomeTypesEvent.OnLoadingError(response.errorBody().string(), response.code()));
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    // If the error body cannot be read, the exception text is sent with the HTTP
                    // code.
                    mBus.post(new HomeTypesEvent.OnLoadingError(e.toString(), response.code()));
                }
            }

            @Override
            public void onFailure(Call<HomeTypes> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    // -1 marks a failure with no HTTP response.
                    mBus.post(new HomeTypesEvent.OnLoadingError(t.getMessage(), -1));
                } else {
                    mBus.post(HomeTypesEvent.FAILED);
                }

            }
        });
    }

    /**
     * Same flow as onLoadingHomeTypesStart, for the demand search endpoint and DemandsEvent types.
     */
    @Subscribe
    public void onLoadingDemandsStart(DemandsEvent.OnLoadingStart event){
        Call<DemandSearch> apiCall = ServiceGenerator.createService(WebApi.class,new AuthCookieSP(event.getContext()).getCookieString()).getDemands();
        apiCall.enqueue(new Callback<DemandSearch>(){
            @Override
            public void onResponse(Call<DemandSearch> call, Response<DemandSearch> response) {
                try{
                    if (response.isSuccessful()) {
                        mBus.post(new DemandsEvent.OnLoadingDone(response.body()));
                    } else {
                        mBus.post(new DemandsEvent.OnLoadingError(response.errorBody().string(), response.code()));
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    mBus.post(new DemandsEvent.OnLoadingError(e.toString(), response.code()));
                }
            }

            @Override
            public void onFailure(Call<DemandSearch> call, Throwable t) {
                if (t != null && t.getMessage() != null) {
                    mBus.post(new DemandsEvent.OnLoadingError(t.getMessage(), -1));
                } else {
                    mBus.post(DemandsEvent.FAILED);
                }

            }
        });
    }
}
