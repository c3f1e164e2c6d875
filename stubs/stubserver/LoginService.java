// Part of the stand-in server (see StubServer): the login service under AppConfig.getBaseUrl().
// Reads the SOAP envelope WebService sends (method element, strXML packet) and answers MRRESP JSON
// computed from the users, tokens, recharges and enquiries it holds, seeded from login.json. The
// users' balances are the agents' only ones: DmrService's transfers draw on them.
package stubserver;

import static stubserver.StubServer.unescape;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

final class LoginService implements StubServer.Service {
  static final LoginService INSTANCE = new LoginService();

  private static final Set<String> METHODS =
      Set.of("DoLogin", "UpdateToken", "ForgotPassword", "Enquiry", "RechargeStatus", "LastRecharge");
  final Map<String, JSONObject> users = new HashMap<>();
  private final Map<String, String> tokens = new HashMap<>();
  private final List<JSONObject> recharges = new ArrayList<>();
  private final List<String> enquiries = new ArrayList<>();

  private LoginService() {
    try {
      JSONObject data = new JSONObject(Files.readString(Paths.get("stubs/stubserver/login.json")));
      JSONArray list = data.getJSONArray("users");
      for (int i = 0; i < list.length(); i++) users.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
      list = data.getJSONArray("recharges");
      for (int i = 0; i < list.length(); i++) recharges.add(list.getJSONObject(i));
    } catch (Exception e) {
      throw new IllegalStateException("login.json", e);
    }
  }

  /** The text of the first element of that name, unescaped; "" when there is none. */
  static String tag(String xml, String name) {
    Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
    return m.find() ? unescape(m.group(1)) : "";
  }

  private static String reply(int code, String message, Object... fields) throws Exception {
    JSONObject resp = new JSONObject().put("STCODE", code).put("STMSG", message);
    for (int i = 0; i < fields.length; i += 2) resp.put((String) fields[i], fields[i + 1]);
    return new JSONObject().put("MRRESP", resp).toString();
  }

  @Override
  public synchronized String handle(String path, String body) throws Exception {
    Matcher m = Pattern.compile("Body>\\s*<([A-Za-z_]+)").matcher(body);
    if (!m.find()) return null;
    String method = m.group(1);
    if (!METHODS.contains(method)) return null;
    String request = tag(body, "strXML");
    String packet = tag(request, "PACKET");
    String userId = tag(request, "UMOBILE");
    JSONObject user = users.get(userId);
    boolean signedIn = user != null && user.getString("password").equals(tag(request, "UPIN"));
    switch (method) {
      case "ForgotPassword":
        if (user == null) return reply(1, "User ID " + userId + " is not registered");
        String mobile = user.getString("mobile");
        // Nothing is sent or printed here, although the reply says an SMS went out, unlike
        // DmrService.otp, which prints each password it claims to send.
        return reply(0, "Your password has been sent by SMS to ******" + mobile.substring(mobile.length() - 4));
      case "Enquiry":
        String name = tag(packet, "NAME"), phone = tag(packet, "MOBILE");
        if (name.isEmpty() || tag(packet, "MESSAGE").isEmpty()) return reply(1, "Please fill in every field");
        if (!phone.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit mobile number");
        enquiries.add(packet);
        return reply(0, "Thank you " + name + ", your enquiry number is EN" + (1000 + enquiries.size())
            + ". We will call you on " + phone + ".");
      default:
        break;
    }
    if (!signedIn) return reply(1, "Invalid user id or password");
    String id = user.getString("id");
    switch (method) {
      case "DoLogin":
        String notice = user.optString("notice");
        return reply(0, notice.isEmpty() ? "Welcome " + user.getString("name") : notice,
            "PROMPT", notice.isEmpty() ? 0 : 1, "TOKEN", tokens.getOrDefault(id, ""), "LEVEL", user.getInt("level"),
            "SMSPIN", user.getString("smsPin"), "STATEID", user.getInt("stateId"), "CITY", user.getString("city"),
            "PINCODE", user.getString("pincode"), "BALANCE", user.getString("balance"),
            "DISCOUNT", user.getString("discount"), "OS", user.getString("os"));
      case "UpdateToken":
        String token = tag(packet, "TOKEN");
        if (token.isEmpty()) return reply(1, "No token given");
        tokens.put(id, token);
        return reply(0, "Token updated", "TOKEN", token);
      case "RechargeStatus":
        String number = tag(packet, "MOBILENO");
        for (int i = recharges.size() - 1; i >= 0; i--) {
          JSONObject r = recharges.get(i);
          if (r.getString("user").equals(id) && r.getString("mobile").equals(number)) {
            return reply(0, "Recharge of Rs " + r.getString("amount") + " on " + number + " (" + r.getString("operator")
                + "), Trn ID " + r.getString("id") + ": " + r.getString("status"));
          }
        }
        return reply(1, "No recharge found for " + number);
      case "LastRecharge":
        JSONArray list = new JSONArray();
        for (int i = recharges.size() - 1; i >= 0; i--) {
          JSONObject r = recharges.get(i);
          if (r.getString("user").equals(id)) {
            list.put(new JSONObject().put("TRNID", r.getString("id")).put("DATE", r.getString("date"))
                .put("MOBILE", r.getString("mobile")).put("OPERATOR", r.getString("operator"))
                .put("AMOUNT", r.getString("amount")).put("STATUS", r.getString("status")));
          }
        }
        return reply(0, list.length() + " transactions", "TRNLIST", list);
      default:
        throw new IllegalStateException(method);
    }
  }
}
