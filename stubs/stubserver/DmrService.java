// Part of the stand-in server (see StubServer): the money-transfer service DMRService.asmx. Holds
// senders, their beneficiaries, one-time passwords and limits (seeded from dmr.json), draws on the
// agents' balances that LoginService holds, and answers each NTD_* SOAP call, named by the element
// inside the SOAP body. It stands in for the SMS gateway too: each one-time password it sends is
// printed on the console.
package stubserver;

import static stubserver.StubServer.money;
import static stubserver.StubServer.unescape;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

final class DmrService implements StubServer.Service {
  static final DmrService INSTANCE = new DmrService();

  private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
  private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

  static final class Recipient {
    int no;
    String name, mobile, ifsc, account, bank, deleteOtp;
    int status;
  }

  static final class Sender {
    int cno, imps, neft, location;
    String mobile, name, otp;
    double limit;
    boolean verified;
    final List<Recipient> recipients = new ArrayList<>();
  }

  private final Map<String, Sender> senders = new LinkedHashMap<>();
  private final Map<String, String> banks = new HashMap<>();
  private final List<String> preverified = new ArrayList<>();
  private final JSONObject charges;
  private final double senderLimit, discountShare;
  private int lastCno = 100, lastRecipient = 1000, lastTransaction = 5000;
  private final SecureRandom random = new SecureRandom();

  private DmrService() {
    try {
      JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/dmr.json")), "UTF-8"));
      discountShare = data.getDouble("discountShare");
      senderLimit = data.getDouble("senderLimit");
      charges = data.getJSONObject("charges");
      JSONObject bankData = data.getJSONObject("banks");
      for (java.util.Iterator<String> it = bankData.keys(); it.hasNext(); ) {
        String code = it.next();
        banks.put(code, bankData.getString(code));
      }
      JSONArray mobiles = data.getJSONArray("preverified");
      for (int i = 0; i < mobiles.length(); i++) preverified.add(mobiles.getString(i));
      JSONArray list = data.getJSONArray("senders");
      for (int i = 0; i < list.length(); i++) {
        JSONObject s = list.getJSONObject(i);
        Sender sender = newSender(s.getString("mobile"), s.getString("name"), s.getBoolean("verified"));
        sender.imps = s.getInt("imps");
        sender.neft = s.getInt("neft");
        sender.location = s.getInt("location");
        JSONArray recipients = s.getJSONArray("recipients");
        for (int j = 0; j < recipients.length(); j++) {
          JSONArray r = recipients.getJSONArray(j);
          addRecipient(sender, r.getString(0), r.getString(1), r.getString(2), r.getString(3)).status = r.getInt(4);
        }
      }
    } catch (Exception e) {
      throw new IllegalStateException("stubs/stubserver/dmr.json", e);
    }
  }

  /**
   * The path argument is never read here, although the Service contract answers from path and
   * body; the SOAP method is taken from the body alone.
   */
  @Override
  public synchronized String handle(String path, String body) throws Exception {
    String xml = unescape(body);
    Matcher m = METHOD.matcher(xml);
    if (!m.find()) return null;
    String method = m.group(1);
    Map<String, String> in = new HashMap<>();
    for (Matcher f = FIELD.matcher(xml); f.find(); ) {
      in.put(f.group(1), unescape(f.group(2)).trim());
    }
    JSONObject out = answer(method, in);
    if (out == null) return null;
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
        + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
        + new JSONObject().put("MRRESP", out) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
  }

