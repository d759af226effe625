package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class SportIconMapper {

    /**
     * The translations bundled with the app (translations.json), or null when they cannot be read.
     */
    public static String getTranslationsJson() {
        try (InputStream stream = SportIconMapper.class.getResourceAsStream("/translations.json")) {
            return stream == null ? null : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
