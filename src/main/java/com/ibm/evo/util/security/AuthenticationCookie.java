package com.ibm.evo.util.security;

import com.ibm.evo.util.IUserAuthInfo;
import com.ibm.evo.util.log.EvoLogger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The authentication ticket cookie "_auth": the user name, the client address and the expiry
 * time, signed with HMAC-SHA256 under a random key kept in a file of the folder given.
 */
public final class AuthenticationCookie {

    public static final String COOKIE_NAME = "_auth";

    static final String KEY_FILE_NAME = "auth-ticket.key";
    private static final String ALGORITHM = "HmacSHA256";
    private static final String ENCODING = "US-ASCII";
    private static final FileAttribute<?> OWNER_ONLY =
            PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"));

    private AuthenticationCookie() {
    }

    /**
     * Adds the ticket cookie for the user to the response, valid for the given minutes. When the
     * key file can't be read or written the error is logged and no cookie is set.
     */
    public static void create(HttpServletRequest request, HttpServletResponse response, IUserAuthInfo ua,
            int validityMinutes, File keyDir) throws UnsupportedEncodingException {
        // Long arithmetic: 30 minutes gives now plus 1,800,000 ms.
        long expires = System.currentTimeMillis() + validityMinutes * 60000L;
        // String.valueOf turns a null name or address into "null". URL-encoding keeps "&" out of
        // the fields, so the three parts split unambiguously.
        String ticket = URLEncoder.encode(String.valueOf(ua.getUsername()), "UTF-8") + "&"
                + URLEncoder.encode(String.valueOf(ua.getIp()), "UTF-8") + "&" + expires;
        String value;
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(getKey(keyDir), ALGORITHM));
            // After URL-encoding the ticket is plain ASCII, so US-ASCII bytes lose nothing.
            byte[] signature = mac.doFinal(ticket.getBytes(ENCODING));
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            // The value is base64url(ticket) "." base64url(signature), unpadded. It has no "+",
            // "/" or "=", so it needs no quoting in a cookie.
            value = base64.encodeToString(ticket.getBytes(ENCODING)) + "." + base64.encodeToString(signature);
        } catch (IOException | GeneralSecurityException e) {
            EvoLogger.getLogger().logException(e, "Could not sign the authentication ticket");
            return;
        }
        Cookie cookie = new Cookie(COOKIE_NAME, value);
        cookie.setPath("/");
        // The browser lifetime matches the signed expiry time.
        cookie.setMaxAge(validityMinutes * 60);
        cookie.setHttpOnly(true);
        // Marked secure only when the request came over HTTPS, so plain-HTTP requests still get
        // the cookie.
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
    }

    /** Tells the browser to drop the ticket cookie. */
    public static void remove(HttpServletResponse response) {
        Cookie cookie = new Cookie(COOKIE_NAME, "");
        // The path must be the one create used, or the browser keeps the cookie.
        cookie.setPath("/");
        cookie.setMaxAge(0);
        response.addCookie(cookie);
    }

    /** The signing key of the folder, made (32 random bytes, owner-only) on first use. */
    private static synchronized byte[] getKey(File keyDir) throws IOException {
        // The method is synchronized so threads of this JVM cannot make two keys. Another process
        // making the file at the same time is handled by FileAlreadyExistsException.
        File keyFile = new File(keyDir, KEY_FILE_NAME);
        if (!keyFile.isFile()) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            Files.createDirectories(keyDir.toPath());
            try {
                // Permissions are applied as the file is created. File systems without POSIX
                // attributes reject this with UnsupportedOperationException.
                Files.createFile(keyFile.toPath(), OWNER_ONLY);
                Files.write(keyFile.toPath(), key);
            } catch (FileAlreadyExistsException e) {
                // made meanwhile by another process; read it below
            }
        }
        // The key is read back even when just written, so every caller uses what the file holds.
        return Files.readAllBytes(keyFile.toPath());
    }
}
