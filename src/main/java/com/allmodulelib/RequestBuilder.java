/*
 * Request packets are built as plain strings: packetFor writes the header and appends each
 * name-value pair as an element, escaping only the text. The wrappers choose field names per
 * request kind, and all but the login packet take the user from WebService at call time.
 */
package com.allmodulelib;

/** Builds the XML packets the services read: an MRREQ element holding the request type, the
 *  signed-in user's id and password, and the request's fields. */
public class RequestBuilder {

    static String escape(String value) {
        // & is replaced first, so the "&" of a new "&lt;" is not escaped again; quotes stay as
        // they are, which element text allows.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A packet of the given type signed by the user WebService holds; fields are name, value pairs. */
    public static String packet(String type, String... fields) {
        return packetFor(type, WebService.userId, WebService.password, fields);
    }

    static String packetFor(String type, String userId, String password, String... fields) {
        // E.g. type "RST", user "u", pin "p" and ("MOBILENO", "98") give
        // <MRREQ><REQTYPE>RST</REQTYPE><UMOBILE>u</UMOBILE><UPIN>p</UPIN><MOBILENO>98</MOBILENO></MRREQ>.
        StringBuilder sb = new StringBuilder("<MRREQ><REQTYPE>").append(escape(type)).append("</REQTYPE><UMOBILE>")
                .append(escape(userId)).append("</UMOBILE><UPIN>").append(escape(password)).append("</UPIN>");
        // fields holds name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name. Names are written unescaped, so they must be valid tag names.
        for (int i = 0; i < fields.length; i += 2) {
            sb.append('<').append(fields[i]).append('>').append(escape(fields[i + 1])).append("</").append(fields[i]).append('>');
        }
        return sb.append("</MRREQ>").toString();
    }

    public static String buildLoginRequest(String userId, String password, String device, String osVersion,
                                           String appVersion, int newDevice) {
        // Uses the given id and password rather than WebService's, as those are set only once the
        // login succeeds; newDevice is sent as its decimal text.
        return packetFor("LGN", userId, password, "DEVICE", device, "OSVER", osVersion, "APPVER", appVersion,
                "NEWDEVICE", String.valueOf(newDevice));
    }

    public static String enrollRequest(String type, String mobile, String firstName, String lastName, String address1,
                                       String address2, String address3, String pincode, String city, String state) {
        return packet(type, "MOBILENO", mobile, "FNAME", firstName, "LNAME", lastName, "ADD1", address1,
                "ADD2", address2, "ADD3", address3, "PINCODE", pincode, "CITY", city, "STATE", state);
    }

    public static String mobileOtpRequest(String type, String mobile, String otp) {
        return packet(type, "MOBILENO", mobile, "OTP", otp);
    }

    public static String mobileRequest(String type, String mobile) {
        return packet(type, "MOBILENO", mobile);
    }

    public static String recipientOtpRequest(String type, String customerNo, String recipientId, String otp) {
        return packet(type, "CNO", customerNo, "RNO", recipientId, "OTP", otp);
    }

    public static String recipientRequest(String type, String customerNo, String recipientId) {
        return packet(type, "CNO", customerNo, "RNO", recipientId);
    }

    public static String transactionRequest(String type, String amount, int mode, String customerNo, String recipientNo,
                                            String longitude, String latitude, String accuracy) {
        return packet(type, "AMOUNT", amount, "MODE", String.valueOf(mode), "CNO", customerNo, "RNO", recipientNo,
                "LONGITUDE", longitude, "LATITUDE", latitude, "ACCURACY", accuracy);
    }
}
