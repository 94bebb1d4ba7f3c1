package com.cmsc.cmmusic.common;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.Account;
import unnamed.CheckQueryResult;
import unnamed.DownloadResult;
import unnamed.DownloadType;
import unnamed.DownloadUrl;
import unnamed.MemberCheckResult;
import unnamed.Music;
import unnamed.MusicQueryResult;
import unnamed.OrderInfo;
import unnamed.OrderPolicy;
import unnamed.PolicyRequest;
import unnamed.RegistResult;
import unnamed.RegistRsp;
import unnamed.Result;
import unnamed.SmsLoginAuthResult;
import unnamed.SongMonthInfo;
import unnamed.SongOpenPolicy;
import unnamed.TransferResult;
import unnamed.UserInfo;
import unnamed.UserInfoResult;

/**
 * The SDK's client for the music platform server.
 *
 * <p>Every call POSTs an XML request to "http://203.0.113.10:90/wapServer/1.0/..." (API, through
 * serverUrl) and reads the XML answer. Element names follow the model's properties.
 * <pre>
 * request:  &lt;?xml version='1.0' encoding='UTF-8'?&gt;&lt;request&gt;&lt;musicId&gt;...&lt;/musicId&gt;...&lt;/request&gt;
 * answer:   &lt;?xml version='1.0' encoding='UTF-8'?&gt;&lt;response&gt;
 *             &lt;resCode&gt;000000&lt;/resCode&gt;&lt;resMsg&gt;...&lt;/resMsg&gt;   (every answer; "000000" is success)
 *             order policy:  &lt;downloadType&gt;net|sms|verifyCode&lt;/downloadType&gt; &lt;mobile/&gt; &lt;restTimes/&gt;
 *                            &lt;bizInfos&gt;&lt;bizInfo&gt;&lt;bizCode/&gt;&lt;bizType/&gt;&lt;originalPrice/&gt;&lt;salePrice/&gt;
 *                              &lt;resource/&gt;&lt;description/&gt;&lt;/bizInfo&gt;...&lt;/bizInfos&gt;
 *                            &lt;songMonthInfos&gt;&lt;songMonthInfo&gt;&lt;type/&gt;&lt;typeDesc/&gt;&lt;/songMonthInfo&gt;...&lt;/songMonthInfos&gt;
 *                            &lt;userInfo&gt;&lt;uid/&gt;&lt;username/&gt;&lt;memLevel/&gt;&lt;email/&gt;&lt;imageUrl/&gt;...&lt;/userInfo&gt;
 *             music:         &lt;music&gt;&lt;songName/&gt;&lt;singerName/&gt;&lt;/music&gt;
 *             download:      &lt;downUrl/&gt;
 *             sign-in:       &lt;token/&gt;     register: &lt;identityID/&gt;     transfer: &lt;balance/&gt;&lt;tradeNum/&gt;
 *             member check:  &lt;registerMode/&gt;&lt;mobile/&gt;&lt;isVerified/&gt;&lt;isExistent/&gt;
 *           &lt;/response&gt;
 * </pre>
 * Prices are in fen (1/100 yuan). A leaf that is missing reads as null.
 */
public final class MusicApiClient {

