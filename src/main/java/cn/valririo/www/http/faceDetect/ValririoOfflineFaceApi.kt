/*
 * Runs the offline face pipeline. It starts the GpuSupport engine, loads stored feature vectors
 * into it, keeps them in step with the server page by page, and turns camera NV21 frames into
 * bitmaps for detection and recognition. On successful init, it pushes every locally stored
 * feature, then runs one incremental query, then starts a scheduler that repeats that query every
 * 10 minutes. Each non-empty page is saved through FaceFeatureManager and pushed to the engine.
 * Frame detection first waits for engine initialisation and, when billing by point, for an
 * authorisation cached in isVipAuthSuccess. It then converts the frame with RenderScript objects
 * that are reused while the frame size stays the same. Results reach callers through FaceListener,
 * FaceCallback and QueryFaceApiListener callbacks, or as ApiRespondData events posted on
 * BusProvider.
 */
package cn.valririo.www.http.faceDetect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.util.Base64

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.face.CustomerFaceOfflineInfo
import cn.valririo.www.vo.face.PageQueryCustomerFaceInfo

import com.pospalface.bean.Face
import com.pospalface.bean.FeatureWithFaceID
import com.pospalface.bean.FeatureWithLocation
import com.pospalface.bean.Location
import com.pospalface.bean.model.FaceBaseModel
import com.pospalface.bean.model.FaceModel
import com.pospalface.bean.request.FaceDetect
import com.pospalface.bean.request.FaceGetFeature
import com.pospalface.bean.request.FaceRecognize

import api2.ApiConfig
import api2.ApiRequest
import api2.BackgroundExecutor
import network.UploadRequest

import app.callback.ApiCallback as ApiListener
import app.callback.HttpClient
import app.callback.PayListener

import app.data.SessionState
import db.FaceFeatureManager
import app.pay.DeviceMode
import app.settings.AppSettings

import cn.valririo.www.android_phone_pos.valririoWk.R.string as StringRes2

import facesdk.FaceCallback
import facesdk.FaceInitListener
import facesdk.FaceListener
import facesdk.GpuSupport

import logging.AppLogger
import logging.Logger

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 离线 人脸 相关接口
 */
object ValririoOfflineFaceApi {
    val TAG: String = ValririoOfflineFaceApi::class.java.simpleName

    /**
     * Sent as thirdPartyType in both the page query and the saveFeature upload, next to
     * FaceSdkVersion as faceLibVersion.
     */
    const val VALRIRIO_AI_OFFLINE: String = "VALRIRIO_AI_OFFLINE"
    const val FaceSdkVersion: String = "1001"
    const val platformFaceLibVersion: String = "Android_1001"
    /**
     * Path prefix only; each request URL is ApiConfig.baseUrl followed by one of the constants
     * built from it.
     */
    const val URL_COMMON = "/zdwlapi/customerFace"

    /**
     * 拉去客户人脸特征
     */
    const val BAIDU_QUERY_CUSTOMER_FACE_INFO = "$URL_COMMON/pageQueryCustomerFaceInfo"

    /**
     * Save customer face photo
     */
    const val BAIDU_SAVE_FEATURE = "$URL_COMMON/saveFeature"

    /**
     * Single-thread scheduler for the periodic sync. Null means no periodic sync is set up;
     * createExecutor fills it and shutdownExecutor clears it.
     */
    var executor: ScheduledExecutorService? = null

    /**
     * True while pushAllFeature's background job runs. A call made meanwhile returns at once and
     * never calls its listener.
     */
    var isPushAllFeature: Boolean = false
    var deviceId: String? = null
    /**
     * Set only by the startVipAuthNew callbacks: true after success or a warning, false after a
     * failure. Once true, frame detection skips authorisation until a later failure.
     */
    var isVipAuthSuccess: Boolean = false

