/*
 * Maps sport ids to drawable icons, turns the session language into a numeric language id, and
 * reads a bundled JSON resource as text. All methods are static and keep no state beyond the two
 * sport constants and the language list.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.core.AppSession;
import com.loboki.sport.R;

public final class SportIconMapper {

    private static final int SOCCER = 1;
    private static final int BASKETBALL = 3;
    private static final List<String> LANGUAGES = Arrays.asList("en", "ru", "hy");

    /**
     * The sports the app has icons for.
     */
    public static List<Integer> getSportIds() {
        return Arrays.asList(SOCCER, BASKETBALL);
    }

    /**
     * The platform's id of the session language (en 1, ru 2, hy 3); another language counts as en.
     */
    public static int getLanguageId() {
        // indexOf gives -1 for a language not in the list (or null), which max raises to 0; e.g.
        // "ru" gives 1 + 1 = 2 and "de" gives 0 + 1 = 1.
        return Math.max(LANGUAGES.indexOf(AppSession.getInstance().getLanguage()), 0) + 1;
    }

    /**
     * Any id other than the two known sports falls back to the default icon.
     */
    public static int getIcon(int sportId) {
        switch (sportId) {
            case SOCCER:
                return R.drawable.sport_soccer;
            case BASKETBALL:
                return R.drawable.sport_basketball;
            default:
                return R.drawable.sport_default;
        }
    }

    /**
     * The translations bundled with the app (translations.json), or null when they cannot be read.
     */
    public static String getTranslationsJson() {
        // A missing resource gives a null stream, which try-with-resources does not try to close,
        // so the method returns null.
        try (InputStream stream = SportIconMapper.class.getResourceAsStream("/translations.json")) {
            return stream == null ? null : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