    /**
     * Every HTTP request of the app and the SDK passes its URL through here. When the default
     * SharedPreferences hold a "server" string (such as http://127.0.0.1:8090), it replaces the
     * URL's scheme, host and port, keeping path and query; otherwise the URL stays as written.
     */
    public static String serverUrl(Context context, String url) {
        if (context == null || url == null) {
            return url;
        }
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString("server", null);
        int start = url.indexOf("://");
        if (server == null || server.length() == 0 || start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /** True until markFirstUseDone is called: the SDK's first-use flag, kept in the default preferences. */
    public static boolean isFirstUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firstUse", true);
    }

    public static void markFirstUseDone(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("firstUse", false).commit();
    }

    /** The platform's service, which every call's path follows. */
    private static final String API = "http://203.0.113.10:90/wapServer/1.0/";

    /** The platform's SMS port for orders sent by SMS. */
    private static final String SMS_NUMBER = "1060000000";

    public static String wrapXmlRequest(String xmlElement) {
        return "<?xml version='1.0' encoding='UTF-8'?>" + "<request>" + xmlElement + "</request>";
    }

    /**
     * POSTs the request text to the url (through serverUrl) and returns the answer text.
     */
    public static String httpPost(Context context, String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(context, url)).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            in.close();
            return new String(baos.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /** POSTs the request's elements to the url and returns the root element of the answer. */
    private static Element post(Context context, String url, String xmlElement) throws IOException {
        return parse(httpPost(context, url, wrapXmlRequest(xmlElement)));
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : android.text.TextUtils.htmlEncode(value)) + "</" + name + ">";
    }

    public static InputStream bytesToStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    private static Element parse(InputStream in) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element parse(String xml) throws IOException {
        return parse(bytesToStream(xml.getBytes("UTF-8")));
    }

    /** The text of the first element of that name inside parent, or null when there is none. */
    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static Element child(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static <T extends Result> T codes(Element root, T result) {
        result.setResCode(text(root, "resCode"));
        result.setResMsg(text(root, "resMsg"));
        return result;
    }

    public static String parseReturnCode(InputStream in) throws IOException {
        return text(parse(in), "resCode");
    }

    public static String parseReturnDesc(InputStream in) throws IOException {
        return text(parse(in), "resMsg");
    }

    private static UserInfo parseUserInfo(Element element) {
        if (element == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(text(element, "uid"));
        userInfo.setUsername(text(element, "username"));
        userInfo.setMemLevel(text(element, "memLevel"));
        userInfo.setEmail(text(element, "email"));
        userInfo.setImageUrl(text(element, "imageUrl"));
        userInfo.setImageUrl2(text(element, "imageUrl2"));
        userInfo.setImageUrl3(text(element, "imageUrl3"));
        userInfo.setSpaceUrl(text(element, "spaceUrl"));
        userInfo.setMbUrl(text(element, "mbUrl"));
        return userInfo;
    }

    private static Music parseMusic(Element element) {
        if (element == null) {
            return null;
        }
        Music music = new Music();
        music.setSongName(text(element, "songName"));
        music.setSingerName(text(element, "singerName"));
        return music;
    }

    private static ArrayList parseSongMonthInfos(Element root) {
        NodeList nodes = root.getElementsByTagName("songMonthInfo");
        if (nodes.getLength() == 0) {
            return null;
        }
        ArrayList infos = new ArrayList();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            SongMonthInfo info = new SongMonthInfo();
            info.setType(text(element, "type"));
            info.setTypeDesc(text(element, "typeDesc"));
            infos.add(info);
        }
        return infos;
    }

    /**
     * Fills an account from an answer: download type, phone number, free downloads left, user,
     * music, and the order options (biz infos, or the song month infos of a monthly package).
     */
    private static <T extends Account> T parseAccount(Element root, T account) {
        codes(root, account);
        String downloadType = text(root, "downloadType");
        if (downloadType != null && downloadType.length() > 0) {
            account.setDownloadType(DownloadType.valueOf(downloadType));
        }
        account.setPhoneNumber(text(root, "mobile"));
        account.setRestTimes(text(root, "restTimes"));
        account.setUserInfo(parseUserInfo(child(root, "userInfo")));
        Music music = parseMusic(child(root, "music"));
        if (music != null) {
            account.setMusic(music);
        }
        NodeList nodes = root.getElementsByTagName("bizInfo");
        if (nodes.getLength() > 0) {
            ArrayList<OrderInfo> infos = new ArrayList<OrderInfo>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                OrderInfo info = new OrderInfo();
                info.setBizCode(text(element, "bizCode"));
                info.setBizType(text(element, "bizType"));
                info.setOriginalPrice(text(element, "originalPrice"));
                info.setSalePrice(text(element, "salePrice"));
                info.setResource(text(element, "resource"));
                info.setDescription(text(element, "description"));
                infos.add(info);
            }
            account.setBizInfos(infos);
        } else {
            account.setSongMonthInfos(parseSongMonthInfos(root));
        }
        return account;
    }

    /**
     * The order policy of a product: how the platform serves it to this user and the options with
     * their prices. withSign sends the token of the signed-in user along.
     */
    public static OrderPolicy getOrderPolicy(Context context, String musicId, PolicyRequest request,
            boolean withSign) throws IOException {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("token", null);
        Element root = post(context, API + "order/policy",
                tag("musicId", musicId) + tag("type", request.name())
                        + (withSign && token != null ? tag("token", token) : ""));
        return parseAccount(root, new OrderPolicy());
    }

    public static MusicQueryResult queryMusic(Context context, String musicId) throws IOException {
        Element root = post(context, API + "music/query", tag("musicId", musicId));
        MusicQueryResult result = codes(root, new MusicQueryResult());
        result.setMusic(parseMusic(child(root, "music")));
        return result;
    }

    public static UserInfoResult queryUserInfo(Context context) throws IOException {
        Element root = post(context, API + "user/info", "");
        UserInfoResult result = codes(root, new UserInfoResult());
        result.setUserInfo(parseUserInfo(child(root, "userInfo")));
        return result;
    }

    private static <T extends DownloadUrl> T parseDownUrl(Element root, T result) {
        codes(root, result);
        result.setDownUrl(text(root, "downUrl"));
        return result;
    }

    /** The full song's download address for the chosen order option and quality (codeRate). */
    public static DownloadUrl requestSongDownlink(Context context, String musicId, String bizCode,
            String bizType, String codeRate) throws IOException {
        return parseDownUrl(post(context, API + "song/downlink",
                tag("musicId", musicId) + tag("bizCode", bizCode) + tag("bizType", bizType)
                        + tag("codeRate", codeRate)), new DownloadUrl());
    }

    /** The ringtone's download address for the chosen order option and quality (codeRate). */
    public static DownloadResult requestRingDownlink(Context context, String musicId, String bizCode,
            String bizType, String codeRate) throws IOException {
        return parseDownUrl(post(context, API + "ringtone/downlink",
                tag("musicId", musicId) + tag("bizCode", bizCode) + tag("bizType", bizType)
                        + tag("codeRate", codeRate)), new DownloadResult());
    }

    /** A CP's call ringtone download address, by quality (codeRate). */
    public static DownloadUrl requestTimerDownlink(Context context, String musicId, String codeRate)
            throws IOException {
        return parseDownUrl(post(context, API + "cp/ring/downlink",
                tag("musicId", musicId) + tag("codeRate", codeRate)), new DownloadUrl());
    }

    /** A CP's full song download address, by quality (codeRate). */
    public static DownloadUrl requestTimesDownlink(Context context, String musicId, String codeRate)
            throws IOException {
        return parseDownUrl(post(context, API + "cp/song/downlink",
                tag("musicId", musicId) + tag("codeRate", codeRate)), new DownloadUrl());
    }

    /**
     * Orders by SMS: sends "command#channel#id#urlType" (parts that are null left out) to the
     * platform's SMS port.
     */
    public static void sendSms(Context context, String command, String channel, String id,
            String urlType) {
        StringBuilder text = new StringBuilder(command);
        for (String part : new String[] { channel, id, urlType }) {
            if (part != null) {
                text.append('#').append(part);
            }
        }
        SmsManager.getDefault().sendTextMessage(SMS_NUMBER, null, text.toString(), null, null);
    }

    /** The monthly packages the user may open, with the user's number. */
    public static SongOpenPolicy querySongMonth(Context context) throws IOException {
        Element root = post(context, API + "song/month/query", "");
        SongOpenPolicy policy = codes(root, new SongOpenPolicy());
        policy.setMobile(text(root, "mobile"));
        policy.setSongMonthInfos(parseSongMonthInfos(root));
        return policy;
    }

    public static Result orderRingback(Context context, String musicId) throws IOException {
        return codes(post(context, API + "crbt/buy", tag("musicId", musicId)), new Result());
    }

    public static Result openRingback(Context context) throws IOException {
        return codes(post(context, API + "crbt/service/open", ""), new Result());
    }

    /** Gives the ringback tone musicId to the phone number receiver. */
    public static Result presentMusic(Context context, String receiver, String musicId)
            throws IOException {
        return codes(post(context, API + "crbt/present",
                tag("receiverMdn", receiver) + tag("musicId", musicId)), new Result());
    }

    public static CheckQueryResult checkRingbackOpen(Context context, String musicId)
            throws IOException {
        return codes(post(context, API + "crbt/open/check", tag("musicId", musicId)),
                new CheckQueryResult());
    }

    /**
     * A fee in fen as yuan for a label: "200" gives "2.00元". Blank gives ""; text that is not a
     * number (a fee formatted before) comes back trimmed.
     */
    public static String formatFee(String fee) {
        if (fee == null || fee.trim().length() == 0) {
            return "";
        }
        try {
            return new DecimalFormat("0.00").format(Integer.parseInt(fee.trim()) / 100.0) + "元";
        } catch (NumberFormatException e) {
            return fee.trim();
        }
    }

    /** The IMSI of the SIM in slot simId: slot 0 the default one, slot 1 through the dual-SIM API. */
    public static String getSubscriberId(Context context, int simId) throws NoSuchMethodException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (simId == 0) {
            return tm.getSubscriberId();
        }
        try {
            Method method = TelephonyManager.class.getMethod("getSubscriberIdGemini", Integer.TYPE);
            return (String) method.invoke(tm, Integer.valueOf(simId));
        } catch (Exception e) {
            throw new NoSuchMethodException();
        }
    }

