// Stand-in for the networking library's entry point (com.androidnetworking.AndroidNetworking): post
// starts a POST request.
// When the system property "stub.server" is set, the url's scheme and host go to it; characters
// a url can't hold (spaces, line breaks, braces, non-ASCII) are percent-encoded, the rest kept.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.PostRequestBuilder post(String url) {
        String server = System.getProperty("stub.server");
        int start = url.indexOf("://");
        if (server != null && !server.isEmpty() && start > 0) {
            int end = start + 3;
            while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') end++;
            url = server.replaceAll("/+$", "") + url.substring(end);
        }
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            if (b > ' ' && b < 0x7f && "\"<>{}|\\^`".indexOf(b) < 0) out.append((char) b);
            else out.append(String.format("%%%02X", b & 0xff));
        }
        return new ANRequest.PostRequestBuilder(out.toString());
    }
}
