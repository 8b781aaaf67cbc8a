package com.renridor.api;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.data.Beacon;
import com.renridor.data.EncryptedRegisterMemberRequest;
import com.renridor.data.Member;
import com.renridor.data.Shop;
import com.renridor.fragments.mallnavigation.MallFacilityData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's calls to the mall server.
 *
 * Wire contract: every request is an HTTP POST of a JSON body (UTF-8) to a Configure URL.
 * - GeneralAsyncTask sends Gson's JSON of its params object (ApiResultClass.*Params: "lang",
 *   "uuid" and the call's own fields) and parses the answer into the given result type.
 * - The Rx calls post to Configure.api(method name), e.g. DOMAIN/api/getShopList, a JSON object
 *   whose keys are the method's parameter names, e.g. {"lang":"en","uuid":"..","keyword":".."};
 *   objects (Beacon, EncryptedRegisterMemberRequest) go as nested JSON; photos as Base64 strings.
 * Every answer is JSON {"status":"ok"|"fail","errorCode":"..","errorMsg":"..","data":{..}} whose
 * data keys are the Java field names of ApiResultClass and the data classes. A failed connection
 * or an HTTP status other than 200 gives GeneralAsyncTask a null result and the Rx observer an
 * error; the Rx calls emit the raw answer on the main thread.
 */
public class ConnectionManager {

    static final Gson gson = new Gson();