  private JSONObject answer(String method, Map<String, String> in) throws Exception {
    switch (method) {
      case "NTD_CustomerLogin": {
        Sender s = senders.get(in.get("MOBILENO"));
        if (s == null) return reply(2, "Sender Not Registered, Kindly Register Sender");
        if (!s.verified) return reply(3, "Sender Not Verified, Kindly Verify With OTP");
        JSONObject c = new JSONObject().put("CNO", s.cno).put("CMNO", s.mobile).put("CNM", s.name)
            .put("LIMIT", money(s.limit)).put("RVC", "0").put("IMPS", s.imps).put("NEFT", s.neft)
            .put("LOCATION", s.location).put("RECP", recipients(s));
        return reply(0, null).put("STMSG", c);
      }
      case "NTD_CustomerEnroll": {
        String mobile = in.get("MOBILENO");
        if (senders.containsKey(mobile)) return reply(1, "Sender Already Registered");
        if (mobile == null || !mobile.matches("\\d{10}")) return reply(1, "Invalid Sender Mobile No.");
        Sender s = newSender(mobile, in.get("FNAME") + " " + in.get("LNAME"), preverified.contains(mobile));
        s.imps = 1;
        s.neft = 1;
        if (s.verified) return reply(0, "Sender Registered Successfully").put("OTPREQ", 0);
        s.otp = otp(mobile, null);
        return reply(0, "OTP Sent To " + mobile).put("OTPREQ", 1);
      }
      case "NTD_ResendCOTP": {
        Sender s = senders.get(in.get("MOBILENO"));
        if (s == null) return reply(1, "Sender Not Registered");
        if (s.verified) return reply(1, "Sender Already Verified");
        s.otp = otp(s.mobile, s.otp);
        return reply(0, "OTP Sent To " + s.mobile).put("OTP", s.otp);
      }
      case "NTD_VerifyCustomer": {
        Sender s = senders.get(in.get("MOBILENO"));
        if (s == null) return reply(1, "Sender Not Registered");
        if (s.otp == null || !s.otp.equals(in.get("OTP"))) return reply(1, "Invalid OTP");
        s.verified = true;
        s.otp = null;
        return reply(0, "Sender Verified Successfully");
      }
      case "NTD_RecipientEnroll": {
        Sender s = sender(in);
        String ifsc = in.getOrDefault("IFSC", "");
        if (s == null) return reply(1, "Sender Not Found");
        if (ifsc.length() != 11 || !banks.containsKey(ifsc.substring(0, 4))) return reply(1, "Invalid IFSC");
        for (Recipient r : s.recipients) {
          if (r.account.equals(in.get("ACNO")) && r.ifsc.equals(ifsc)) return reply(1, "Beneficiary Already Exists");
        }
        addRecipient(s, in.get("RNAME"), in.get("RMOBILE"), ifsc, in.get("ACNO"));
        return reply(0, "Beneficiary Added Successfully");
      }
      case "NTD_DeleteBeneficiary":
      case "NTD_ResendDBOTP":
      case "NTD_SubmitDBOTP": {
        Sender s = sender(in);
        Recipient r = s == null ? null : recipient(s, "RID", in.get("RNO"));
        if (r == null) return reply(1, "Beneficiary Not Found");
        if (method.equals("NTD_SubmitDBOTP")) {
          if (r.deleteOtp == null || !r.deleteOtp.equals(in.get("OTP"))) return reply(1, "Invalid OTP");
          s.recipients.remove(r);
          return reply(0, null).put("STMSG", recipients(s));
        }
        if (method.equals("NTD_ResendDBOTP") && r.deleteOtp == null) return reply(1, "No Delete Request Pending");
        if (r.status == 1) {
          r.deleteOtp = otp(s.mobile, r.deleteOtp);
          return reply(0, "OTP Sent To " + s.mobile).put("OTPREQ", 1).put("OTP", r.deleteOtp);
        }
        s.recipients.remove(r);
        return reply(0, "Beneficiary Deleted Successfully").put("OTPREQ", 0).put("RECP", recipients(s));
      }
      case "NTD_GetTransactionCharge":
      case "NTD_TransactionRequest": {
        JSONObject agent = LoginService.INSTANCE.users.get(in.getOrDefault("UMOBILE", ""));
        Sender s = sender(in);
        Recipient r = s == null ? null : recipient(s, "RNO", in.get("RNO"));
        if (agent == null) return reply(1, "Invalid User");
        double amount;
        try {
          amount = Double.parseDouble(in.get("AMOUNT"));
        } catch (RuntimeException e) {
          amount = 0;
        }
        String mode = in.get("MODE");
        if (r == null) return reply(1, "Beneficiary Not Found");
        if (amount <= 0) return reply(1, "Invalid Amount");
        if (!("1".equals(mode) && s.imps == 1 || "2".equals(mode) && s.neft == 1)) return reply(1, "Transfer Mode Not Available");
        JSONObject rate = charges.getJSONObject(mode);
        double charge = Math.max(rate.getDouble("min"), amount * rate.getDouble("percent") / 100);
        if (amount > s.limit) return reply(1, "Amount Exceeds Sender Limit " + money(s.limit));
        double balance = agent.getDouble("balance");
        if (amount + charge > balance) return reply(1, "Insufficient Balance");
        if (method.equals("NTD_GetTransactionCharge")) return reply(0, money(charge));
        if (s.location == 1 && !(number(in.get("LATITUDE")) && number(in.get("LONGITUDE")))) {
          return reply(1, "Location Detail Required");
        }
        s.limit -= amount;
        agent.put("balance", money(balance - amount - charge))
            .put("discount", money(agent.getDouble("discount") + charge * discountShare / 100));
        return reply(0, "Transaction Successful, Ref No " + (++lastTransaction) + ", Charge " + money(charge))
            .put("BALANCE", money(agent.getDouble("balance"))).put("DISCOUNT", money(agent.getDouble("discount")))
            .put("OS", money(agent.getDouble("os"))).put("LIMIT", money(s.limit));
      }
      default:
        return null;
    }
  }

