/*
 * Sends a face image to the face-identification endpoint as a multipart upload and turns the reply
 * into bus events. faceIndentify builds indexed group_ids form fields from
 * FaceController.group_ids, or uses the account's user id when that list is empty, then queues the
 * request on the shared request queue. A candidate at or above FaceController.DEFAULT_THRESHOLD
 * yields an InputEvent with the person id followed by the caller's success. Any other outcome ends
 * in the caller's error, and failed responses and transport errors also post a ToastEvent.
 * getGroupList sends only the app id to the groups endpoint and passes the parsed reply to the
 * caller's listener.
 */
package cn.valririo.www.http.faceDetect;

import logging.Logger;

import android.graphics.Bitmap;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import app.callback.HttpClient;
import app.callback.ApiCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import app.data.SessionState;
import app.settings.PreferenceStore;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public class ValririoFaceApi {

    public static final String TAG_FACE_IDENTIFY = "identify";

    public static final String POAPAL_URL = "http://face.vendor.example:5050/";
    /**
     * Both path constants are appended to the base URL with no separator, so the configured base
     * must end with "/".
     */
    public static final String URL_PAR_FACE_IDENTIFY = "face/identify";
    public static final String URL_PAR_FACE_GROUPS = "face/getgroupids";
    public static final String FACE_VALRIRIO_APPID = "YOUR_APP_ID";


    /**
     * faceConfigModel is not read here; listener gets exactly one callback, success only when a
     * candidate reaches the threshold.
     */
    public static final void faceIndentify(Bitmap bitmap, FaceConfigModel faceConfigModel, final ApiCallback listener) {
        //建立请求参数
        Map<String, String> reqParams = new HashMap();
        //当有多个人脸库的时候，就append("group_ids[1]")..("group_ids[2]")....
        if (ListUtil.isNotEmpty(FaceController.group_ids)) {
            // Keys are indexed from 0 in list order, e.g. groups [a, b] give group_ids[0]=a and
            // group_ids[1]=b.
            if (FaceController.group_ids.size() == 1) {
                reqParams.put("group_ids[0]", FaceController.group_ids.get(0));
            } else {
                for (int i = 0; i < FaceController.group_ids.size(); i++) {
                    reqParams.put("group_ids[" + i + "]", FaceController.group_ids.get(i));
                }
            }
        } else {
            // With no configured groups the account's user id, as text, is the only group
            // searched.
            reqParams.put("group_ids[0]", new StringBuilder().append(SessionState.account.getUserId()).toString());
        }

        reqParams.put("appid", FACE_VALRIRIO_APPID);

        // The base comes from the faceApiUrl preference and falls back to ApiConfig.baseUrl.
        final String faceIndentifyUrl = PreferenceStore.getString("faceApiUrl", ApiConfig.baseUrl) + URL_PAR_FACE_IDENTIFY;
        final ApiRequestValririoFace<ValririoApiRespond.Data> apiRequest = new ApiRequestValririoFace<ValririoApiRespond.Data>(faceIndentifyUrl, reqParams, ValririoApiRespond.Data.class, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    // The cast holds because the request was built with
                    // ValririoApiRespond.Data.class as its result type.
                    List<ValririoApiRespond.Data.Candidate> candidates = ((ValririoApiRespond.Data) respondData.getResult()).getCandidates();
                    if (ListUtil.isNotEmpty(candidates)) {
                        ValririoApiRespond.Data.Candidate goodCandidate = null;
                        // Takes the first candidate in response order that meets the threshold,
                        // not the highest; with a threshold of 80, scores 85 then 97 pick the 85.
                        for (ValririoApiRespond.Data.Candidate valririoCandidate : candidates) {
                            if (valririoCandidate.getConfidence() >= FaceController.DEFAULT_THRESHOLD) {
                                goodCandidate = valririoCandidate;
                                break;
                            }
                        }
                        if (goodCandidate != null) {
                            String customerUid = goodCandidate.getPerson_id();
                            //识别成功
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setType(8);
                            inputEvent.setData(customerUid);
                            BusProvider.getInstance().post(inputEvent);
                            listener.success(respondData);
                            // Returning here skips the error callback at the end, so the caller
                            // never gets both callbacks.
                            return;
                        }
                    }
                } else {
                    // "not exists" messages become the no-customer-face-data string; an empty
                    // message becomes the interface-error string plus getMessage().
                    String errorInfo = respondData.getAllErrorMessage();
                    if (errorInfo != null && errorInfo.contains("not exists")) {
                        errorInfo = ManagerApp.getContext().getString(R.string.no_customer_face_data);
                    } else if (StringUtil.isEmpty(errorInfo)) {
                        errorInfo = ManagerApp.getContext().getString(R.string.interface_error) + respondData.getMessage();
                    }
                    ToastEvent toastEvent = new ToastEvent();
                    toastEvent.setErrorMsg(errorInfo);
                    BusProvider.getInstance().post(toastEvent);
                }

                // Reached for a failed response, an empty candidate list or no candidate at the
                // threshold; only the failed response also showed a toast.
                listener.error(respondData);
            }

            @Override
            public void error(ApiRespondData respondData) {

                // Transport-level failures get the same message mapping as a failed response
                // before the toast and the error callback.
                String errorInfo = respondData.getAllErrorMessage();
                if (errorInfo != null && errorInfo.contains("not exists")) {
                    errorInfo = ManagerApp.getContext().getString(R.string.no_customer_face_data);
                } else if (StringUtil.isEmpty(errorInfo)) {
                    errorInfo = ManagerApp.getContext().getString(R.string.interface_error) + respondData.getMessage();
                }
                ToastEvent toastEvent = new ToastEvent();
                toastEvent.setErrorMsg(errorInfo);
                BusProvider.getInstance().post(toastEvent);
                listener.error(respondData);
            }
        });
        // The part name, file name and JPEG content type are set before the bitmap is attached.
        apiRequest.setFileInfo("image", "test.jpg", null, "image/jpeg");
        apiRequest.setBitmap(bitmap);
        int socketTimeout = 10000;// 10秒
        // Arguments are timeout, retry count and backoff multiplier: a 10 s timeout with no
        // retries, so a slow identify fails once and is not re-sent.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0);
        apiRequest.setRetryPolicy(policy);
        ManagerApp.getRequestQueue().add(apiRequest);
        Logger.debug("jcs---->faceIndentifyUrl=" + faceIndentifyUrl);
    }

    public static void getGroupList(final ApiCallback listener) {
        Map<String, Object> requestData = new HashMap<String, Object>();

        Map<String, String> headers = new HashMap<String, String>(1);

        // Only appid is sent, and the header map stays empty.
        requestData.put("appid", FACE_VALRIRIO_APPID);//固定值


        final String faceGroupsUrl = PreferenceStore.getString("faceApiUrl", ApiConfig.baseUrl) + URL_PAR_FACE_GROUPS;
        Logger.debug("jcs---->faceGroupsUrl=" + faceGroupsUrl);
        // The reply is parsed as ValririoApiRespond.Data and goes to listener with no toast or
        // event handling.
        HttpClient.request(faceGroupsUrl, headers, ManagerApp.getContext(), requestData, ValririoApiRespond.Data.class, null, null, listener);
    }
}
