/*
 * Holds the app-wide session state in one eagerly created singleton: language, odd format, guest
 * mode, country, user data, general config, exchangers, translations, document types and bonus
 * rules. Most setters keep their value only in memory. Odd format, guest mode, login option, the
 * quick-login flag and the hidden-features animation are also written to Preferences under fixed
 * keys. loadSession and loadOddFormat read stored values back, so they need to run before the
 * matching getters are relied on. Lookups such as translate, getExchanger and getDocumentTypeName
 * search the cached lists and maps, and fall back to the input text, null or an empty string when
 * nothing matches.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.selvetia.totogaming.model.rest.data.request.account.payment.ExchangerType;
import com.selvetia.totogaming.model.rest.data.response.account.UserData;
import com.selvetia.totogaming.model.rest.data.response.account.balance.UserBalanceDetails;
import com.selvetia.totogaming.model.rest.data.response.account.registration.DocumentTypes;
import com.selvetia.totogaming.model.rest.data.response.bet.bonus.BonusRule;
import com.selvetia.totogaming.model.rest.data.response.config.GeneralConfig;

import app.util.CollectionUtils;
import app.util.JsonConverter;
import app.util.LocaleUtils;
import app.util.Preferences;
import app.util.SportIconMapper;

import payment.PaymentSystems;

import features.HiddenFeaturesAnimation;

import java.util.List;
import java.util.Map;

public final class AppSession {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static final AppSession instance = new AppSession();
    private int oddFormat;
    private String language;

    private GeneralConfig generalConfig;

    private List<ExchangerType> exchangers;

    private Map<String, String> translations;

    private List<DocumentTypes> documentTypes;

    private List<BonusRule> bonusRules;

    /**
     * Only loadSession fills this, so getCountry returns an empty string until then.
     */
    private String country = "";

    /**
     * parseGuestMode(-1) keeps -1, so guest mode starts as neither on (1) nor off (0) until
     * loadSession or setGuestMode replaces it.
     */
    private int guestMode = parseGuestMode(-1);
    private HiddenFeaturesAnimation hiddenFeaturesAnimation = new HiddenFeaturesAnimation();

    private UserData user;

    private AppSession() {
    }

    /**
     * Removes only the stored flag; the instance's in-memory guestMode keeps its value until
     * loadSession or setGuestMode runs.
     */
    public static void clearGuestMode(Context context) {
        Preferences.remove(context, "is_guest_mode");
    }

    /**
     * Translates text, then fills at most the {0} and {1} placeholders from the list; any further
     * values are ignored. Each value used must be a CharSequence, and a translation containing {1}
     * needs at least two values. For example "Won {0} of {1}" with ["3", "5"] gives "Won 3 of 5".
     */
    public static String formatWithList(String text, List<Object> values) {

        String translation = AppSession.getInstance().translate(text);
        if (values == null || values.isEmpty()) {
            return translation;
        }
        if (translation.contains("{0}")) {
            translation = translation.replace("{0}", (CharSequence) values.get(0));
        }
        if (translation.contains("{1}")) {
            translation = translation.replace("{1}", (CharSequence) values.get(1));
        }
        return translation;
    }

    /**
     * Fills placeholders the same way as formatWithList, except that a null second value is
     * replaced by an empty string.
     */
    public static String formatWithArray(String text, Object[] values) {

        String translation = AppSession.getInstance().translate(text);
        if (values == null || values.length == 0) {
            return translation;
        }
        if (translation.contains("{0}")) {
            translation = translation.replace("{0}", (CharSequence) values[0]);
        }
        if (translation.contains("{1}")) {
            CharSequence char1 = (CharSequence) values[1];
            translation = translation.replace("{1}", char1 == null ? "" : char1);
        }
        return translation;
    }

    /**
     * Falls back to 0 when no user is set.
     */
    public static int getCurrencyRounding() {
        if (getInstance().getUser() != null) {
            return getInstance().getUser().getCurrencyRounding();
        }
        return 0;
    }

    /**
     * Without a user, the currency name defaults to "USD".
     */
    public static String getCurrencyShortName() {
        UserData userData  = getInstance().getUser();
        return userData != null ? userData.getCurrencyShortName() : "USD";
    }

    public static AppSession getInstance() {
        return instance;
    }

    /**
     * Returns null when no user is set, so callers must check.
     */
    public static UserBalanceDetails getUserBalanceDetails() {
        if (getInstance().getUser() != null) {
            return getInstance().getUser().getUserBalanceDetails();
        }
        return null;
    }

    /**
     * The unset value -1 counts as neither on nor off, so isGuestModeOff and isGuestModeOn can
     * both be false.
     */
    public boolean isGuestModeOff() {
        return guestMode == 0;
    }

    public boolean isGuestModeOn() {
        return guestMode == 1;
    }

    public String getGuestModeText() {
        if (guestMode == 1) {
            return "True";
        }
        return "False";
    }

    /**
     * Clears both keys together, so hasLoginOption and isQuickLoginConfigured both report the
     * unconfigured state afterwards.
     */
    public void clearLoginOptions(Context context) {
        Preferences.remove(context, "login_option_key");
        Preferences.remove(context, "has_quick_login_configured_key");
    }

    /**
     * Only persists the given object as JSON; the in-memory value changes only through
     * setHiddenFeaturesAnimation.
     */
    public void saveHiddenFeaturesAnimation(Context context, HiddenFeaturesAnimation hiddenFeaturesAnimation) {
        String json = JsonConverter.toJson(hiddenFeaturesAnimation);
        Preferences.putString(context, "hidden_features_animation_key", json);
    }

    public void setHiddenFeaturesAnimation(HiddenFeaturesAnimation hiddenFeaturesAnimation) {
        this.hiddenFeaturesAnimation = hiddenFeaturesAnimation;
    }

    /**
     * Updates memory and Preferences together, so a later loadSession reads back the same value.
     */
    public void setGuestMode(Context context, int guestMode) {
        this.guestMode = guestMode;
        Preferences.putInt(context, "is_guest_mode", guestMode);
    }

    public void setDocumentTypes(List<DocumentTypes> documentTypes) {
        this.documentTypes = documentTypes;
    }

    public void setBonusRules(List<BonusRule> bonusRules) {
        this.bonusRules = bonusRules;
    }

    public void setOddFormat(Context context, int oddFormat) {
        this.oddFormat = oddFormat;
        Preferences.putInt(context, "odd_format_key", oddFormat);
    }

    /**
     * Reads the value saved by setOddFormat, using defaultOddFormat when nothing has been stored
     * yet.
     */
    public void loadOddFormat(Context context, int defaultOddFormat) {
        this.oddFormat = Preferences.getInt(context, "odd_format_key", defaultOddFormat);
    }

    public void setExchangers(List<ExchangerType> exchangers) {
        this.exchangers = exchangers;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

    public void saveQuickLoginConfigured(Context context, boolean isConfigured) {
        Preferences.putBoolean(context, "has_quick_login_configured_key", isConfigured);
    }

    public void setLanguage(String languageCode) {
        this.language = languageCode;
    }

    public void saveLoginOption(Context context, int loginOption) {
        Preferences.putInt(context, "login_option_key", loginOption);
    }

    public void setTranslations(Map<String, String> translations) {
        this.translations = translations;
    }

    public void setUser(UserData user) {
        this.user = user;
    }

    /**
     * Payment systems that PaymentSystems does not know always count as available. A known one
     * needs an exchanger with the same payment system id, so none is available before
     * setExchangers supplies a list.
     */
    public boolean isExchangerAvailable(int paymentSystemId) {
        if (!PaymentSystems.isKnown(paymentSystemId)) {
            return true;
        }
        if (exchangers == null) {
            return false;
        }
        for (ExchangerType type: exchangers) {
            if (type.getPaymentSystemId() == paymentSystemId) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLoginOption(Context context) {
        return Preferences.contains(context, "login_option_key");
    }

    public HiddenFeaturesAnimation getHiddenFeaturesAnimation() {
        return hiddenFeaturesAnimation;
    }

    public List<DocumentTypes> getDocumentTypes() {
        return this.documentTypes;
    }

    public List<BonusRule> getBonusRules() {
        return this.bonusRules;
    }

    /**
     * Returns an empty string for null input, otherwise the mapped value, or the text itself when
     * there is no entry. On first use with no map set, the map is parsed from the JSON that
     * SportIconMapper supplies and stored, so later calls reuse it.
     */
    public String translate(String text) {
        if (text == null) {
            return "";
        }
        if (translations == null) {
            Map<String, String> translationsMap = CollectionUtils.parseStringMap(SportIconMapper.getTranslationsJson());
            AppSession.getInstance().setTranslations(translationsMap);
        }
        // Guards the case where parsing left the map null.
        String translatedText = translations == null ? null : translations.get(text);
        return translatedText == null ? text : translatedText;
    }

    public int getOddFormat() {
        return oddFormat;
    }

    /**
     * Linear search by id; it returns an empty string both when the list is empty or unset and
     * when no id matches.
     */
    public String getDocumentTypeName(long documentTypeId) {
        if (CollectionUtils.isListEmpty(documentTypes)) return "";
        for (DocumentTypes docType : documentTypes) {
            if (docType.getId() == documentTypeId) {
                return docType.getName();
            }
        }
        return "";
    }

    /**
     * Joins the tag and tag number of the first exchanger only; tag "X" with number 2 gives "X2".
     */
    public String getExchangerTag() {
        if (CollectionUtils.isListEmpty(exchangers)) return  "";
        return exchangers.get(0).getTag() + exchangers.get(0).getTagNumber();
    }

    /**
     * Unlike isExchangerAvailable, an unknown payment system yields null here instead of a
     * positive answer.
     */
    public ExchangerType getExchanger(int paymentSystemId) {
        boolean isKnown = PaymentSystems.isKnown(paymentSystemId);
        if (exchangers == null || !isKnown) {
            return null;
        }
        for (ExchangerType exchanger: exchangers) {
            if (exchanger.getPaymentSystemId() == paymentSystemId) {
                return exchanger;
            }
        }
        return null;
    }

    public List<ExchangerType> getExchangers() {
        return exchangers;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public String getLanguage() {
        // Falls back to "en" while the language is null or empty.
        return !TextUtils.isEmpty(this.language) ? language : "en";
    }

    /**
     * Returns 0 when no option has been saved; hasLoginOption tells that case apart from a saved
     * 0.
     */
    public int getLoginOption(Context context) {
        return Preferences.getInt(context, "login_option_key", 0);
    }

    public Map<String, String> getTranslations() {
        return translations;
    }

    public String getCountry() {
        return country;
    }

    public UserData getUser() {
        return user;
    }

    public boolean isQuickLoginConfigured(Context context) {
        return Preferences.getBoolean(context, "has_quick_login_configured_key", false);
    }

    /**
     * Restores the language (default "en"), the guest mode (default -1) and the upper-cased
     * country code. LocaleUtils must return a non-null code, or toUpperCase fails.
     */
    public void loadSession(Context context) {
        language = Preferences.getString(context, "language_iso_code_key", "en");
        guestMode = readGuestMode(context);
        country = LocaleUtils.getCountryCode(context).toUpperCase();
    }

    private int readGuestMode(Context context) {
        // The stored value is returned as it is, without going through parseGuestMode.
        return Preferences.getInt(context, "is_guest_mode", -1);
    }

    // -1 and 1 are kept as they are, any other value becomes 0
    private int parseGuestMode(int guestMode) {
        switch (guestMode) {
            case -1:
            case 1:
                return guestMode;
            default:
                return 0;
        }
    }
}
