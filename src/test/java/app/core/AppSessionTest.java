/*
 * Robolectric tests of the AppSession singleton: translation and placeholder formatting, settings
 * stored through Preferences and read back by loadSession, and lookups of exchangers and document
 * types. Because the instance is shared across tests, each test first resets the state it depends
 * on, such as translations or exchangers.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvetia.totogaming.model.rest.data.request.account.payment.ExchangerType;
import com.selvetia.totogaming.model.rest.data.response.account.registration.DocumentTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.util.JsonConverter;
import app.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    private final AppSession session = AppSession.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void translatesThroughTheBundledTranslationsAndFillsPlaceholders() {
        // With translations cleared, translate still maps "Total" to "Over/Under", returns unknown
        // keys unchanged and turns null into an empty string.
        session.setTranslations(null);
        assertEquals("Over/Under", session.translate("Total"));
        assertEquals("no such key", session.translate("no such key"));
        assertEquals("", session.translate(null));
        assertEquals("a of b", AppSession.formatWithList("{0} of {1}", Arrays.asList("a", "b")));
        // A null list leaves the placeholders in place, while a null array element is written as
        // an empty string.
        assertEquals("{0} of {1}", AppSession.formatWithList("{0} of {1}", null));
        assertEquals("a of ", AppSession.formatWithArray("{0} of {1}", new Object[]{"a", null}));
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void settingsPersistAndLoadSessionReadsThemBack() {
        // The language is written straight into Preferences, but the country comes from the device
        // locale that the fr-rCA qualifier sets, hence "CA".
        Preferences.putString(context, "language_iso_code_key", "hy");
        session.setGuestMode(context, 1);
        session.setOddFormat(context, 2);
        session.saveLoginOption(context, 3);
        session.saveQuickLoginConfigured(context, true);
        session.loadSession(context);
        // The default 0 is not used because setOddFormat has already stored 2.
        session.loadOddFormat(context, 0);
        assertEquals("hy", session.getLanguage());
        assertEquals("CA", session.getCountry());
        assertTrue(session.isGuestModeOn());
        assertEquals("True", session.getGuestModeText());
        assertEquals(2, session.getOddFormat());
        assertEquals(3, session.getLoginOption(context));
        assertTrue(session.isQuickLoginConfigured(context));

        AppSession.clearGuestMode(context);
        session.clearLoginOptions(context);
        session.loadSession(context);
        // After clearing, guest mode is neither on nor off, and its text falls back to "False".
        assertFalse(session.isGuestModeOn() || session.isGuestModeOff());
        assertEquals("False", session.getGuestModeText());
        assertFalse(session.hasLoginOption(context));
        assertFalse(session.isQuickLoginConfigured(context));
    }

    @Test
    public void exchangersAnswerByPaymentSystemAndDocumentTypesByName() throws Exception {
        List<ExchangerType> exchangers = JsonConverter.getMapper().readValue(
                "[{\"paymentSystemId\":647,\"tag\":\"X\",\"tagNumber\":7}]", new TypeReference<List<ExchangerType>>() {
                });
        session.setExchangers(null);
        // With no exchanger list, id 12 is still available but 647 is not. Once the list holds 647
        // it becomes available and findable, 12 stays unfindable, and the tag joins tag and
        // tagNumber: "X" and 7 give "X7".
        assertTrue(session.isExchangerAvailable(12));
        assertFalse(session.isExchangerAvailable(647));
        session.setExchangers(exchangers);
        assertTrue(session.isExchangerAvailable(647));
        assertEquals(647, session.getExchanger(647).getPaymentSystemId());
        assertNull(session.getExchanger(12));
        assertEquals("X7", session.getExchangerTag());

        session.setDocumentTypes(JsonConverter.getMapper().readValue("[{\"id\":4,\"name\":\"Passport\"}]",
                new TypeReference<List<DocumentTypes>>() {
                }));
        assertEquals("Passport", session.getDocumentTypeName(4));
        // An unknown document type id gives an empty string, not null.
        assertEquals("", session.getDocumentTypeName(5));
    }
}
