/*
 * Stand-in for Fabric's HttpRequest (part of the Crashlytics/Fabric SDK, which is not available):
 * only its Base64 helper, which EncryptionHelper uses to derive keys, so it is real Base64 of the
 * text's UTF-8 bytes.
 */
package io.fabric.sdk.android.services.network;

import java.nio.charset.StandardCharsets;

public class HttpRequest {

    public static class Base64 {

        public static String encode(String string) {
            return java.util.Base64.getEncoder().encodeToString(string.getBytes(StandardCharsets.UTF_8));
        }
    }
}
