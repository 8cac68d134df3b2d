/*
 * Uploads receipt images and zipped logs to Alibaba OSS from a background service, then registers
 * each uploaded image with a packet endpoint. Each start command stores an upload mode plus an
 * optional image id or zip path, and doUpload uses them to pick one image by id, one log archive,
 * or, by default, the first queued image of the logged-in user. An image goes through an OSS
 * server lookup, client setup, the object put, a packet.json request and a join-pack call. The row
 * is then deleted and doUpload runs again, so the queue drains one image at a time. The shared
 * currentId blocks a second start on the image in progress, and the ossService field holds
 * whichever client initOSS built last.
 */
package com.velbevio.weinicaishuicommonbusiness.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.GsonUtil;
import com.cydavio.library.utils.log.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.OssService;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.STSGetter;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.bean.OosInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.JsonCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.even.BarCodeEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.MobileTrafficEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadService extends Service {

    /**
     * Replaced by every initOSS call from uploadImg and uploadLogFile; sftpUploadFile uses
     * whatever is here, so it has to run straight after the initOSS call in the same callback.
     */
    private OssService ossService;

    private String TAG = getClass().getSimpleName();
    /**
     * Stays -1 when the intent carries no mode, which sends doUpload to its default queue branch.
     * uploadBpo and the join callback also read it, so a later start command changes how an image
     * already in flight finishes.
     */
    private int uploadType = -1;//上传类型
    private String imageId = null;//图片ID
    /**
     * Id of the image the queue branch is working on; empty means no image is in progress. It is
     * set in initpacketId and reset to "" after a successful join and in the failure callbacks.
     */
    private String currentId;
    private String zipFilePath;

    @Override
    public void onCreate() {
        super.onCreate();

        // Paired with the unregister in onDestroy; without this registration mobileTraffic is
        // never called.
        EventBus.getDefault().register(this);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // A sticky restart brings no intent; it then drains the queue, as a start with no extras does.
        if (intent == null) {
            intent = new Intent();
        }
        // Missing extras fall back to -1 and null, so an intent without extras behaves like the
        // default queue run.
        uploadType = intent.getIntExtra("extra:upload_type", -1);
        imageId = intent.getStringExtra("extra:img_id");
        zipFilePath = intent.getStringExtra("extra:zip_file_path");
        doUpload();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Chooses the work from the fields set by the last start command, and is also re-entered by
     * mobileTraffic and after each successful join.
     */
    private void doUpload() {
        switch (uploadType) {
            case ConstData.UploadType.CREATE_EXPENSE:
                // Only the first row returned for imageId is uploaded; no row means the service
                // stops. This branch bypasses the currentId guard in initpacketId.
                List<ImageEven> imageEven = BaseCommonApp.getInstance().getDao().getImageById(imageId);
                if (ObjectUtils.isEmpty(imageEven)) {
                    stopSelf();
                } else {
                    uploadImg(imageEven.get(0));
                }
                break;
            case ConstData.UploadType.NORMAL_FILE:
                String loginName = DaoPrefs.getInstance().getLoginName();
                uploadLogFile(zipFilePath, loginName);
                break;
            default:
                // Any exception while reading the user or the queue is logged and swallowed, and
                // the service is then not stopped.
                try {
                    String userId = DaoPrefs.getInstance().getUser().id;
                    List<ImageEven> listImgs = BaseCommonApp.getInstance().getDao().getImage(userId);
                    if (ObjectUtils.isEmpty(listImgs)) {
                        stopSelf();
                    } else {
                        // Only the head of the queue starts here; later rows are reached through
                        // the doUpload call in the join success callback.
                        initpacketId(listImgs.get(0));
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG,e.getMessage());
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread and repeats doUpload with the mode, image id and zip path left from
     * the most recent start command.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mobileTraffic(MobileTrafficEven even) {
        doUpload();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Guard example: currentId "" lets image "A" through and sets currentId to "A"; another call
     * for "A" before it finishes returns at once; after the join succeeds currentId is "" again,
     * so the next head "B" proceeds. A non-empty currentId that differs from the image id also
     * lets the call through.
     */
    private void initpacketId(ImageEven imageEven) {
        if (ObjectUtils.isEmpty(currentId)) {
            //currentId为空，表示可以调用 getPackedID 生成封装包id
        } else if (currentId.equals(imageEven.id)) {
            //当前id和Id相同，表示第一次请求时 packetId 还没有生成，不调用getPackedID
            return;
        }
        //第一次会走到这里，在这里第一个图片的id赋值给currentId,表示第一次请求已经调用过了，不需要重复调用了
        currentId = imageEven.id;
        // An image already stored on OSS skips the object put and goes straight to the packet
        // request.
        if (imageEven.isUploadStutas == ImageEven.OSS_COMPLETE) {//如果是2，表示之前已经上传过OSS服务器了，只需要调用 getPackedID 生成封装包id
            uploadBpo(imageEven);
        } else {
            uploadImg(imageEven);
        }
    }

    /**
     * Fetches OSS settings, copies the customer and company fields onto imageEven for uploadBpo to
     * send later, builds the object key and starts the put.
     */
    private void uploadImg(ImageEven imageEven) {
        Log.d(TAG, "uploadImg: 图片上传");
        VelbevioAPI.getOssServerUrl(new JsonCallback<LzyResponse<OosInfoBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OosInfoBean>> response) {
                try {
                    OosInfoBean oosInfoBean = response.body().info;
                    OosInfoBean.ResponseVOBean responseVO = oosInfoBean.getResponseVO();
                    imageEven.customerName = oosInfoBean.getCustomerName();
                    imageEven.customerId = oosInfoBean.getCustomerId();
                    imageEven.source = oosInfoBean.getSource();
                    imageEven.unionId = oosInfoBean.getUnionId();
                    imageEven.companyId = oosInfoBean.getCompanyId();
                    imageEven.companyName = oosInfoBean.getCompanyName();
                    imageEven.recordFlag = oosInfoBean.getRecordFlag();
                    // The key depends on the app type. ML_ZYD takes the callback URL from the
                    // top-level bean and uses a 32-character random hex name under the stored
                    // userId. Other apps take the callback URL from responseVO, and customerId
                    // "C1", companyId "K2", imageName "img01" give "bpcbill/es/C1/K2/img01.jpg".
                    if (VelbevioConfig.AppType.ML_ZYD == VelbevioConfig.getAppType()) {
                        imageEven.callBack = oosInfoBean.getCallbackUrl();
                        String imgName = UUID.randomUUID().toString().replace("-", "");
                        imageEven.fileName = "bpcbill/malay/app/" + SPUtils.getInstance().getString("userId") + "/" + imgName + ".jpg";
                        ossService = initOSS("https://" + oosInfoBean.getOssServer(), oosInfoBean.getBucket(), imageEven.fileName);
                    } else {
                        imageEven.callBack = responseVO.getCallbackUrl();
                        imageEven.fileName = "bpcbill/es/" + imageEven.customerId + "/" + imageEven.companyId + "/" + imageEven.imageName + ".jpg";
                        ossService = initOSS("https://" + responseVO.getOssServer(), responseVO.getBucket(), imageEven.fileName);
                    }
                    // Subscribers receive the filled-in imageEven before the put starts.
                    EventBus.getDefault().post(imageEven);
                    sftpUploadFile(imageEven);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only logged; this path does not change currentId and starts no upload.
                    LogUtil.d(TAG, "oss 初始化失败: " + e.getMessage());
                }

            }

            @Override
            public void onError(Response<LzyResponse<OosInfoBean>> response) {
                super.onError(response);
                response.getException().printStackTrace();
                ToastUtils.showShort("图片上传失败");
                LogUtil.d(TAG, "uploadService onError: 图片上传失败 " + imageEven.id);
                //图片上传出错了也要刷新下
                EventBus.getDefault().post(imageEven);
                // Clearing the guard lets a later doUpload pick this same image again.
                currentId = "";
            }
        });
    }

    private void uploadLogFile(String zipFilePath, String username) {
        // An empty login name stops the upload before any network request.
        if (ObjectUtils.isEmpty(username)) {
            LogUtil.d(TAG, "日志上传失败: 用户名不能为空");
            return;
        }
        VelbevioAPI.getOssServerUrl(new JsonCallback<LzyResponse<OosInfoBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<OosInfoBean>> response) {

                OosInfoBean oosInfoBean = response.body().info;
                OosInfoBean.ResponseVOBean responseVO = oosInfoBean.getResponseVO();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String today = TimeUtils.getNowString(sdf);
                // One key per user per day: user "u1" gets "bpcbill/app/es/android/u1/" plus
                // today's yyyyMMdd and ".zip", so a second upload on the same day writes to the
                // same key.
                String objectName = "bpcbill/app/es/android/" + username + "/" + today + ".zip";
                LogUtil.d(TAG, "日志上传目录 = " + "https://" + responseVO.getOssServer() + "/" + objectName);
                ossService = initOSS("https://" + responseVO.getOssServer(), responseVO.getBucket(), objectName);
                // Both outcomes are only logged; nothing retries the upload or stops the service.
                ossService.asyncPutFile(objectName, zipFilePath, new OssService.OSSResponse() {
                    @Override
                    public void onResponse(boolean isSuccess) {
                        LogUtil.d(TAG, "日志上传成功");
                    }

                    @Override
                    public void onFail(ClientException e, ServiceException se) {
                        LogUtil.d(TAG, "日志上传失败");
                    }
                });
            }

            @Override
            public void onError(Response<LzyResponse<OosInfoBean>> response) {
                super.onError(response);
                LogUtil.d(TAG, "日志上传失败");
            }
        });
    }


    /**
     * Puts the local file at imagePath under the key in fileName, using the client set just before
     * by uploadImg.
     */
    private void sftpUploadFile(ImageEven imageEven) {
        Log.d(TAG, "sftpUploadFile: 图片上传");
        ossService.asyncPutFile(imageEven.fileName, imageEven.imagePath, new OssService.OSSResponse() {

            @Override
            public void onResponse(boolean isSuccess) {
                // A CREATE_EXPENSE image has its row deleted as soon as OSS answers, whatever
                // isSuccess is, and never reaches the packet step.
                if (imageEven.uploadType == ConstData.UploadType.CREATE_EXPENSE) {
                    BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                    return;
                }
                if (isSuccess) {
                    // Saving the OSS_COMPLETE state first means that if the packet or join call
                    // fails, the next initpacketId skips the put and resends only the packet
                    // request.
                    imageEven.isUploadStutas = ImageEven.OSS_COMPLETE;//上传成功
                    BaseCommonApp.getInstance().getDao().addImage(imageEven);
                    uploadBpo(imageEven);
                }
            }

            @Override
            public void onFail(ClientException e, ServiceException se) {
                // Clearing the guard lets the same image be tried again on the next doUpload.
                currentId = "";
            }
        });
    }

    /**
     * 上传bpo,获取封包id
     */
    private void uploadBpo(ImageEven imageEven) {
        Log.d(TAG, "uploadBpo: 上传到BPO");
        // The body sent to packet.json carries the customer and company fields copied in uploadImg
        // and one key entry whose data block describes this image.
        Map<String, Object> keySection = new HashMap<>();
        keySection.put("customerName", imageEven.customerName);
        keySection.put("customerId", imageEven.customerId);
        keySection.put("source", imageEven.source);
        keySection.put("unionId", imageEven.unionId);
        keySection.put("companyId", imageEven.companyId);
        keySection.put("companyName", imageEven.companyName);
        // Only the exact string "YES" maps to true; any other value sends false.
        if (imageEven.recordFlag.equals("YES")) {
            keySection.put("recordFlag", Boolean.TRUE);
        } else {
            keySection.put("recordFlag", Boolean.FALSE);
        }
        // Reads the service's current mode, not the image's own uploadType.
        if (ConstData.UploadType.QUICK_AUDIT == uploadType) {
            keySection.put("autoFlow", Boolean.TRUE);
        }
        List<Map<String, Object>> keysList = new ArrayList<>();
        Map<String, Object> billInfo = new HashMap<>();
        billInfo.put("key", imageEven.fileName);//图片OSS服务器目录
        Map<String, Object> data = new HashMap<>();
        data.put("ModeCode", "02");//模块编码:01-申报单；02-报账单
        data.put("reimbId", imageEven.reimbId);
        data.put("CustCode", imageEven.customerId);
        data.put("OcrType", ""); //OCR类型编码信息
        data.put("FeeID", imageEven.reimbId);
        data.put("FeeCode", "");
        // AccountDate (yyyyMM) and MakeDate (yyyyMMddHHmmss) come from the device clock when the
        // request is built.
        data.put("AccountDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMM")));
        data.put("Scaneruser", DaoPrefs.getInstance().getUser().id);
        data.put("ComeFrom", "app");//模式
        data.put("Scanername", SPUtils.getInstance().getString("login_name"));
        data.put("RecordFlag", 1);
        data.put("companyCountryCode", "");
        data.put("AppVersion", AppUtils.getAppVersionName());//当前app版本号
        data.put("ImgType", "");
        data.put("MakeDate", TimeUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss")));
        data.put("ImgSuffix", ".jpg");
        data.put("BatchNo", "");
        data.put("unionId", imageEven.unionId);
        data.put("companyName", imageEven.companyName);
        data.put("SystemType", "Android");//系统类型
        data.put("customerName", imageEven.customerName);
        data.put("ImgName", imageEven.fileName);
        data.put("SequenceNO", "");
        data.put("packetId", "app");
        data.put("SourceName", imageEven.imageName);
        data.put("companyId", imageEven.companyId);

        billInfo.put("data", data);
        keysList.add(billInfo);
        keySection.put("keys", keysList);

        PostRequest<Map<String, Object>> request = OkGo.<Map<String, Object>>post(imageEven.callBack
                .substring(0, imageEven.callBack.lastIndexOf("/")) + "/packet.json");
        request.upJson(GsonUtil.toJson(keySection)).execute(new JsonCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Response<Map<String, Object>> response) {
                // Each keyBillMap entry becomes one attachment carrying the shared packetId and
                // packetCode; barCode ends up holding the billCode of the last entry iterated.
                String packetId = (String) response.body().get("packetId");
                String packetCode = (String) response.body().get("packetCode");
                Map keyBillMap = (Map) response.body().get("keyBillMap");
                List<Map<String, Object>> attachmentList = new ArrayList<>();
                Map<String, Object> map;
                String barCode = "";
                for (Object o : keyBillMap.entrySet()) {
                    map = new HashMap<>();
                    Map.Entry en = (Map.Entry) o;
                    Map<String, Object> value = (Map<String, Object>) en.getValue();
                    System.out.println("value=" + value);
                    map.put("packetId", packetId);
                    map.put("packetCode", packetCode);
                    map.put("barcode", value.get("billCode"));
                    map.put("imageUrl", value.get("imageUrl"));
                    map.put("imageThumbUrl", value.get("thumbnailUrl"));
                    map.put("billPackId", imageEven.billPackId);//信封id
                    barCode = (String) value.get("billCode");
                    // The extension is taken from the last dot of the local path, so
                    // "/sdcard/a.b/p.jpeg" gives ".jpeg"; it is the same value for every entry.
                    String fileExt = imageEven.imagePath.substring(imageEven.imagePath.lastIndexOf("."), imageEven.imagePath.length());
                    map.put("fileName", imageEven.imageName);//原始文件名称
                    map.put("fileExt", fileExt);//文件后缀
                    attachmentList.add(map);
                }
                Map<String, Object> params = new HashMap<>();
                params.put("applyReimbNo", imageEven.applyReimbNo);//报账单号
                params.put("attachmentList", attachmentList);

                // The final body has the shape {"params": {"applyReimbNo": ..., "attachmentList":
                // [...]}}.
                final Map<String, Object> upParams = new HashMap<>();
                upParams.put("params", params);

                //上传成功后，删除数据库中数据
                //自动识别的报账点击提交需要在成功后在将详情页面刷新
                if (ConstData.UploadType.QUICK_AUDIT == uploadType) {
                    // In QUICK_AUDIT mode the row is deleted and upParams is handed to BarCodeEven
                    // subscribers. This branch returns without the join call, without clearing
                    // currentId and without calling doUpload.
                    BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                    BarCodeEven barCodeEven = new BarCodeEven();
                    barCodeEven.barCode = barCode;
                    barCodeEven.upParam = upParams;
                    EventBus.getDefault().post(barCodeEven);
                    return;
                }

                // The join endpoint comes from the "join_pack_url" preference; upParams links the
                // new attachments to applyReimbNo.
                VelbevioAPI.joinPackUrl("joinPackUrl", SPUtils.getInstance().getString("join_pack_url"), upParams,
                        new DialogCallback<LzyResponse<Map<String, Object>>>() {
                            @Override
                            public void onSuccess(Response<LzyResponse<Map<String, Object>>> response) {
                                //关联到封包成功后，执行数据库清除
                                try {
                                    // The queue is read before this image's row is deleted, so it
                                    // still includes this image. Unless uploadType is 1,
                                    // ReLoadEven is posted only when the size is 1, meaning this
                                    // was the last queued image; when it is 1, a reload is posted
                                    // after every image. Failures here are ignored.
                                    List<ImageEven> imgs = BaseCommonApp.getInstance().getDao()
                                            .getImage(DaoPrefs.getInstance().getUser().id);
                                    if(ObjectUtils.isNotEmpty(imgs)){
                                        if (uploadType != 1) {
                                            if(imgs.size()==1){
                                                //上传完成发一个刷新event
                                                EventBus.getDefault().post(new ReLoadEven());
                                            }
                                        }else {
                                            EventBus.getDefault().post(new ReLoadEven());
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                // The row is deleted only after joinPackUrl succeeds; a failed
                                // join keeps it for the next run.
                                BaseCommonApp.getInstance().getDao().deleteImage(imageEven.id);
                                // Clearing the guard before doUpload lets the next queued image
                                // start; in the default mode an empty queue stops the service.
                                currentId = "";
                                doUpload();
                            }

                            @Override
                            public void onError(Response<LzyResponse<Map<String, Object>>> response) {
                                super.onError(response);
                                // The row stays with OSS_COMPLETE, so a later run resends only the
                                // packet and join requests.
                                currentId = "";
                            }
                        });

            }

            @Override
            public void onError(Response<Map<String, Object>> response) {
                // The image stays queued with its OSS state unchanged, and clearing the guard
                // allows a retry.
                response.getException().printStackTrace();
                currentId = "";
            }
        });
    }

    /**
     * Builds a new client for each call. STSGetter fetches temporary credentials from the URL
     * stored under "get_oss_config_url", and the returned OssService is tied to one bucket and
     * object name.
     */
    public OssService initOSS(String endpoint, String bucket, String objectName) {
        // STSGetter用于跟应用服务器交互，获取访问OSS的临时用户token。
        STSGetter stsGetter = new STSGetter(SPUtils.getInstance().getString("get_oss_config_url"));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        OSSClient client = new OSSClient(getApplicationContext(), endpoint, stsGetter, conf);

        return new OssService(client, bucket, objectName);
    }
}
