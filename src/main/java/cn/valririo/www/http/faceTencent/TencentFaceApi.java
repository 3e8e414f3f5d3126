/*
 * Builds signed form requests for a cloud face-recognition API and queues them on the app's shared
 * request queue. createPerson, getGroupList and searchFaces each fill a map with an Action and its
 * fields. formatRequestData then adds nonce, timestamp, version and SecretId, signs the key-sorted
 * parameters with HmacSHA1 through TencentSign and URL-encodes the whole set plus Signature into a
 * form body. The endpoint comes from the tencentFaceUrl preference. searchFaces parses the raw
 * reply on BackgroundExecutor, keeps candidates at or above a score threshold and posts an
 * InputEvent with the matched customer ids joined by "-". Failures post ToastEvents and end in the
 * caller's error, and replies that yield no match also record "0" through FaceController.
 */
package cn.valririo.www.http.faceTencent;

import logging.Logger;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomer;

import net.ApiRequest;
import api2.ApiConfig;
import api2.BackgroundExecutor;
import app.settings.PreferenceStore;

import app.callback.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import app.data.SessionState;

import app.data.SettingsLoader;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import app.pay.CustomerRepository;

import app.crypto.CryptoUtils;

import cn.valririo.www.util.JsonUtil;

public class TencentFaceApi {

    private static final String REQ_POST = "POST";
    public static final String HOST = "iai.tencentcloudapi.com";
    public static final String URL = "https://iai.tencentcloudapi.com/";
    public static final String TAG_TENCENT_CREATEPERSON = "tencentCreatePerson";
    public static final String TAG_TENCENT_GETGROUPLIST = "tencentGetGroupList";
    public static final String TAG_TENCENT_SEARCHFACEA = "tencentSearchFaces";
    /**
     * Page size sent as Limit by getGroupList; callers step through the groups by changing offset.
     */
    public static final int LIMIT = 1000;