    //是否正在查询
    private var isQuerying: Boolean = false
    /**
     * The RenderScript context and the allocations below are built lazily in detectAfterVipAuth
     * for one frame size, and released together by destoryRenderScript.
     */
    private var renderScript: RenderScript? = null
    private var inAllocation: Allocation? = null
    private var outAllocation: Allocation? = null
    private var yuvToRgbIntrinsic: ScriptIntrinsicYuvToRGB? = null
    /**
     * A null yuvType is the signal in detectAfterVipAuth to rebuild every RenderScript object.
     */
    private var yuvType: Type.Builder? = null
    private var rgbaType: Type.Builder? = null
    /**
     * Frame size the current allocations were built for. It starts at FaceController's target size
     * and is compared with each incoming frame.
     */
    var lastWidth: Int = FaceController.TARGET_WIDTH
    var lastHeight: Int = FaceController.TARGET_HEIGHT

    /**
     * Synchronized so concurrent callers cannot create two schedulers. With an initial delay of 0,
     * queryAllFaceInfo(null) runs immediately and then every 10 minutes. A run that starts while a
     * sync is still in progress is turned away by isQuerying.
     */
    @Synchronized
    private fun createExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1)
            executor?.scheduleAtFixedRate({
                //每10分钟进行一次增量更新
                queryAllFaceInfo(null)
            }, 0, 10, TimeUnit.MINUTES)
        }
    }


    /**
     * Built anew for every request from the current SessionState account. authhash is the account
     * password passed through digest32UpperCase twice.
     */
    private fun getHeader(): HashMap<String, String> {
        val headers = HashMap<String, String>(1)
        headers["authhash"] =
            CryptoUtil.digest32UpperCase(CryptoUtil.digest32UpperCase(SessionState.account.password))
        headers["account"] = SessionState.account.account
        return headers
    }

    /**
     * 查询客户脸谱
     */
    private fun queryCustomerFaceInfo(
        curPage: Int, lastQueryTime: String?,
        listener: QueryFaceApiListener?
    ) {
        val url = ApiConfig.baseUrl + BAIDU_QUERY_CUSTOMER_FACE_INFO
        Logger.info("baiduface", "url = $url")
        val params = HashMap<String, Any?>()
        // Pages are 1-based. queryAllFaceInfo always starts at 1 and each success handler asks for
        // the next page itself.
        params["curPage"] = curPage
        //一次拉取200条数据
        params["pageSize"] = 200
        // The key is left out entirely when FaceFeatureManager has no last sync time, instead of
        // being sent as null.
        if (lastQueryTime != null) {
            params["lastQueryTime"] = lastQueryTime
        }
        params["thirdPartyType"] = VALRIRIO_AI_OFFLINE
        params["faceLibVersion"] = FaceSdkVersion
        // The response is parsed into PageQueryCustomerFaceInfo with the default retry policy.
        // Both outcomes arrive at the listener object below.
        HttpClient.request(
            url,
            getHeader(),
            ManagerApp.getInstance(),
            params,
            PageQueryCustomerFaceInfo::class.java,
            null,
            ApiRequest.defaultRetryPolicy(),
            object : ApiListener {

                override fun success(apiRespondData: ApiRespondData<*>) {
                    // Work moves to BackgroundExecutor so the database saves, the engine push and
                    // the next page request run off the response callback thread.
                    BackgroundExecutor.getInstance().execute {
                        Logger.debug("dbg----->queryCustomerFaceInfo = " + apiRespondData.raw)
                        if (apiRespondData.isSuccess) {
                            val pageQueryCustomerFaceInfo = apiRespondData.result as PageQueryCustomerFaceInfo?
                            if (pageQueryCustomerFaceInfo != null) {
                                // Rows covered so far. For example, curPage 2 with pageSize 200
                                // gives 400; with totalSize 450 the progress is (400/450)*100 =
                                // 88.8, truncated to 88.
                                val currentCount = pageQueryCustomerFaceInfo.curPage * pageQueryCustomerFaceInfo.pageSize
                                val totalSize = pageQueryCustomerFaceInfo.totalSize
                                val infos = pageQueryCustomerFaceInfo.result
                                if (ListUtil.isNotEmpty(infos)) {
                                    //拉过来后保存到本地数据库
                                    for (info in infos) {
                                        FaceFeatureManager.instance.save(info)
                                    }
                                    //保存到图片识别SDK
                                    pushFeature(infos)
                                }
                                // A totalSize of 0 skips progress reporting so no division by zero
                                // happens.
                                if (totalSize > 0) {
                                    val percent = ((currentCount.toFloat() / totalSize) * 100).toInt()
                                    Logger.debug("dbg----->拉取进度，当前进度：$percent")
                                    listener?.onProgress(percent)
                                }
                                // More rows remain, so the next page is requested with the same
                                // lastQueryTime. isQuerying stays true across pages and is cleared
                                // only when paging ends or any step fails.
                                if (currentCount < totalSize) {
                                    Logger.debug("dbg----->拉取进度，当前页码：${pageQueryCustomerFaceInfo.curPage + 1}")
                                    queryCustomerFaceInfo(
                                        pageQueryCustomerFaceInfo.curPage + 1,
                                        lastQueryTime,
                                        listener
                                    )
                                } else {
                                    Logger.debug("dbg----->拉取完成")
                                    isQuerying = false
                                    listener?.success()
                                }
                            } else {
                                // A successful status with no parsed body ends the sync as an
                                // error.
                                AppLogger.getInstance().log("拉取人脸数据失败：${apiRespondData.raw}")
                                isQuerying = false
                                listener?.error("拉取人脸数据失败：${apiRespondData.raw}")
                            }
                        } else {
                            listener?.error("拉取人脸数据失败：${apiRespondData.raw}")
                            AppLogger.getInstance().log("拉取人脸数据失败：${apiRespondData.raw}")
                            isQuerying = false
                        }
                    }
                }

                // Network or transport failure. Clearing isQuerying lets the next scheduled or
                // manual sync start.
                override fun error(apiRespondData: ApiRespondData<*>) {
                    listener?.error("拉取人脸数据失败：${apiRespondData.volleyErrorMessage}")
                    AppLogger.getInstance().log("拉取人脸数据失败：${apiRespondData.volleyErrorMessage}")
                    Logger.debug("$TAG useActiveCode = ${apiRespondData.raw}")
                    isQuerying = false
                }
            }
        )
    }

    /**
     * Asks DeviceMode to authorise the device. A warning counts as success but its text is shown
     * as a toast; only OnFail reaches the listener's error.
     */
    private fun startVipAuthNew(commonApiListener: PayListener) {
        val appId = "7300"

        DeviceMode.authorize(appId, object : DeviceMode.AuthCallback {
            override fun OnSuccess() {
                isVipAuthSuccess = true
                Logger.debug("dbg---->成功")
                commonApiListener.success()
            }

            override fun OnWarning(msg: String) {
                isVipAuthSuccess = true
                BusProvider.getInstance().post(ToastEvent(msg))
                commonApiListener.success()
            }

            override fun OnFail(msg: String) {
                isVipAuthSuccess = false
                commonApiListener.error(msg)
            }
        })
    }

    /**
     * Take a photo to add new face
     *
     * @param tag           请求TAG
     * @param customerUid   Customer id
     * @param imagePath     Photo path
     */
    fun addFaceImage(tag: String, customerUid: Long, imagePath: String) {
        Logger.info(TAG, "imagePath = $imagePath")
        // The photo is decoded from disk, and the engine is asked for at most one face feature
        // with the configured probability, minimum size and quality settings; it fills locations.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        val locations = ArrayList<FeatureWithLocation>(1)
        val event = FaceGetFeature(
            bitmap, locations,
            1,
            FaceController.faceConfigModel.prob_threshold,
            FaceController.faceConfigModel.minfacesize,
            FaceController.faceConfigModel.qualityControl
        )
        // Every error event posted below carries this tag, and so does the upload request, so
        // subscribers can match results to the caller's tag.
        val faceTag = tag + "uploadFaceImage"
        GpuSupport.extractFeature(ManagerApp.getInstance(), event, object : FaceCallback {
            override fun success() {
                if (ListUtil.isNotEmpty(locations)) {
                    val feature = locations[0]
                    // Rejected only when quality control is on (non-zero) and the face's
                    // qualityCode is non-zero. For example, qualityControl 1 with qualityCode 0
                    // passes, and qualityControl 0 passes any code.
                    if (!(event.qualityControl == 0 || feature.location.qualityCode == 0)) {
                        val errorRespondData = ApiRespondData<Any>()
                        errorRespondData.tag = faceTag
                        errorRespondData.status = "error"
                        errorRespondData.message = "新增失败：" +
                                feature.location.getQualityErrorMsg(feature.location.qualityCode)
                        BusProvider.getInstance().post(errorRespondData)
                    } else {
                        try {
                            // The feature bytes are sent as Base64 with NO_WRAP, the same encoding
                            // pushFeature decodes when features come back from the server.
                            val faceFeature = String(
                                Base64.encode(feature.feature, Base64.NO_WRAP)
                            )
                            val url = ApiConfig.baseUrl + BAIDU_SAVE_FEATURE
                            Logger.info(TAG, "faceFeature = $faceFeature")
                            val params = HashMap<String, Any>()
                            params["channel"] = "ANDROID"
                            params["thirdPartyType"] = VALRIRIO_AI_OFFLINE
                            params["faceLibVersion"] = FaceSdkVersion
                            params["platformFaceLibVersion"] = platformFaceLibVersion
                            params["useForCustomerAvatar"] = true

                            //Customer id
                            params["customerUid"] = customerUid
                            //Face characteristic data
                            params["faceFeature"] = faceFeature

                            Logger.debug(TAG + " saveFeature = " + GsonUtil.getGson().toJson(params))
                            // Multipart upload of the parameters plus the photo file under the
                            // part name imageFile. The server's answer is handled by the request
                            // itself, not in this method.
                            val uploadRequest =
                                    UploadRequest(
                                            url, params, String::class.java, faceTag, url)
                            uploadRequest.addHeaders(getHeader())
                            uploadRequest.setFileInfo(
                                    "imageFile",
                                    "customerPhoto.jpg",
                                    imagePath,
                                    "application/octet-stream"
                            )
                            ManagerApp.getRequestQueue().add(uploadRequest)
                        } catch (e: IOException) {
                            Logger.debug("Failed to save picture: " + e.message)
                            val errorRespondData = ApiRespondData<Any>()
                            errorRespondData.tag = faceTag
                            errorRespondData.status = "error"
                            errorRespondData.message = e.message
                            BusProvider.getInstance().post(errorRespondData)
                        }
                    }
                } else {
                    // The engine ran but found no face in the photo.
                    val errorRespondData = ApiRespondData<Any>()
                    errorRespondData.tag = faceTag
                    errorRespondData.status = "error"
                    errorRespondData.message = "新增失败，画面无人脸"
                    BusProvider.getInstance().post(errorRespondData)
                }
            }

            // Engine-level failure; its message is appended to the failure prefix.
            override fun error(message: String?) {
                val errorRespondData = ApiRespondData<Any>()
                errorRespondData.tag = faceTag
                errorRespondData.status = "error"
                errorRespondData.message = "新增失败，$message"
                BusProvider.getInstance().post(errorRespondData)
            }
        })
    }

    /**
     * 删除本地特征值
     * @param faceID 客户id
     */
    fun deleteFeature(faceID: String) {
        // Only the engine is told to drop the feature; the local FaceFeatureManager database is
        // not changed here.
        GpuSupport.deleteFeature(faceID)
    }

    /**
     * Synchronized with the frame path's rebuild. It acts only when a context exists, and nulls
     * every field so the next frame builds fresh objects.
     */
    @Synchronized
    fun destoryRenderScript() {
        if (renderScript != null) {
            renderScript!!.destroy()
            inAllocation?.destroy()
            outAllocation?.destroy()
            yuvToRgbIntrinsic?.destroy()
            renderScript = null
            inAllocation = null
            outAllocation = null
            yuvToRgbIntrinsic = null
            yuvType = null
            rgbaType = null
        }
    }

    /**
     * 对大图进行人脸检测
     */
    fun detect(bitmap: Bitmap, listener: FaceListener) {
        // Room for one face: detection asks for at most one location, and only the first is
        // checked.
        val locations = ArrayList<Location>(1)
        val faceDetect =
            FaceDetect(
                bitmap, locations,
                1,
                FaceController.faceConfigModel.prob_threshold,
                FaceController.faceConfigModel.minfacesize,
                FaceController.faceConfigModel.qualityControl
            )
        detect(faceDetect, object : FaceCallback {
            override fun success() {

                if (ListUtil.isNotEmpty(locations)) {

                    val location = locations[0]
                    Logger.info("dbg--->", "检测到人脸，开始识别")

                    var msg: String? = null

                    //检测人脸是否过小
                    if (location.width < bitmap.width * FaceController.THRESHOLD_CAPTURE_WIDTH_DIV) {
                        msg = TextUtil.getString(StringRes2.come_closer)
                        Logger.debug(TAG + " Face TOO SMALL!")
                        listener.onResult(false, msg)
                        return
                    }

                    //质量控制未通过
                    if (!(faceDetect.qualityControl == 0 || location.qualityCode == 0)) {
                        msg = location.getQualityErrorMsg(location.qualityCode)
                        Logger.debug("$TAG qualityControl：$msg")
                        listener.onResult(false, msg)
                        return
                    }

                    //检测是否在屏幕中
                    if (!(location.centerX > bitmap.width / FaceController.MARGIN_MIN_DIV.toFloat()
                                    && location.centerX < bitmap.width * (FaceController.MARGIN_MIN_DIV - 1) / FaceController.MARGIN_MIN_DIV.toFloat()
                                    && location.centerY > bitmap.height / FaceController.MARGIN_MIN_DIV.toFloat()
                                    && location.centerY < bitmap.height * (FaceController.MARGIN_MIN_DIV - 1) / FaceController.MARGIN_MIN_DIV.toFloat())
                    ) {
                        msg = TextUtil.getString(StringRes2.a_little_in_the_middle)
                        Logger.info(TAG, "Face POSITION ERROR!")
                        listener.onResult(false, msg)
                        return
                    }
                    Logger.info(TAG, "Face DETECTING!")
                    BusProvider.getInstance().post(
                        ToastEvent(
                            8,
                            TextUtil.getString(StringRes2.face_identifying)
                        )
                    )

                    /**
                     * 开始识别流程
                     */

                    val results = ArrayList<Face>(5)
                    // Recognition reuses the same bitmap and the detected locations and fills
                    // results. Its last argument is 0, while detection used the configured quality
                    // setting.
                    val event = FaceRecognize(
                        bitmap, locations, results, true, 5, 1,
                        FaceController.faceConfigModel.prob_threshold,
                        FaceController.faceConfigModel.minfacesize,
                        0
                    )

                    // Billing by point skips the local remaining-count check.
                    if (FaceController.isBillByPoint()) {
                        recognize(event, object : FaceCallback {
                            override fun success() {
                                listener.onResult(true, null)
                            }

                            override fun error(message: String?) {
                                listener.onResult(false, message)
                            }
                        })
                    } else {
                        // With no recognitions left, it asks FaceController to query the remaining
                        // count, shows a toast and fails without calling the engine.
                        if (AppSettings.getImageRecognitionRemainingTimes() <= 0) {
                            FaceController.searchRecognitionRemainingTime()
                            val msg_1 = TextUtil.getString(StringRes2.recognition_times_have_run_out)
                            BusProvider.getInstance().post(
                                ToastEvent(
                                    msg_1
                                )
                            )
                            listener.onResult(false, msg_1)
                            return
                        }
                        recognize(event, object : FaceCallback {
                            // Success reports only true; the filled results list is not passed to
                            // the listener.
                            override fun success() {
                                listener.onResult(true, null)
                            }

                            override fun error(message: String?) {
                                listener.onResult(false, message)
                            }
                        })
                    }
                } else {
                    listener.onResult(false, TextUtil.getString(StringRes2.no_face))
                }
            }

            override fun error(message: String?) {
                listener.onResult(false, message)
            }
        })
    }

    /**
     * Thin wrapper that runs engine detection with the application context. The bitmap overload
     * builds on it.
     */
    fun detect(faceDetect: FaceDetect, faceListener: FaceCallback) {
        val context = ManagerApp.getInstance()
        GpuSupport.detect(context, faceDetect, faceListener)
    }

    fun recognize(
        faceRecognize: FaceRecognize,
        faceListener: FaceCallback
    ) {

        val context = ManagerApp.getInstance()
        GpuSupport.recognize(context, faceRecognize, faceListener)
    }

    /**
     * Missing model or SDK versions are shown as empty strings instead of failing the format.
     */
    fun getModelVersionShow(): String {
        return TextUtil.getFormattedString(
            StringRes2.pospalface_version_show,
            GpuSupport.getModelVersion() ?: "",
            GpuSupport.getSdkVersion() ?: ""
        )
    }

    /**
     * 人脸检测-初始化
     */
    fun init(context: Context, faceInitListener: FaceInitListener?) {

        Logger.debug("${TAG}开始初始化人脸 init")

        // The engine model lives under the app's files directory and uses the configured quality
        // control and GPU setting.
        val model = FaceModel(
            context.filesDir.absolutePath,
            FaceController.faceConfigModel.qualityControl,
            AppSettings.isValririoFaceUseGpu()
        )

        GpuSupport.init(context, model, object : FaceInitListener {
            // The order matters: the bulk push runs first, then one sync whose pages are pushed on
            // top, and only then the timer. faceInitListener.success is called right away without
            // waiting for the push. If a push is already running, its listener never fires, so
            // this init starts neither sync nor timer.
            override fun success() {
                //推送本地所有人脸特征
                pushAllFeature(object : PayListener {
                    override fun success() {
                        //通过拉取接口更新本地数据
                        queryAllFaceInfo(null)
                        //然后创建定时器进行增量更新
                        createExecutor()
                    }

                    // pushAllFeature as shown only ever calls success, so nothing is handled here.
                    override fun error(msg: String?) {

                    }
                })
                faceInitListener?.success()
            }

            override fun error(message: String?) {
                if (message != null) {
                    AppLogger.getInstance().log(message)
                }
                faceInitListener?.error(message)
            }

            // Forwards the engine's missing-model notice to the caller unchanged.
            override fun mooelNotExist(model: FaceBaseModel) {
                faceInitListener?.mooelNotExist(model)
            }
        })
    }

    fun init(context: Context) {
        init(context, null)
    }

    /**
     * The flag is set under the lock so only one bulk push is queued at a time. The flag is
     * cleared and success is called whether or not anything was pushed.
     */
    @Synchronized
    fun pushAllFeature(commonApiListener: PayListener) {
        if (isPushAllFeature) {
            return
        }
        isPushAllFeature = true
        BackgroundExecutor.getInstance().execute {
            val values = FaceFeatureManager.instance.loadFeatures(null, null)
            Logger.debug("$TAG 批量推送特征值数量：${values.size}")
            // An empty database leaves the engine's current features untouched. Otherwise the
            // engine is cleared first so deleted faces do not linger, then refilled.
            if (ListUtil.isNotEmpty(values)) {
                GpuSupport.clearFeatures()
                GpuSupport.pushFeatures(values)
                AppLogger.getInstance().log("批量推送特征值：" + values.size)
            }
            isPushAllFeature = false
            commonApiListener.success()
        }
    }


    /**
     * Clears the engine's in-memory features only; clearLocalAllFaces clears the database instead.
     */
    fun clearFeature() {
        GpuSupport.clearFeatures()
    }

    fun clearLocalAllFaces() {
        FaceFeatureManager.instance.clearAll()
    }

    //增量拉去客户头像数据
    fun queryAllFaceInfo(listener: QueryFaceApiListener?) {
        // A second call during a sync gets an error callback and starts nothing. The scheduled run
        // passes a null listener, so it is silently skipped.
        if (isQuerying) {
            listener?.error("正在同步中...")
            return
        }
        isQuerying = true
        // The incremental window is based on FaceFeatureManager's last sync time. Total elapsed
        // milliseconds are logged on both success and error.
        val lastTime = FaceFeatureManager.instance.getLastSyncTime()
        Logger.debug("$TAG" + "开始同步增量人脸数据 " + lastTime)
        val startTime = System.currentTimeMillis()

        queryCustomerFaceInfo(1, lastTime, object : QueryFaceApiListener {
            override fun success() {
                listener?.success()
                Logger.debug(TAG + "拉取人脸总耗时：" + (System.currentTimeMillis() - startTime))
            }

            override fun error(msg: String?) {
                listener?.error(msg)
                Logger.debug(TAG + "拉取人脸总耗时：" + (System.currentTimeMillis() - startTime))
            }

            override fun onProgress(progress: Int) {
                listener?.onProgress(progress)
            }
        })
    }

    /**
     * Counts faces stored in the local database, not those loaded in the engine.
     */
    fun getFaceCount(): Long {
        return FaceFeatureManager.instance.getCount()
    }

    /**
     * The timer is stopped first so no new sync starts, then the RenderScript objects are freed,
     * then the engine.
     */
    fun release() {
        shutdownExecutor()
        destoryRenderScript()
        GpuSupport.release()
    }

    /**
     * shutdown stops future runs but lets a running one finish. Nulling the field lets
     * createExecutor build a new scheduler later.
     */
    @Synchronized
    fun shutdownExecutor() {
        if (executor != null) {
            executor?.shutdown()
        }
        executor = null
    }

    /**
     * Crops the face box grown by a third of its size on each side and clamped to the bitmap. For
     * example, centre (300,200), size 120x160 on a 640x480 bitmap gives box 240..360 by 120..280.
     * inset(-40,-53) grows it to 200..400 by 67..333, and the clamping leaves that unchanged.
     */
    fun getCutBitmap(location: Location, bitmap: Bitmap, recycleBitmap: Boolean): Bitmap {
        val halfWidth = (location.width / 2f).toInt()
        val halfHeight = (location.height / 2f).toInt()
        val left = Math.max(0, location.centerX.toInt() - halfWidth)
        val right = Math.min(bitmap.width, location.centerX.toInt() + halfWidth)
        val top = Math.max(0, location.centerY.toInt() - halfHeight)
        val bottom = Math.min(bitmap.height, location.centerY.toInt() + halfHeight)

        //放大提取的人脸
        val newRectF = Rect(left, top, right, bottom)
        newRectF.inset(-newRectF.width() / 3, -newRectF.height() / 3)
        newRectF.left = Math.max(0, newRectF.left)
        newRectF.right = Math.min(bitmap.width, newRectF.right)
        newRectF.top = Math.max(0, newRectF.top)
        newRectF.bottom = Math.min(bitmap.height, newRectF.bottom)

        val result = ImagePathUtil.cropBitmap(newRectF, bitmap)

        // When recycleBitmap is true, the source bitmap is recycled after cropping and must not be
        // used by the caller again.
        if (recycleBitmap) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        return result
    }

    private fun detectAfterVipAuth(nv21: ByteArray, lastWidth: Int, lastHeight: Int, mListener: FaceListener){
        // A size change throws away every RenderScript object. yuvType is nulled here too, in case
        // destoryRenderScript found no context and left it set.
        if (this.lastWidth != lastWidth || this.lastHeight != lastHeight) {
            destoryRenderScript()
            yuvType = null
        }
        this.lastWidth = lastWidth
        this.lastHeight = lastHeight
        if (yuvType == null) {
            renderScript = RenderScript.create(ManagerApp.getInstance())
            yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(renderScript, Element.U8_4(renderScript))
            // The input allocation is a flat byte array as long as the first frame at this size. A
            // 640x480 NV21 frame, for example, is 640*480*3/2 = 460800 bytes. The output is width
            // x height RGBA.
            yuvType = Type.Builder(renderScript, Element.U8(renderScript)).setX(nv21.size)
            inAllocation = Allocation.createTyped(renderScript, yuvType!!.create(), Allocation.USAGE_SCRIPT)
            rgbaType =
                Type.Builder(renderScript, Element.RGBA_8888(renderScript)).setX(lastWidth).setY(lastHeight)
            outAllocation = Allocation.createTyped(renderScript, rgbaType!!.create(), Allocation.USAGE_SCRIPT)
        }

        // The frame is converted to RGBA, copied into a new ARGB_8888 bitmap each call, and passed
        // to the bitmap detect path.
        inAllocation!!.copyFrom(nv21)
        yuvToRgbIntrinsic!!.setInput(inAllocation)
        yuvToRgbIntrinsic!!.forEach(outAllocation)
        val bmpout = Bitmap.createBitmap(lastWidth, lastHeight, Bitmap.Config.ARGB_8888)
        outAllocation!!.copyTo(bmpout)

        detect(bmpout, mListener)
    }

    fun detect(nv21: ByteArray, width: Int, height: Int, listener: FaceListener) {
        // Frames are refused while the engine is still initialising.
        if (GpuSupport.isInitializing) {
            listener.onResult(false, TextUtil.getString(StringRes2.face_initializing_please_wait))
            return
        }
        // In billing-by-point mode, authorisation runs once and is then cached in
        // isVipAuthSuccess. A failure is reported to the listener and the frame is dropped.
        if (FaceController.isBillByPoint()) {
            if (isVipAuthSuccess) {
                detectAfterVipAuth(nv21, width, height, listener)
            } else {
                startVipAuthNew(object : PayListener {
                    override fun success() {
                        detectAfterVipAuth(nv21, width, height, listener)
                    }

                    override fun error(msg: String?) {
                        listener.onResult(false, msg)
                    }
                })
            }
        } else {
            detectAfterVipAuth(nv21, width, height, listener)
        }
    }

    /**
     * Entries whose useableData() is false are skipped. The rest are Base64-decoded and pushed to
     * the engine in one call, and the engine's return value is always logged.
     */
    fun pushFeature(customerFaceOfflineInfos: List<CustomerFaceOfflineInfo>) {
        val values = ArrayList<FeatureWithFaceID>(customerFaceOfflineInfos.size)
        for (info in customerFaceOfflineInfos) {
            if (info.useableData()) {
                val value = FeatureWithFaceID()
                value.faceID = info.customerUid
                //base64解码获取特征值
                val decodeValue = Base64.decode(info.feature, Base64.NO_WRAP)
                value.feature = decodeValue
                values.add(value)
            }
        }
        val result = GpuSupport.pushFeatures(values)
        AppLogger.getInstance().log("pushFeature 多个异常：$result")
    }

    /**
     * Unlike the list version, this skips the useableData check and logs only when the engine
     * returns a non-zero code.
     */
    fun pushFeature(customerFaceOfflineInfo: CustomerFaceOfflineInfo) {
        val values = ArrayList<FeatureWithFaceID>(1)
        val value = FeatureWithFaceID()
        value.faceID = customerFaceOfflineInfo.customerUid
        //base64解码获取特征值
        val decodeValue = Base64.decode(customerFaceOfflineInfo.feature, Base64.NO_WRAP)
        value.feature = decodeValue
        values.add(value)
        val result = GpuSupport.pushFeatures(values)
        if (result != 0) {
            AppLogger.getInstance().log("pushFeature 单个异常：$result")
        }
    }

}
