// Stand-in for the music platform's sign-in and billing service: the answers to the SDK's member,
// monthly package, login (account, or phone and SMS code), registration and transfer calls
// (/wapServer/1.0/..., in the XML that MusicApiClient describes). The user's level answers from
// stubs/data/catalog.json; registered accounts and issued SMS codes live in memory; paid openings
// and transfers answer unpaid unless a test sets StubData.paid. Not part of the app.
package stubs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SdkAccountEndpoints {
    /** A registration of a number that is registered already. */
    static final String REGISTERED = "999004";
    /** A sign-in with an unknown account, a wrong password or a wrong SMS code. */
    static final String BAD_SIGN_IN = "999005";
    /** A request whose fields are missing or malformed. */
    static final String BAD_REQUEST = "999006";
    /** Registered numbers and their passwords. */
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The SMS code last sent to each number. */
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public static String answer(String path, String query, String body) {
        switch (path) {
            case "1.0/member/query":
                return memberQuery();
            case "1.0/member/open":
            case "1.0/song/month/open":
            case "1.0/cp/month/open":
                return opening(path, body);
            case "1.0/pay/member/check":
                return memberCheck();
            case "1.0/pay/member/register":
                return register(body);
            case "1.0/pay/member/login":
                return login(body);
            case "1.0/user/sms/code":
                return smsCode(body);
            case "1.0/user/sms/login":
                return smsLogin(body);
            case "1.0/pay/account/transfer":
                return transfer(body);
            default:
                return null;
        }
    }

    /** Forgets registered accounts and issued codes (tests call it before each run). */
    public static void reset() {
        accounts.clear();
        smsCodes.clear();
    }

    /** The code that the platform's SMS to this number carries, or null when none was sent. */
    public static String sentCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private static String memberQuery() {
        return StubData.response(StubData.OK, "成功", "<downloadType>net</downloadType><mobile>" + SdkEndpoints.MOBILE
                + "</mobile><userInfo><memLevel>" + StubData.memLevel() + "</memLevel></userInfo>");
    }

    /** Member level, full song monthly package and CP monthly package openings: all paid. */
    private static String opening(String path, String body) {
        String what = path.endsWith("cp/month/open") ? StubData.tag(body, "serviceId") : StubData.tag(body, "type");
        if (what.isEmpty()) return bad();
        if (!StubData.paid) return AppEndpoints.unpaid();
        return StubData.response(StubData.OK, "开通成功", "");
    }

    /** Whether the user's number is registered: "1" once a registration went through. */
    private static String memberCheck() {
        String registered = accounts.isEmpty() ? "0" : "1";
        return StubData.response(StubData.OK, "成功", "<registerMode>password</registerMode><mobile>" + SdkEndpoints.MOBILE
                + "</mobile><isVerified>" + registered + "</isVerified><isExistent>" + registered + "</isExistent>");
    }

    private static String register(String body) {
        String mobile = StubData.tag(body, "MSISDN");
        String password = password(body, "<password-key>");
        if (!mobile.matches("1\\d{10}") || password == null || password.isEmpty()) return bad();
        if (accounts.putIfAbsent(mobile, password) != null) {
            return StubData.response(REGISTERED, "该号码已注册", "");
        }
        return StubData.response(StubData.OK, "注册成功", "<identityID>" + UUID.randomUUID() + "</identityID>");
    }

    private static String login(String body) {
        String password = password(body, "YOUR_KEY");
        if (password == null || !password.equals(accounts.get(StubData.tag(body, "accountName")))) {
            return StubData.response(BAD_SIGN_IN, "账号或密码错误", "");
        }
        return signedIn();
    }

    private static String smsCode(String body) {
        String mobile = StubData.tag(body, "MSISDN");
        if (!mobile.matches("1\\d{10}")) return bad();
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return StubData.response(StubData.OK, "验证码已发送", "");
    }

    private static String smsLogin(String body) {
        String code = StubData.tag(body, "smsCode");
        if (code.isEmpty() || !code.equals(smsCodes.remove(StubData.tag(body, "MSISDN")))) {
            return StubData.response(BAD_SIGN_IN, "验证码错误", "");
        }
        return signedIn();
    }

    private static String signedIn() {
        return StubData.response(StubData.OK, "登录成功", "<token>" + UUID.randomUUID() + "</token>");
    }

    private static String transfer(String body) {
        String password = password(body, "<password-key>");
        if (StubData.tag(body, "RID").isEmpty() || !StubData.tag(body, "amount").matches("\\d+(\\.\\d+)?")
                || password == null || password.isEmpty()) {
            return bad();
        }
        if (!StubData.paid) return AppEndpoints.unpaid();
        return StubData.response(StubData.OK, "转账成功", "<tradeNum>" + System.currentTimeMillis() + "</tradeNum>");
    }

    private static String bad() {
        return StubData.response(BAD_REQUEST, "参数错误", "");
    }

    /** The request's password field, in the SDK's cipher (AES under the MD5 of the key string, Base64). */
    private static String password(String body, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            byte[] data = Base64.getMimeDecoder().decode(StubData.tag(body, "password"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
