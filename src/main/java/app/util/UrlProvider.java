/*
 * Builds endpoint and image URLs from the URL set held in the session's GeneralConfig. Each method
 * reads the config from AppSession at call time, so results follow whatever config the session
 * currently holds. Of the methods that check for a missing config, most return null, while
 * getOrigin, getPlatformUrl, getWebApiUrl, getRulesUrl, getJackpotUrl and getWebSocketUrl return
 * fixed fallback addresses. Image URLs append a folder, an id and a .png suffix to the config's
 * image base, and several URLs also carry the currency short name from AppConfig.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.core.AppConfig;
import app.core.AppSession;

import com.selvetia.totogaming.model.rest.data.response.account.lottery.LotteryUnseenResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentItem;
import com.selvetia.totogaming.model.rest.data.response.config.GeneralConfig;
import com.selvetia.totogaming.model.rest.data.response.config.Urls;
import com.loboki.sport.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public final class UrlProvider {

    public static String getWithdrawalMethodsUrl() {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance != null) {
            return instance.getUrls().getWithdrawalMethodsUrl();
        }
        return null;
    }

    public static String getWebApiUtUrl() {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        // Returns null both when there is no config and when the config holds no WebApiUT value.
        if (instance == null || instance.getUrls().getWebApiUT() == null) {
            return null;
        }
        return instance.getUrls().getWebApiUT();
    }

    public static String getBetRaceSportIconUrl(int sportId) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            // Example: with image base B and sport id 5 the result is B followed by
            // bet_race_sport_icons/5.png; no separator is added between the base and the folder.
            return generalConfig.getUrls().getImageUrl() + "bet_race_sport_icons/" + sportId + ".png";
        } else {
            return null;
        }
    }

    public static String getSportCategoryIconUrl(int sportId) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            return generalConfig.getUrls().getImageUrl() + "sport-categories/" + sportId + ".png";
        } else {
            return null;
        }
    }

    public static String getCashOutMethodsUrl() {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance != null) {
            return instance.getUrls().getCashOutMethodsUrl();
        }
        return null;
    }

    public static String getDirecta24HandlerUrl() {
        // Appends the handler file name directly to whatever getPaymentUrl returns, with no
        // separator added.
        return getPaymentUrl() + "Directa24OnlinePaymentsInfoHandler.ashx";
    }

    @SuppressLint("DefaultLocale")
    public static String getDoubleDoobleUrl() {
        // The DefaultLocale lint warning is suppressed because the format call passes no Locale;
        // the fixed 342 and the currency short name fill the %d and %s slots.
        return String.format("https://mp.media-cdn.example/android/sportsbook/double_dooble/double_dooble_%d_%s.json", Integer.valueOf(342), AppConfig.getCurrencyShortName());
    }

    public static String getJackpotUrl() {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance != null) {
            int userId = 0;
            // userId stays 0 unless a user and that user's settings are both present, although the
            // id itself is read from the user.
            if (AppSession.getInstance().getUser() != null && AppSession.getInstance().getUser().getUserSettings() != null) {
                userId = AppSession.getInstance().getUser().getId();
            }
            // The jackpot base URL gets partnerId, userId and isDifCurrency query parameters,
            // which Uri.Builder appends and encodes.
            return String.valueOf(Uri.parse(instance.getUrls().getJackpotUrl()).buildUpon().appendQueryParameter("partnerId", String.valueOf(342)).appendQueryParameter("userId", String.valueOf(userId)).appendQueryParameter("isDifCurrency", String.valueOf(NetworkUtils.isDifferentCurrency())).build());
        }
        // with no config the fixed fallback is returned instead of null, the same one
        // getWebSocketUrl uses
        return "https://ws.provider-sports.example/bews/v1";
    }

    public static String getLiveCenterUrl(int eventId, boolean isMainPage) {
        // getOrigin is read twice, once as the page host and once as the server parameter;
        // noSlide=1 is added only when isMainPage is true.
        return getOrigin() + "mobileversioncontrol/lc.html?eventId=" + eventId + "&langId=" + AppConfig.getOddFormat() + "&server=" + getOrigin() + (isMainPage ? "&noSlide=1" : "");
    }

    public static String getLiveScoreUrl(int sportId, int eventId) {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance == null || instance.getUrls().getLiveScore() == null) {
            return null;
        }
        // The configured live-score value is a format template that receives the sport id, event
        // id and session language in that order, formatted with Locale.US.
        return String.format(Locale.US, instance.getUrls().getLiveScore(), Integer.valueOf(sportId), Integer.valueOf(eventId), AppSession.getInstance().getLanguage());
    }

    public static String getLiveIframeUrl(String url) {
        // The origin goes directly before Live/LoadIframe, and the url argument goes into the
        // query exactly as passed.
        return String.format("%sLive/LoadIframe?url=%s&auto_play=true", AppSession.getInstance().getGeneralConfig().getUrls().getOrigin(), url);
    }

    public static String getMaintenanceImageUrl() {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            // The file name combines main_, the currency short name and a fixed _1141 suffix.
            return generalConfig.getUrls().getImageUrl() + "maintenance/main_" + AppConfig.getCurrencyShortName() + "_1141.png";
        } else {
            return null;
        }
    }

    public static String getOrigin() {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();

        if (generalConfig == null) {
            return "https://sport.operator.example/";
        }

        return generalConfig.getUrls().getOrigin();
    }

    public static String getPaymentImageUrl(int paymentSystemId, boolean isDeposit) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            // Only payment system 647 with isDeposit true gets the _deposit suffix: 647 for a
            // deposit gives fund_p_647_deposit.png, while 647 otherwise, or any other id, gives
            // fund_p_<id>.png.
            return generalConfig.getUrls().getImageUrl() + "payment/fund_p_" + paymentSystemId + ((!isDeposit || paymentSystemId != 647) ? "" : "_deposit") + ".png";
        } else {
            return null;
        }
    }

    public static String getPaymentItemImageUrl(PaymentItem paymentItem) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            StringBuilder imageUrl = new StringBuilder("payment/");
            // With an alias the image sits in a per-system folder, e.g. system 12 with alias card
            // gives payment/12/fund_p_card.png; without an alias it is payment/fund_p_12.png.
            if (!TextUtils.isEmpty(paymentItem.getAlias())) {
                imageUrl.append(paymentItem.getPaymentSystemId());
                imageUrl.append("/");
                imageUrl.append("fund_p_");
                imageUrl.append(paymentItem.getAlias());
                imageUrl.append(".png");
            } else {
                imageUrl.append("fund_p_");
                imageUrl.append(paymentItem.getPaymentSystemId());
                imageUrl.append(".png");
            }
            return generalConfig.getUrls().getImageUrl() + imageUrl;
        } else {
            return null;
        }
    }

    public static String getFundImageUrl(int fundId) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            return generalConfig.getUrls().getImageUrl() + "payment/fund_" + fundId + ".png";
        } else {
            return null;
        }
    }

    public static String getPaymentUrl() {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance != null) {
            return instance.getUrls().getPaymentUrl();
        }
        return null;
    }

    public static String getPlatformUrl() {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            Urls urls = generalConfig.getUrls();
            // Falls back not only when there is no config but also when urls is null or the
            // platform URL is empty.
            if (urls != null && !TextUtils.isEmpty(urls.getPlatformUrl())) {
                return urls.getPlatformUrl();
            }
        }
        return "https://webapi.provider-api.example/api/v1";
    }

    public static String getReferFriendUrl(Context context) {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance != null) {
            // The config only decides between a URL and null; the result is a fixed host, then the
            // currency short name, then the refer_a_friend_url string resource.
            instance.getUrls();
            return "https://playin.partner-site.example/" +
                    AppConfig.getCurrencyShortName() +
                    context.getResources().getString(R.string.refer_a_friend_url);

        }
        return null;
    }

    public static String getRulesUrl() {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            return generalConfig.getUrls().getRulesUrl();
        } else {
            // The fallback is derived by replacing every "sport" in the default origin with
            // "rules", so it follows that default host.
            return "https://sport.operator.example/".replace("sport", "rules");
        }
    }

    public static String getSportBackgroundUrl() {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            // Returns a template; the caller must fill the %d placeholder with String.format
            // before using it.
            return generalConfig.getUrls().getImageUrl() + "sport_bg/dm-mobile-bg-%d.jpg";
        } else {
            return null;
        }
    }

    public static String getTeamLogoUrl(int imageId) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            return generalConfig.getUrls().getImageUrl() + "team-logos/" + imageId + ".png";
        } else {
            return null;
        }
    }

    public static String getSuperTotoImageUrl(LotteryUnseenResponse superTotoResponse) {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            // Win type 1 picks the jackpot or the x10 image depending on isJackpot; any other win
            // type id is formatted into super_toto_<id>.png.
            if (superTotoResponse.getWinTypeID() == 1) {
                if (superTotoResponse.isJackpot()) {
                    return generalConfig.getUrls().getImageUrl() + "super_toto/super_toto_jackpot.png";
                } else {
                    return generalConfig.getUrls().getImageUrl() + "super_toto/super_toto_x10.png";
                }
            } else {
                return String.format(generalConfig.getUrls().getImageUrl() + "super_toto/super_toto_%d.png",
                        superTotoResponse.getWinTypeID());
            }
        } else {
            return null;
        }
    }

    public static String getWebApiUrl() {
        GeneralConfig generalConfig = AppSession.getInstance().getGeneralConfig();
        if (generalConfig != null) {
            Urls urls = generalConfig.getUrls();
            // Same fallback rule as getPlatformUrl; the default is the host getOrigin uses when
            // there is no config.
            if (urls != null && !TextUtils.isEmpty(urls.getWebApiUrl())) {
                return urls.getWebApiUrl();
            }
        }
        return "https://sport.operator.example/";
    }

    public static String getLastPathSegment(String urlString) {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return "";
        }
        // Example: path /a/b.html splits into "", "a" and "b.html", so b.html is returned; a
        // trailing slash adds no empty last segment because split drops trailing empty strings.
        String[] segments = url.getPath().split("/");
        // a path of only slashes splits into no segments
        if (segments.length == 0) {
            return "";
        }
        return segments[segments.length - 1];
    }

    public static String getWebSocketUrl() {
        GeneralConfig instance = AppSession.getInstance().getGeneralConfig();
        if (instance != null) {
            // A loaded config's value is returned as it is, even when null; the fixed fallback
            // applies only when there is no config.
            return instance.getUrls().getWebSocketUrl();
        }
        return "https://ws.provider-sports.example/bews/v1";
    }

    public static String getWhatsNewUrl(Context context) {
        // The what's-new string resource is a format string that receives 342 and the currency
        // short name as arguments.
        return context.getString(R.string.whats_new_url, Integer.valueOf(342), AppConfig.getCurrencyShortName());
    }
}
