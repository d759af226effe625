/*
 * Declares three POST calls on the web API, for top sports, regions and super tips; each sends a
 * request body and gets a ResponseData list back. DataManager.onConnected loads the super tips.
 */
package api;

import com.selvetia.totogaming.model.rest.data.request.BasePayload;
import com.selvetia.totogaming.model.rest.data.request.matches.GetTopSportRequest;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.rest.data.response.supertip.SuperTipMatch;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Sport;

import java.util.List;

import app.util.UrlProvider;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The web API's sport, region and super tip lists.
 */
public interface RestService {

    static RestService getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        /**
         * Created once, lazily, from the web API URL.
         */
        static final RestService INSTANCE = ApiClient.create(UrlProvider.getWebApiUrl(), RestService.class);
    }

    @POST("sports/top")
    Single<ResponseData<List<Sport>>> getTopSport(@Body GetTopSportRequest request);

    /**
     * BasePayload here is the REST request class, not the socket payload of the same simple name.
     */
    @POST("regions")
    Single<ResponseData<List<BaseData>>> getRegions(@Body BasePayload request);

    @POST("supertips")
    Single<ResponseData<List<SuperTipMatch>>> getSuperTips(@Body BasePayload request);
}
