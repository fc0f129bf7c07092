/*
 * Declares the two Retrofit GET endpoints, relative to the service base URL, for home types and
 * demand search.
 */
package cz.zalvador.app.data.ws.retrofit;

import cz.zalvador.app.data.entities.demand.DemandSearch;
import cz.zalvador.app.data.entities.home.HomeTypes;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WebApi {

    @GET("Home/Types")
    Call<HomeTypes> getHomeTypes();

    @GET("DemandsSearch")
    Call<DemandSearch> getDemands();


}