    /** POSTs json to url and returns the answer; tag (may be null) lets NetworkManager cancel it. */
    static String post(String url, String json, String tag) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (tag != null) NetworkManager.add(tag, connection);
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
            if (tag != null) NetworkManager.remove(tag, connection);
        }
    }

    /** keysAndValues: name1, value1, name2, value2, ... */
    static Observable<String> request(String name, String tag, Object... keysAndValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        String json = body.toString();
        return Observable.fromCallable(() -> post(Configure.api(name), json, tag))
                .subscribeOn(Schedulers.io());
    }

    static Observable<String> call(String name, Object... keysAndValues) {
        return request(name, null, keysAndValues).observeOn(AndroidSchedulers.mainThread());
    }

    /** A member answer (data = Member) becomes the app-wide profile that the screens read. */
    static Observable<String> storingProfile(Observable<String> answer) {
        return answer.doOnNext(s -> {
            if ("ok".equals(ResponseParser.parseSingleString(s, "status"))) {
                CEHLApplication.memberProfile = ResponseParser.parseDataObject(s, Member.class);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    // ---- start-up, landing, mini game ----

    public static Observable<String> registerDevice(String lang, String uuid, String appVersion, String model,
                                                    String os, String osVersion, String token) {
        return call("registerDevice", "lang", lang, "uuid", uuid, "appVersion", appVersion, "model", model,
                "os", os, "osVersion", osVersion, "token", token);
    }

    /** data: bannerList (LandingBanner[]), workshopCampaign (WorkshopCampaign, optional). */
    public static Observable<String> getLandingBanner(String lang, String uuid) {
        return call("getLandingBanner", "lang", lang, "uuid", uuid);
    }

    /** data: popupMsg (String, "" for no reward), iBeaconScan (boolean). */
    public static Observable<String> submitBeacon(String lang, String uuid, Beacon beacon) {
        return call("submitBeacon", "lang", lang, "uuid", uuid, "beacon", beacon);
    }

    // ---- shops ----

    /** floorId null or "0" = all floors; order "asc"/"desc". data: shopList (Shop[]). */
    public static Observable<String> getShopList(String lang, String uuid, String subCatID, String floorId,
                                                 String order, boolean isTableReservation) {
        return call("getShopList", "lang", lang, "uuid", uuid, "subCatID", subCatID, "floorId", floorId,
                "order", order, "isTableReservation", isTableReservation);
    }

    /** data: shopList (Shop[]). */
    public static Observable<String> searchShop(String lang, String uuid, String keyword) {
        return call("searchShop", "lang", lang, "uuid", uuid, "keyword", keyword);
    }

    /** data: shopList (Shop[]), the shops taking table bookings. */
    public static Observable<String> getAllBookableShop(String lang, String uuid) {
        return call("getAllBookableShop", "lang", lang, "uuid", uuid);
    }

    /** data: dining, shopping (ShopCategory[]); isTableReservation limits them to bookable shops. */
    public static Observable<String> getShopCategory(String lang, String uuid, boolean isTableReservation) {
        return call("getShopCategory", "lang", lang, "uuid", uuid, "isTableReservation", isTableReservation);
    }

    // ---- member club ----

    /** data: Member; stored in CEHLApplication.memberProfile. */
    public static Observable<String> getMemberProfile(String lang, String uuid) {
        return storingProfile(request("getMemberProfile", null, "lang", lang, "uuid", uuid));
    }

    /** Sends a one-time login code to the member's e-mail. */
    public static Observable<String> sendLoginCode(String lang, String uuid, String emailAddress) {
        return call("sendLoginCode", "lang", lang, "uuid", uuid, "emailAddress", emailAddress);
    }

    /** Logs this device in; data: Member, stored in CEHLApplication.memberProfile. */
    public static Observable<String> login(String lang, String uuid, String emailAddress, String code) {
        return storingProfile(request("login", null, "lang", lang, "uuid", uuid, "emailAddress", emailAddress, "code", code));
    }

    /** request.cipherData: RSA (see encryption.RSA) of the URL-encoded RegisterMemberRequest JSON. */
    public static Observable<String> registerMember(String lang, EncryptedRegisterMemberRequest request) {
        return request("registerMember", "regMember", "lang", lang, "request", request)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Confirms a registration with the code e-mailed to it; data: Member, stored as the profile. */
    public static Observable<String> verifyRegistration(String lang, String uuid, String emailAddress, String code) {
        return storingProfile(request("verifyRegistration", null, "lang", lang, "uuid", uuid,
                "emailAddress", emailAddress, "code", code));
    }

    /** data: districtList (String[]). */
    public static Observable<String> getDistrictList(String lang, String uuid) {
        return call("getDistrictList", "lang", lang, "uuid", uuid);
    }

    /** data: OldMember. */
    public static Observable<String> searchOldMember(String lang, String uuid, String cardNo, String firstName) {
        return call("searchOldMember", "lang", lang, "uuid", uuid, "cardNo", cardNo, "firstName", firstName);
    }

    /** subCatID "0" = all. data: privilegeList (ShopPrivilege[]). */
    public static Observable<String> getShopPrivilege(String lang, String uuid, String subCatID) {
        return call("getShopPrivilege", "lang", lang, "uuid", uuid, "subCatID", subCatID);
    }

    /** data: Member (the member now heads a new family group). */
    public static Observable<String> createFamilyGroup(String lang, String uuid) {
        return storingProfile(request("createFamilyGroup", null, "lang", lang, "uuid", uuid));
    }

    /** data: Member. */
    public static Observable<String> joinFamilyGroup(String lang, String uuid, String groupCode) {
        return storingProfile(request("joinFamilyGroup", null, "lang", lang, "uuid", uuid, "groupCode", groupCode));
    }

    /** data: Member. */
    public static Observable<String> leaveFamilyGroup(String lang, String uuid) {
        return storingProfile(request("leaveFamilyGroup", null, "lang", lang, "uuid", uuid));
    }

    /** data: memberList, the group's members (name, id, isKid, points). */
    public static Observable<String> getFamilyGroupMembers(String lang, String uuid) {
        return call("getFamilyGroupMembers", "lang", lang, "uuid", uuid);
    }

    /** data: recordList, the point history (date, shopName, amount, points). */
    public static Observable<String> getPointRecord(String lang, String uuid) {
        return call("getPointRecord", "lang", lang, "uuid", uuid);
    }

    /** Images are Base64 JPEG/PNG; paymentSlip may be null. data: point (int, the new balance). */
    public static Observable<String> submitPointRegistration(String lang, String uuid, String shopID, String receiptDate,
                                                             String amount, String receipt, String paymentSlip) {
        return call("submitPointRegistration", "lang", lang, "uuid", uuid, "shopID", shopID,
                "receiptDate", receiptDate, "amount", amount, "receipt", receipt, "paymentSlip", paymentSlip);
    }

    /** data: point (int), reservationList (Reservation[] of type "gift"). */
    public static Observable<String> getGiftList(String lang, String uuid) {
        return call("getGiftList", "lang", lang, "uuid", uuid);
    }

    /** data: point (int), reservationList (Reservation[] of type "workshop"). */
    public static Observable<String> getWorkshopList(String lang, String uuid) {
        return call("getWorkshopList", "lang", lang, "uuid", uuid);
    }

    /** data: point (int), reservationList (Reservation[] of type "reservation"). */
    public static Observable<String> getMyReservation(String lang, String uuid) {
        return call("getMyReservation", "lang", lang, "uuid", uuid);
    }

    /** Reserves a gift or a workshop place (id = Reservation.getGiftId()). data: point (int). */
    public static Observable<String> makeClubReservation(String lang, String uuid, int id, int quantity) {
        return call("makeClubReservation", "lang", lang, "uuid", uuid, "id", id, "quantity", quantity);
    }

    /**
     * An AsyncTask posting params to url. onPostExecute gets the parsed result, or null when the
     * call failed; baseResult then holds the answer's status/error (errorMsg null when nothing
     * came back).
     */
    public static class GeneralAsyncTask<T> extends AsyncTask<Void, Void, T> {
        final String url;
        final Object params;
        final Type type;
        ProgressBar progressBar;
        public ApiResultClass.BaseResult baseResult;

        public GeneralAsyncTask(String url, Object params, Type type) {
            this.url = url;
            this.params = params;
            this.type = type;
        }

        public GeneralAsyncTask<T> setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        public GeneralAsyncTask<T> exec() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return this;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected T doInBackground(Void... voids) {
            baseResult = new ApiResultClass.BaseResult();
            try {
                String answer = post(url, gson.toJson(params), null);
                baseResult = gson.fromJson(answer, ApiResultClass.BaseResult.class);
                return gson.fromJson(answer, type);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(T result) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Way-finding search: the server's shops (Shop, data.shopList of the shop search) followed by
     * the mall facilities (MallFacilityData) whose name contains the keyword; null on failure.
     */
    public static class NavigationSearchTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        final String url;
        final ApiResultClass.ShopSearchParams params;
        final String keyword;

        public NavigationSearchTask(String url, ApiResultClass.ShopSearchParams params, String keyword) {
            this.url = url;
            this.params = params;
            this.keyword = keyword;
        }

        public NavigationSearchTask exec() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return this;
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... voids) {
            ArrayList<Object> results;
            try {
                results = new ArrayList<>(ResponseParser.parseArrayInDataObject(
                        post(url, gson.toJson(params), null), Shop[].class, "shopList"));
            } catch (Exception e) {
                return null;
            }
            String lowerKeyword = keyword.toLowerCase();
            if (MallNavigationDataManager.mapFacilityNodeByFacilityID != null) {
                for (ArrayList<MallFacilityData> facilities : MallNavigationDataManager.mapFacilityNodeByFacilityID.values()) {
                    for (MallFacilityData facility : facilities) {
                        String name = facility.getFacilityName(Constants.currentLanguage);
                        if (name != null && name.toLowerCase().contains(lowerKeyword)) results.add(facility);
                    }
                }
            }
            return results;
        }

        @Override
        public void onPostExecute(ArrayList<Object> result) {
        }
    }
}