  private Sender newSender(String mobile, String name, boolean verified) {
    Sender s = new Sender();
    s.cno = ++lastCno;
    s.mobile = mobile;
    s.name = name;
    s.verified = verified;
    s.limit = senderLimit;
    senders.put(mobile, s);
    return s;
  }

  private Recipient addRecipient(Sender s, String name, String mobile, String ifsc, String account) {
    Recipient r = new Recipient();
    r.no = ++lastRecipient;
    r.name = name;
    r.mobile = mobile;
    r.ifsc = ifsc;
    r.account = account;
    r.bank = banks.get(ifsc.substring(0, 4));
    s.recipients.add(r);
    return r;
  }

  private Sender sender(Map<String, String> in) {
    for (Sender s : senders.values()) if (String.valueOf(s.cno).equals(in.get("CNO")) && s.verified) return s;
    return null;
  }

  private static Recipient recipient(Sender s, String field, String value) {
    for (Recipient r : s.recipients) if ((field.equals("RNO") ? "" + r.no : "RID" + r.no).equals(value)) return r;
    return null;
  }

  private static JSONArray recipients(Sender s) throws Exception {
    JSONArray list = new JSONArray();
    for (Recipient r : s.recipients) {
      list.put(new JSONObject().put("RNO", "" + r.no).put("RID", "RID" + r.no).put("RNM", r.name).put("RMNO", r.mobile)
          .put("RBNM", r.bank).put("RIFSC", r.ifsc).put("RACNO", r.account).put("ASTATUS", r.status));
    }
    return list;
  }

  private static JSONObject reply(int code, String message) throws Exception {
    return new JSONObject().put("STCODE", code).put("STMSG", message);
  }

  /** Sends the one-time password (a new one when there is none) by SMS: prints it on the console. */
  private String otp(String mobile, String otp) {
    if (otp == null) otp = String.format("%06d", random.nextInt(1_000_000));
    System.out.println("SMS to " + mobile + ": your one-time password is " + otp);
    return otp;
  }

  private static boolean number(String value) {
    try {
      Double.parseDouble(value);
      return true;
    } catch (RuntimeException e) {
      return false;
    }
  }

}
