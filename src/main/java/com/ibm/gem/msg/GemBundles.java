/*
 * Resolves localized message text from a fixed set of named resource bundles, and turns message
 * IDs found in text into help links. Callers either pass a prefixed key, whose first four
 * characters choose the bundle through getBundle, or pass a Bundle directly, which uses the
 * session's effective locale unless one is given. Failed lookups never throw: the prefixed-key and
 * default variants return formatted fallback text, while the plain Bundle variant returns null.
 */
package com.ibm.gem.msg;

import com.ibm.evo.msg.Bundles;
import com.ibm.evo.msg.Bundles.Bundle;
import com.ibm.evo.util.UserSession;
import com.ibm.gem.constants.GemMessageConstants;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GemBundles {
  public static Bundle Global = new Bundle("com.ibm.gem.msg.Global");

  public static Bundle Export = new Bundle("com.ibm.gem.msg.Export");

  public static Bundle Monitor = new Bundle("com.ibm.gem.msg.Monitor");

  public static Bundle Pods = new Bundle("com.ibm.gem.msg.Pods");

  public static Bundle Pools = new Bundle("com.ibm.gem.msg.Pools");

  public static Bundle Volumes = new Bundle("com.ibm.gem.msg.Volumes");

  public static Bundle Hosts = new Bundle("com.ibm.gem.msg.Hosts");

  public static Bundle Settings = new Bundle("com.ibm.gem.msg.Settings");

  public static Bundle Enum = new Bundle("com.ibm.gem.msg.Enum");

  public static Bundle Users = new Bundle("com.ibm.gem.msg.Users");
  
  public static Bundle Tasks = new Bundle("com.ibm.gem.msg.Tasks");

  public static Bundle ESS = new Bundle("com.ibm.gem.msg.f2c_EssniMessageResources_1tcpp4");
  
  /**
   * Fallback template in which {0} is filled with the key that failed.
   */
  private static String DEFAULT_TEXT = "Could not retrieve resource with key ({0}) from resource file";

  /**
   * Returns null for any prefix other than the two constants, so the prefixed-key overloads only
   * resolve global and ESS keys.
   */
  private static Bundle getBundle(String key) {
    Bundle bundle = null;
    // bundle type is found in the first message code word
    if (key.equals(GemMessageConstants.GLB)) {
      bundle = Global;
    } else if (key.equals(GemMessageConstants.ESS)) {
      bundle = ESS;
    }
    return bundle;
  }

  public static Locale getLocale() {
    return UserSession.getEffectiveLocale();
  }

  public static String decorateInfoCenterMessageLinks(String text) {
    // If text is null then initialize it
    if (text == null) text = "";

    // Scan the text for the message ID
    Pattern p = Pattern.compile("CM\\S+\\d{5}[IWE]+");
    // Greedy \S+ backtracks so each match ends in five digits and one or more of I, W or E; in
    // "see CMUN12345E now" the match is CMUN12345E.
    Matcher m = p.matcher(text);
    StringBuffer sb = new StringBuffer();

    while (m.find()) {
      String found = text.substring(m.start(), m.end());
      String link = "/help/topic/com.ibm.storage.DS8000.msg/msg_" + found + ".html";
      // Each match is replaced in place by an anchor that opens its help page in a new window,
      // with the ID kept as the link text; appendTail then copies the text after the last match.
      m.appendReplacement(sb, "<a target=\"_blank\" href=\"" + link + "\">" + found + "</a>");
    }
    m.appendTail(sb);

    return sb.toString();
  }
  
  public static String decorateInfoCenterMessageLinksForLogin(String text) {
    // If text is null then initialize it
    if (text == null) text = "";

    // Scan the text for the message ID
    Pattern p = Pattern.compile("CM\\S+\\d{5}[IWE]+");
    Matcher m = p.matcher(text);
    // Remove the message IDs from the text
    String errorMessage = m.replaceAll("");
    m.reset();
    StringBuffer sb = new StringBuffer(errorMessage);
    
    while (m.find()) {
      String found = text.substring(m.start(), m.end());
      if (!found.equals("CMUN80020E") && !found.equals("CMUN80023E")) {
        // No Read More link for the two excluded message IDs
        String link = "/help/topic/com.ibm.storage.DS8000.msg/msg_" + found + ".html";
        // One read-more link per eligible match is appended after the stripped message, so a
        // message with two eligible IDs ends with two links in match order.
        sb.append("&nbsp;&nbsp;<a target=\"_blank\" href=\"" + link + "\">" + getString(GemBundles.Global, "global.login.readMore") + "</a>");
      }
    }

    return sb.toString();
  }

  public static String encodeHTML(String text) {
    if (text != null) {
      // Ampersands are escaped first, because escaping them later would turn the & of every entity
      // added here into &amp;. Null input is returned as null.
      return text.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("%", "&#37;").replaceAll("\u00a0", "&nbsp;");
    } else {
      return text;
    }
  }

  public static String getString(String key) {
    String message;
    try {
      // Determine bundle and trim prefix from key
      String bundleKey = key.substring(0, 4);
      String stringKey = key.substring(4);
      Bundle bundle = getBundle(bundleKey);
      message = Bundles.getString(bundle, stringKey);
    } catch (Exception e) {
      Object[] keyArgs = { key };
      message = MessageFormat.format(DEFAULT_TEXT, keyArgs);
    }
    return message;
  }
  
  public static String getString(String key, Object[] inserts) {
    String message;

    try {
      // Determine bundle and trim prefix from key
      String bundleKey = key.substring(0, 4);
      String stringKey = key.substring(4);
      Bundle bundle = getBundle(bundleKey);
      message = Bundles.getString(bundle, stringKey, inserts);
    } catch (Exception e) {
      Object[] keyArgs = { key };
      message = MessageFormat.format(DEFAULT_TEXT, keyArgs);
    }
    return message;
  }

  public static String getString(String key, Object arg1) {
    Object[] inserts = { arg1 };
    return getString(key, inserts);
  }

  public static String getString(String key, Object arg1, Object arg2) {
    Object[] inserts = { arg1, arg2 };
    return getString(key, inserts);
  }
  
  public static String getString(String key, Object arg1, Object arg2, Object arg3) {
    Object[] inserts = { arg1, arg2, arg3 };
    return getString(key, inserts);
  }

  public static String getString(Bundle bundle, Locale locale, String key, Object... arguments) {
    String message = null;
    try {
      // Any exception is swallowed and leaves null, which getStringWithDefault treats as the
      // signal to substitute a default.
      message = Bundles.getString(bundle, locale, key, arguments);
    } catch (Exception e) {
    }
    return message;
  }

  public static String getString(Bundle bundle, String key, Object... arguments) {
    return getString(bundle, UserSession.getEffectiveLocale(), key, arguments);
  }

  public static String getStringWithDefault(Bundle bundle, Locale locale, String key, String defaultStr, Object... arguments) {

    String message = getString(bundle, locale, key, arguments);

    if (message == null) {
      // An explicit default wins; otherwise the fallback names the key, so this method never
      // returns null.
      message = defaultStr != null ? defaultStr : MessageFormat.format(DEFAULT_TEXT, key);
    }

    return message;
  }

  public static String getStringWithDefault(Bundle bundle, String key, Object... arguments) {
    return getStringWithDefault(bundle, UserSession.getEffectiveLocale(), key, null, arguments);
  }

  public static String getStringWithDefault(Bundle bundle, String key, String defaultStr, Object... arguments) {
    return getStringWithDefault(bundle, UserSession.getEffectiveLocale(), key, defaultStr, arguments);
  }
  
  public static String getStringWithEnum(Enum<?> e, String defaultStr) {
    // Builds the key from the canonical class name, which uses dots for nested types, plus the
    // constant name, so constant FOO of a.Outer.Inner looks up a.Outer.Inner.FOO.
    return getStringWithDefault(GemBundles.Enum, e.getClass().getCanonicalName() + "." + e.name(), defaultStr);
  }
}
