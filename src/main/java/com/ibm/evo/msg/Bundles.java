package com.ibm.evo.msg;

import com.ibm.evo.util.UserSession;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Message lookup in resource bundles. A missing bundle or key throws MissingResourceException.
 */
public final class Bundles {

    /** A resource bundle, named by its base name. */
    public static class Bundle {

        private static final ResourceBundle.Control NO_FALLBACK =
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

        private final String baseName;

        public Bundle(String baseName) {
            this.baseName = baseName;
        }

        /** The bundle for the locale, falling back to the base bundle (not the JVM's locale). */
        ResourceBundle getBundle(Locale locale) {
            // Looked up with Bundle's class loader, not the caller's.
            return ResourceBundle.getBundle(baseName, locale, Bundle.class.getClassLoader(), NO_FALLBACK);
        }
    }

    private Bundles() {
    }

    /** The message in the locale of the current session. */
    public static String getString(Bundle bundle, String key, Object... args) {
        return getString(bundle, UserSession.getEffectiveLocale(), key, args);
    }

    /**
     * The message for key in the locale; when arguments are given it is a MessageFormat pattern
     * filled with them.
     */
    public static String getString(Bundle bundle, Locale locale, String key, Object... args) {
        String text = bundle.getBundle(locale).getString(key);
        if (args == null || args.length == 0) {
            return text;
        }
        // Without arguments the text is returned as written, quotes and braces included. With
        // arguments it is a MessageFormat pattern, so a literal quote must be doubled.
        return new MessageFormat(text, locale).format(args);
    }
}