    /**
     * Compresses at JPEG quality 100 into memory; returns null for a null bitmap or on
     * IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Reading after close works because closing a ByteArrayOutputStream has no effect,
                // and the second close in finally is harmless for the same reason.
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP keeps the Base64 text on one line so it is sent as a single form value.
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Registers the customer's face in the group named after the account's user id; the reply goes
     * straight to licenter.
     */
    public static void createPerson(Bitmap bitmap, SdkCustomer customer, FaceConfigModel faceConfigModel, ApiCallback licenter) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Action", "CreatePerson");
        map.put("GroupId", new StringBuilder().append(SessionState.account.getUserId()).toString());
        map.put("PersonName", customer.getName());
        // PersonId is uid, then "_", then the account user id, e.g. uid 42 and user 7 give "42_7";
        // searchFaces cuts at the first "_" to get the uid back.
        map.put("PersonId", customer.getUid() + "_" + SessionState.account.getUserId());
        String imgBase64 = bitmapToBase64(bitmap);
        map.put("Image", imgBase64);
        String paramsStr = formatRequestData(map, faceConfigModel);
        Logger.debug("jcs---->CreatePerson" + " === URL=" + URL);
        ApiRequest<String> apiRequest = new ApiRequest<String>(PreferenceStore.getString("tencentFaceUrl", ApiConfig.baseUrl), paramsStr, TAG_TENCENT_CREATEPERSON, null, licenter);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Mutates params in place, adding Nonce, Timestamp, Version and SecretId, so the caller's map
     * holds the full set afterwards.
     */
    private static String formatRequestData(HashMap<String, Object> params, FaceConfigModel faceConfigModel) {
        // A fresh random nonce per call gives each request a different signature even with
        // identical fields.
        String nonce = String.valueOf(Math.abs(new Random().nextInt()));
        params.put("Nonce", nonce);
        // Timestamp is in whole seconds since the epoch.
        long time = System.currentTimeMillis() / 1000;
        String timeStamp = String.valueOf(time);
        params.put("Timestamp", timeStamp);
        String version = "2018-03-01";
        params.put("Version", version);

        String secretId = faceConfigModel.getTecentCloudConfig().getSecretId();
        String secretKey = faceConfigModel.getTecentCloudConfig().getSecretKey();
        //是否加密
        if (faceConfigModel.getIsEncrypt() == 1) {
            try {
                String dencryDrCode = CryptoUtils.decrypt(secretId);
                String dencrySalt = CryptoUtils.decrypt(secretKey);
                if (!TextUtils.isEmpty(dencryDrCode) && !TextUtils.isEmpty(dencrySalt)) {
                    secretId = dencryDrCode;
                    secretKey = dencrySalt;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // SecretId must be added before signing because the signature covers it.
        params.put("SecretId", secretId);
        // The TreeMap copy gives the key-sorted order that the plain text is built from, together
        // with POST, the host and path "/".
        String codeAfter = TencentSign.makeSignPlainText(new TreeMap<String, Object>(params), REQ_POST, HOST, "/");
        String sign = TencentSign.sign(secretKey, codeAfter, "HmacSHA1");
        String sendParam = "";
        try {
            // Pairs are UTF-8 URL-encoded in HashMap iteration order and joined with "&", then
            // Signature is added last with no trailing "&", e.g.
            // "Action=GetGroupList&Offset=0&…&Signature=…".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sendParam += URLEncoder.encode(entry.getKey(), "utf-8") + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8") + "&";
            }
            sendParam += "Signature=" + URLEncoder.encode(sign, "utf-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return sendParam;
    }

    /**
     * Requests one page of up to LIMIT groups starting at offset; the reply goes to listener
     * unchanged.
     */
    public static void getGroupList(int offset, FaceConfigModel faceConfigModel, ApiCallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Action", "GetGroupList");
        map.put("Offset", offset);
        map.put("Limit", LIMIT);
        final String paramsStr = formatRequestData(map, faceConfigModel);
        ApiRequest<String> apiRequest = new ApiRequest<String>(PreferenceStore.getString("tencentFaceUrl", ApiConfig.baseUrl), paramsStr, TAG_TENCENT_GETGROUPLIST, null, listener);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * The bitmap is kept for FaceController.addCustomerImageRecognition in every reply that is
     * handled; tag prefixes the request tag.
     */
    public static void searchFaces(final String tag, final Bitmap bitmap, final FaceConfigModel faceConfigModel, final ApiCallback listener) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Action", "SearchFaces");
        // For appName artTraining up to 4 faces per image are searched, and the threshold below
        // becomes 80.
        if (SettingsLoader.appName.equals("artTraining")) {
            map.put("MaxFaceNum", "4");
        }
        if (ListUtil.isNotEmpty(FaceController.group_ids)) {
            // At most 100 groups are sent, as GroupIds.0 through GroupIds.99; the rest of the list
            // is dropped.
            for (int i = 0; i < FaceController.group_ids.size(); i++) {
                if (i > 99) {
                    break;//暂时只支持最多100组
                }
                map.put("GroupIds." + i, FaceController.group_ids.get(i));
            }
        } else {
            // With no groups configured, initFaceConfig is called and this search uses the account
            // user id as its only group.
            FaceController.initFaceConfig();
            map.put("GroupIds.0", new StringBuilder().append(SessionState.account.getUserId()).toString());
        }
        String imgBase64 = bitmapToBase64(bitmap);
        map.put("Image", imgBase64);
        map.put("QualityControl", 3);
        final String paramsStr = formatRequestData(map, faceConfigModel);
        // Prefixing the caller's tag makes requests from different callers carry distinct tags.
        final String reqUrlTag = tag + TAG_TENCENT_SEARCHFACEA;
        Logger.debug("jcs---->SearchFaces" + " === URL=" + URL);
        ApiRequest<String> apiRequest = new ApiRequest<String>(PreferenceStore.getString("tencentFaceUrl", ApiConfig.baseUrl), paramsStr, reqUrlTag, null, new ApiCallback() {
            @Override
            public void success(final ApiRespondData response) {
                // Parsing and CustomerRepository lookups run on BackgroundExecutor, so listener
                // callbacks from this branch come on that executor's thread.
                if (StringUtil.isNotEmpty(response.getRaw())) {
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the object under the JSON key Response into
                            // SearchFacesResponse.
                            SearchFacesResponse searchFacesResponse = JsonUtil.fromJson(response.getRaw(), "Response", SearchFacesResponse.class);

                            List<SearchFacesResponse.Result> searchFacesResults = searchFacesResponse.Results;
                            Logger.error("TakePhotoCallbackByUsb-->RequestId = " + searchFacesResponse.RequestId);

                            if (ListUtil.isNotEmpty(searchFacesResults)) {
                                StringBuilder searchPersonIdStringBuilder = new StringBuilder();

                                float threshold = FaceController.DEFAULT_THRESHOLD;
                                if (SettingsLoader.appName.equals("artTraining")) {
                                    threshold = 80;
                                }

                                // There is one Result per detected face, and each face contributes
                                // at most one person id.
                                for (int resultPosition = 0; resultPosition < searchFacesResults.size(); resultPosition++) {
                                    SearchFacesResponse.Result faceResultInfo = searchFacesResults.get(resultPosition);
                                    List<SearchFacesResponse.Result.Candidate> candidates = faceResultInfo.Candidates;
                                    if (ListUtil.isNotEmpty(candidates)) {
                                        List<String> searchPersonIdList = new ArrayList<>(1);

                                        // Keeps every candidate at or above the threshold, cut
                                        // before the first "_", e.g. "42_7" becomes "42".
                                        for (SearchFacesResponse.Result.Candidate candidate : candidates) {
                                            if (candidate.Score >= threshold) {
                                                String personId = candidate.PersonId;
                                                if (personId.contains("_")) {
                                                    personId = personId.substring(0, personId.indexOf("_"));
                                                }
                                                searchPersonIdList.add(personId);
                                            }
                                        }

                                        if (searchPersonIdList.size() > 0) {
                                            String personId = searchPersonIdList.get(0);
                                            // When several ids qualify, the first one
                                            // CustomerRepository knows wins; if none is known, the
                                            // first qualifying id stays.
                                            if (searchPersonIdList.size() > 1) {
                                                for (String temp : searchPersonIdList) {
                                                    if (CustomerRepository.exists(temp)) {
                                                        personId = temp;
                                                        break;
                                                    }
                                                }
                                            }
                                            searchPersonIdStringBuilder.append(personId);
                                            // A "-" follows each matched face except the last
                                            // result, so unmatched later faces leave a trailing
                                            // dash: results [42, 55, none] build "42-55-", trimmed
                                            // below to "42-55".
                                            if (resultPosition < searchFacesResults.size() - 1) {
                                                searchPersonIdStringBuilder.append("-");
                                            }
                                        }
                                    }
                                }

                                //只要有一张图片有识别成功，就算成功
                                if (!searchPersonIdStringBuilder.toString().isEmpty()) {
                                    if (searchPersonIdStringBuilder.charAt(searchPersonIdStringBuilder.length() - 1) == '-') {//去掉最后的"-"
                                        searchPersonIdStringBuilder.deleteCharAt(searchPersonIdStringBuilder.length() - 1);
                                    }
                                    String customerUids = searchPersonIdStringBuilder.toString();
                                    Logger.debug("lucky--->customerUids===" + customerUids);
                                    // Only the first id is recorded with the bitmap, while the
                                    // event carries all ids joined by "-".
                                    String[] userids = customerUids.split("-");

                                    if (userids != null && userids.length > 0) {
                                        FaceController.addCustomerImageRecognition(bitmap, userids[0]);
                                    }

                                    InputEvent inputEvent = new InputEvent();
                                    inputEvent.setType(8);
                                    inputEvent.setData(customerUids);
                                    BusProvider.getInstance().post(inputEvent);
                                    listener.success(response);
                                    // Returning skips the "0" recording and the error callback
                                    // below.
                                    return;
                                }
                            } else if (searchFacesResponse.Error != null) {
                                ToastEvent toastEvent = new ToastEvent();
                                String errorInfo = null;

                                errorInfo = searchFacesResponse.Error.Message;
                                String errorCode = searchFacesResponse.Error.Code;
                                // A message containing the group-does-not-exist text becomes the
                                // no-customer-face-data string, and error code -1601 gets a fixed
                                // message.
                                if (errorInfo != null && errorInfo.contains("人员库ID不存在")) {
                                    errorInfo = ManagerApp.getContext().getString(R.string.no_customer_face_data);
                                }
                                if ("-1601".equals(errorCode)) {
                                    errorInfo = "识别失败：存在偏亮，偏暗，模糊，遮挡情况";
                                }
                                toastEvent.setErrorMsg(errorInfo);
                                // Messages containing "图片中" get no toast and are not copied into
                                // response.
                                if (errorInfo != null && !errorInfo.contains("图片中")) {
                                    BusProvider.getInstance().post(toastEvent);
                                    response.setMessage(errorInfo);
                                }
                            } else {
                                // With neither results nor an error object, the toast shows the
                                // identification-failure string plus the RequestId.
                                String requestIdStr = ManagerApp.getContext().getString(R.string.identification_failure) + searchFacesResponse.RequestId;
                                ToastEvent toastEvent = new ToastEvent();
                                toastEvent.setErrorMsg(requestIdStr);
                                BusProvider.getInstance().post(toastEvent);
                                response.setMessage(requestIdStr);
                            }
                            // Each parsed reply without a match records "0" for this bitmap before
                            // the error callback.
                            FaceController.addCustomerImageRecognition(bitmap, "0");
                            listener.error(response);
                        }
                    });
                } else {
                    // An empty raw body is reported with the timeout/network string, followed by
                    // the error callback and a "0" record.
                    String errorInfo = ManagerApp.getContext().getString(R.string.time_out_pls_check_net);

                    ToastEvent toastEvent = new ToastEvent();
                    toastEvent.setErrorMsg(errorInfo);
                    BusProvider.getInstance().post(toastEvent);
                    response.setMessage(errorInfo);
                    listener.error(response);
                    FaceController.addCustomerImageRecognition(bitmap, "0");
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                // On transport failure only the toast and the error callback happen; no "0" is
                // recorded and the response message is not set.
                String errorInfo = ManagerApp.getContext().getString(R.string.time_out_pls_check_net);

                ToastEvent toastEvent = new ToastEvent();
                toastEvent.setErrorMsg(errorInfo);
                BusProvider.getInstance().post(toastEvent);
                listener.error(respondData);
            }
        });
        ManagerApp.getRequestQueue().add(apiRequest);
    }
}
