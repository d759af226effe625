/*
 * Declares the web API's match listing and chat calls. The chat room is asked for by match id and
 * language, while the last message comes from a URL given at call time.
 */
package api;

import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.rest.data.response.chat.OnlineChatLastMessageResponse;
import com.selvetia.totogaming.model.rest.data.response.chat.OnlineChatResponse;
import com.selvetia.totogaming.model.websocket.data.response.Sport;

import java.util.List;

import app.util.UrlProvider;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The web API's event tree and match chat.
 */
public interface MatchApi {

    static MatchApi getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final MatchApi INSTANCE = ApiClient.create(UrlProvider.getWebApiUrl(), MatchApi.class);
    }

    /**
     * The sports among sportIds with their championships, tournaments and matches (no stakes).
     */
    @GET("matches")
    Single<ResponseData<List<Sport>>> getMatches(@Query("type") int type, @Query("sportIds") List<Integer> sportIds,
                                                 @Query("live") int live, @Query("partnerId") int partnerId);

    @GET("chat/room")
    Single<OnlineChatResponse> getChatRoom(@Query("matchId") int matchId, @Query("language") String language);

    @GET
    Single<OnlineChatLastMessageResponse> getLastMessage(@Url String url, @Query("externalRoomId") String roomId,
                                                         @Query("apiKey") String apiKey);
}