    /** The slot of the SIM that carries data, 0 when the phone names none. */
    public static int getDefaultSimId(Context context) {
        SubscriptionManager sm = (SubscriptionManager) context
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        SubscriptionInfo info = sm.getActiveSubscriptionInfo(SubscriptionManager.getDefaultDataSubscriptionId());
        return info != null ? info.getSimSlotIndex() : 0;
    }

    /** Keeps the signed-in user's token; getOrderPolicy sends it when asked to sign. */
    public static void saveToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token).commit();
    }

    /** Has the platform send a verify code by SMS to the phone number. */
    public static Result getValidateCode(Context context, String phoneNumber) throws IOException {
        return codes(post(context, API + "user/sms/code", tag("MSISDN", phoneNumber)), new Result());
    }

    /** Signs in with the phone number and the SMS verify code; the answer holds the token. */
    public static SmsLoginAuthResult smsLogin(Context context, String phoneNumber, String code)
            throws IOException {
        return parseAccountInfo(httpPost(context, API + "user/sms/login",
                wrapXmlRequest(tag("MSISDN", phoneNumber) + tag("smsCode", code))));
    }

    /** The user's member account: number, level (userInfo) and the member options (bizInfos). */
    public static MemberCheckResult queryMember(Context context) throws IOException {
        Element root = post(context, API + "member/query", "");
        MemberCheckResult result = codes(root, new MemberCheckResult());
        result.setAccount(parseAccount(root, new Account()));
        return result;
    }

    /** Opens the member level type ("3" the special member). */
    public static Result openMember(Context context, String type) throws IOException {
        return codes(post(context, API + "member/open", tag("type", type)), new Result());
    }

    /** Opens the full song monthly package type. */
    public static Result openSong(Context context, String type) throws IOException {
        return codes(post(context, API + "song/month/open", tag("type", type)), new Result());
    }

    /** Opens the CP's monthly package serviceId. */
    public static Result openCp(Context context, String serviceId) throws IOException {
        return codes(post(context, API + "cp/month/open", tag("serviceId", serviceId)), new Result());
    }

    /** A login's answer (by account or by SMS code): its token. */
    public static SmsLoginAuthResult parseAccountInfo(String xml) throws IOException {
        Element root = parse(xml);
        SmsLoginAuthResult result = codes(root, new SmsLoginAuthResult());
        result.setToken(text(root, "token"));
        return result;
    }

    /** The registration's answer: the new identity. */
    public static RegistResult parseIdentity(String xml) throws IOException {
        Element root = parse(xml);
        RegistResult result = codes(root, new RegistResult());
        result.setIdentityId(text(root, "identityID"));
        return result;
    }

    /** The transfer's answer: the balance left and the trade number. */
    public static TransferResult parseBalance(String xml) throws IOException {
        Element root = parse(xml);
        TransferResult result = codes(root, new TransferResult());
        result.setBalance(text(root, "balance"));
        result.setTradeNum(text(root, "tradeNum"));
        return result;
    }

    /** The member check's answer: whether the number is registered, and how. */
    public static RegistRsp parseMemberCheck(String xml) throws IOException {
        Element root = parse(xml);
        RegistRsp result = codes(root, new RegistRsp());
        result.setRegisterMode(text(root, "registerMode"));
        result.setMobile(text(root, "mobile"));
        result.setIsVerified(text(root, "isVerified"));
        result.setIsExistent(text(root, "isExistent"));
        return result;
    }
}
