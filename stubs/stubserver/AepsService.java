// Part of the stand-in server (see StubServer): the AEPS module's services. AEPS1Service.ashx
// (NPWAPI and NPWAPIWH) answers Method 1/101 (bank lists) and, from the Base64 CData JSON,
// 2-5 (AEPS transactions), 7 (add a settlement account), 8/9 (settlement charge / settlement) and
// 10/11 (agent 2FA); AppService.asmx (SOAP) answers the agent's accounts, a transaction's record,
// the AEPS, credit card and utility reports and session close. Agents (with their card and utility
// payments), banks, customers and charges are seeded from aeps.json.
package stubserver;

import static stubserver.StubServer.money;
import static stubserver.StubServer.unescape;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

final class AepsService implements StubServer.Service {
  static final AepsService INSTANCE = new AepsService();
  private static final String[] TYPES = {"", "", "Cash Withdraw", "Balance Enquiry", "Mini Statement", "Aadhaar Pay"};
  private JSONObject data;
  private final Map<String, JSONObject> transactions = new LinkedHashMap<>();
  private final Map<String, String> owners = new HashMap<>();
  private final Set<String> closedSessions = new HashSet<>();
  private int next = 1001;

  @Override
  public synchronized String handle(String path, String body) throws Exception {
    if (data == null) data = new JSONObject(Files.readString(Path.of("stubs/stubserver/aeps.json")));
    if (path.contains("AppService.asmx")) return soap(body);
    Map<String, String> query = new HashMap<>();
    for (String pair : path.substring(path.indexOf('?') + 1).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
    }
    String method = query.getOrDefault("Method", "");
    if (method.equals("1") || method.equals("101")) {
      JSONArray banks = new JSONArray();
      JSONArray all = data.getJSONArray("banks");
      for (int i = 0; i < all.length(); i++) {
        JSONObject bank = all.getJSONObject(i);
        banks.put(new JSONObject().put(method.equals("1") ? "IIN" : "BankID", bank.get(method.equals("1") ? "IIN" : "BankID"))
            .put("BankName", bank.get("BankName")));
      }
      return banks.toString();
    }
    String cdata = body.startsWith("CData=") ? URLDecoder.decode(body.substring(6), StandardCharsets.UTF_8)
        : body.isEmpty() ? query.getOrDefault("CData", "") : body;
    JSONObject req = new JSONObject(new String(Base64.getMimeDecoder().decode(cdata), StandardCharsets.UTF_8));
    JSONObject agent = agent(req.optString("ASKEY"), req.optString("SSNID"));
    if (agent == null) return "Session expired, please login again";
    method = req.optString("Method", method);
    if (method.matches("[789]")) return settlement(agent, req, method);
    String uid = req.optString("UID"), rdci = req.optString("RDCI");
    if (!uid.matches("\\d{12}")) return reply(null, "Invalid Aadhaar Number");
    if (!req.optString("CNO").matches("\\d{10}")) return reply(null, "Invalid Mobile Number");
    if (!Pattern.compile("errCode\\s*=\\s*\"0\"", Pattern.CASE_INSENSITIVE).matcher(unescape(rdci)).find()) {
      return reply(null, "Biometric authentication failed, please try again");
    }
    if (method.equals("10")) {
      agent.put("TWOFA", uid);
      return reply("Agent 2FA Registration Successful", null);
    }
    if (method.equals("11")) {
      return uid.equals(agent.optString("TWOFA")) ? reply("Agent 2FA Authentication Successful", null)
          : reply(null, "Agent 2FA Registration is pending");
    }
    if (!method.matches("[2-5]")) return reply(null, "Invalid Method");
    JSONObject bank = find(data.getJSONArray("banks"), "IIN", req.optLong("BIN"));
    if (bank == null) return reply(null, "Please Select Bank");
    JSONObject account = null;
    JSONArray customers = data.getJSONArray("customers");
    for (int i = 0; i < customers.length(); i++) {
      JSONObject c = customers.getJSONObject(i);
      if (c.getString("UID").equals(uid) && c.getLong("IIN") == bank.getLong("IIN")) account = c;
    }
    if (account == null) return reply(null, "Aadhaar Number is not linked with " + bank.getString("BankName"));
    double balance = account.getDouble("BALANCE");
    double amount = method.matches("[25]") ? req.optDouble("AMT", 0) : 0;
    String statement = null;
    if (method.equals("4")) {
      StringBuilder html = new StringBuilder("<table><tr><th>Date</th><th>Type</th><th>Amount</th></tr>");
      for (JSONObject t : transactions.values()) {
        if (t.getString("UID").equals(uid) && t.getString("BKNM").equals(bank.getString("BankName"))) {
          html.append("<tr><td>").append(t.getString("TRNDATE")).append("</td><td>").append(t.getString("TRNTYP"))
              .append("</td><td>").append(t.getString("AMT")).append("</td></tr>");
        }
      }
      statement = html.append("</table><p>Available Balance : Rs ").append(money(balance)).append("</p>").toString();
    }
    if (method.matches("[25]") && amount <= 0) return reply(null, "Invalid Amount");
    if (amount > balance) return reply(null, "Insufficient balance in customer account");
    account.put("BALANCE", balance -= amount);
    agent.put("WALLET", agent.getDouble("WALLET") + amount);
    int n = next++;
    String id = "AEPS" + n;
    double ccf = method.equals("2") ? Math.round(amount * data.getDouble("ccfPercent")) / 100.0 : 0;
    transactions.put(id, new JSONObject().put("FRNM", agent.getString("FRNM")).put("TRNID", id).put("ARNO", "AR" + (880000 + n))
        .put("TRNTYP", TYPES[Integer.parseInt(method)]).put("TRNDATE", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ROOT).format(new Date()))
        .put("BKNM", bank.getString("BankName")).put("CMOBNO", req.getString("CNO")).put("UID", uid)
        .put("UIDVID", "XXXXXXXX" + uid.substring(8)).put("BRNO", String.valueOf(400000000000L + n)).put("STATUS", "SUCCESS")
        .put("AMT", money(amount)).put("CCF", money(ccf)).put("ABL", money(balance)));
    owners.put(id, agent.getString("ASKEY"));
    if (statement != null) return reply(statement, null);
    String text = method.equals("3") ? "Balance Enquiry Successful, Available Balance : Rs " + money(balance)
        : TYPES[Integer.parseInt(method)] + " of Rs " + money(amount) + " Successful";
    return reply(text, null).replaceFirst("\\}$", ",\"TrnID\":\"" + id + "\"}");
  }

  /** Method 7 adds an account to the agent's settlement accounts; 8 tells a settlement's charge, 9 makes it. */
  private String settlement(JSONObject agent, JSONObject req, String method) throws Exception {
    JSONArray accounts = agent.getJSONArray("ACCOUNTS");
    if (method.equals("7")) {
      JSONObject bank = find(data.getJSONArray("banks"), "BankID", req.optLong("BKID"));
      String acno = req.optString("ACNO"), ifsc = req.optString("IFSC").toUpperCase(Locale.ROOT);
      if (bank == null) return reply(null, "Please Select Bank");
      if (!acno.matches("\\d{9,18}")) return reply(null, "Invalid Account Number");
      if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return reply(null, "Invalid IFSC Code");
      String name = bank.getString("BankName") + " - " + acno;
      if (find(accounts, "BKNM", name) != null) return reply(null, "Account already added");
      accounts.put(new JSONObject().put("BKID", accounts.length() + 1).put("BKNM", name));
      return reply("Bank account added successfully", null);
    }
    JSONObject account = find(accounts, "BKID", req.optLong("BKID"));
    JSONObject mode = data.getJSONObject("charges").optJSONObject(req.optString("TRMD"));
    double amount = req.optDouble("SAMT", 0);
    if (account == null) return reply(null, "Please Select Bank");
    if (!(amount > 0)) return reply(null, "Invalid Settlement Amount");
    if (mode == null) return reply(null, "Please Select Payment Mode");
    double charge = Math.max(mode.getDouble("min"), Math.round(amount * mode.getDouble("percent")) / 100.0);
    double wallet = agent.getDouble("WALLET");
    if (amount + charge > wallet) return reply(null, "Insufficient wallet balance : Rs " + money(wallet));
    if (method.equals("8")) return reply(money(charge), null);
    agent.put("WALLET", wallet - amount - charge);
    return reply(mode.getString("mode") + " settlement of Rs " + money(amount) + " to " + account.getString("BKNM")
        + " accepted, Ref STL" + next++, null);
  }

  /** AppService.asmx: the method is the SOAP body's element, its packet the escaped sRequest. */
  private String soap(String body) throws Exception {
    Matcher name = Pattern.compile("<soap:Body><(\\w+)").matcher(body);
    String method = name.find() ? name.group(1) : "Unknown";
    String req = unescape(tag(body, "sRequest"));
    JSONObject result = new JSONObject().put("STCODE", 1);
    String type = tag(req, "REQTYPE"), session = tag(req, "SSNID");
    JSONObject agent = agent(tag(req, "ASKEY"), session);
    if (agent == null) {
      result.put("STMSG", "Invalid session, please login again");
    } else if (type.equals("NPWAGABL")) {
      JSONArray accounts = agent.getJSONArray("ACCOUNTS");
      result.put("STCODE", accounts.length() == 0 ? 1 : 0).put("STMSG", accounts.length() == 0 ? "No bank account added"
          : accounts.length() == 1 ? accounts.get(0) : accounts);
    } else if (type.equals("NPWAAEPSTRD")) {
      String id = tag(req, "TID");
      boolean found = agent.getString("ASKEY").equals(owners.get(id));
      result.put("STCODE", found ? 0 : 1).put("STMSG", found ? transactions.get(id) : "Transaction not found");
    } else if (type.equals("NPWAAEPSRPT")) {
      JSONArray rows = new JSONArray();
      List<String> ids = new ArrayList<>(transactions.keySet());
      for (int i = ids.size() - 1; i >= 0; i--) {
        if (agent.getString("ASKEY").equals(owners.get(ids.get(i)))) {
          rows.put(new JSONObject(transactions.get(ids.get(i)), new String[] {"TRNTYP", "TRNID", "TRNDATE", "AMT", "STATUS"}));
        }
      }
      result.put("STCODE", 0).put("STMSG", rows);
    } else if (type.equals("NPWACCRPT") || type.equals("NPWAUTRPT")) {
      result.put("STCODE", 0).put("STMSG", agent.getJSONArray(type.equals("NPWACCRPT") ? "CARDPAYMENTS" : "UTILITYPAYMENTS"));
    } else if (type.equals("NPWASC")) {
      closedSessions.add(session);
      result.put("STCODE", 0).put("STMSG", "Session closed successfully");
    } else {
      result.put("STMSG", "Unknown request " + type);
    }
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
        + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
        + result.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
  }

  private JSONObject agent(String key, String session) throws Exception {
    JSONObject agent = find(data.getJSONArray("agents"), "ASKEY", key);
    return session.isEmpty() || closedSessions.contains(session) ? null : agent;
  }

  private static JSONObject find(JSONArray rows, String key, Object value) throws Exception {
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = rows.getJSONObject(i);
      if (String.valueOf(row.opt(key)).equals(String.valueOf(value))) return row;
    }
    return null;
  }

  private static String reply(String success, String error) throws Exception {
    return new JSONObject().put("Success", success == null ? JSONObject.NULL : success)
        .put("Error", error == null ? JSONObject.NULL : error).toString();
  }

  private static String tag(String xml, String name) {
    int start = xml.indexOf("<" + name + ">"), end = xml.indexOf("</" + name + ">");
    return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end);
  }


  private static String decode(String value) {
    return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
  }

}
