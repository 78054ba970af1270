/*
 * Hosts a JS-bridge web page and connects it to native features: face verification, photo or file
 * picking, and reporting a "success"/"failure" string to a static callback. onCreate configures
 * the BridgeWebView and registers a "useNativeFunction" handler that branches on the JSON
 * "functionName". The face branch starts the verification SDK and later posts the outcome back
 * through "useH5Function". The in-app query replies with a flag, and the result message updates
 * the `result` field and may close the screen. A page file input goes through onShowFileChooser,
 * the bottom sheet, the permission requests (codes 6 and 8) and the camera (1000) or picker (1001)
 * activities, and onActivityResult hands the chosen Uri back to the stored callback. The `result`
 * field is shared by the bridge handler, back navigation and the close button, and each of these
 * reports it before finishing.
 */
package com.quanoria;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.quanoria.util.StringUtils;
import com.quanoria.bean.ProcessBean;
import com.quanoria.bean.WZBean;
import com.quanoria.bean.WebInAppBean;
import com.quanoria.bean.WzBack;
import com.quanoria.config.ApiConstants;
import com.quanoria.provide.BestsignFileProvider;
import com.webank.faceaction.tools.WbCloudFaceVerifySdk;
import com.webank.faceaction.ui.FaceVerifyStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional "url" and "license" extras from the launching Intent. Results reach the host only
 * if setResultCallback was called before the flow ends; otherwise they are dropped without notice.
 */
public class SsqWebActivity extends AppCompatActivity {

    /**
     * Receives the activity's result string, which stays "failure" until the page reports a
     * success.
     */
    public interface ResultCallback {
        void onResult(String result);// 用户自定义回调
    }

    private BridgeWebView webView;
    private TextView operatorView;
    private TextView titleView;
    private TextView leftButton;

    /**
     * Static, so it is shared by every instance and keeps the registered object referenced until
     * another callback replaces it.
     */
    private static ResultCallback resultCallback;
    /**
     * Both flags are forced to false in startFaceVerify and passed to the SDK; the branches that
     * test them are empty.
     */
    private boolean showSuccessPage, showFailPage;
    private String colorMode, compareType, sourcePhotoType, sourcePhotoStr;

    int pendingState = 0;
    protected String url;
    protected String license;
    /**
     * Starts as "failure", so closing or backing out before the page reports anything tells the
     * callback "failure".
     */
    private String result = "failure";

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ssq_webview);

        // Either extra may be absent. An empty url falls back to a fixed address in loadUrl, and
        // an empty license falls back to ApiConstants.encryptedData in startFaceVerify.
        url = getIntent().getStringExtra("url");
        license = getIntent().getStringExtra("license");

        // 左侧返回按钮
        leftButton = findViewById(R.id.tv_left_ssq);
        // 标题
        titleView = findViewById(R.id.tv_title_ssq);
        // 关闭
        operatorView = findViewById(R.id.tv_toolbar_operator);

        // The field is declared further down the class, which Java allows; it must be set before
        // the chrome client's first progress event.
        progressBar = findViewById(R.id.pb_progress);

        webView = findViewById(R.id.webview);
        // The DefaultHandler receives bridge messages from the page that name no registered
        // handler.
        webView.setDefaultHandler(new DefaultHandler());

        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        //开启 DOM 存储
        webSetting.setDomStorageEnabled(true);

        //设置缓存大小
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);

        //设置缓存路径
        webSetting.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        // 设置可以访问文件
        webSetting.setAllowFileAccess(true);

        // 设置是否开启缓存
        webSetting.setAppCacheEnabled(true);

        // The chrome client drives the progress bar, the toolbar title, the page's file input and
        // the cache quota.
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                // Any value under 100 keeps the bar visible; reaching 100 hides it, so a
                // half-loaded page at 60 shows a bar at 60.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }


            // Returning true tells the WebView the app will answer the callback later.
            // cancelFileChooser or deliverFileResult does that, which is why the callback is kept
            // in a field.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                showFileChooser();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested size each time the limit is hit, e.g. a request for
                // 10 MB raises the quota to 20 MB.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }
        });

        // The page is loaded before the handler is registered. Both calls run in the same
        // main-thread pass, so the handler is in place before any page script can run.
        webView.loadUrl(StringUtils.isNotEmpty(url) ? url : "http://192.168.90.124:9000/signing/transition?token=6RFZje&contractId=2118752089671729157&type=sign");
        // Parses the message as JSON and reads "functionName". A missing key or bad JSON throws
        // JSONException, which is only logged, so the page gets no reply. Names matching none of
        // the three constants are ignored.
        webView.registerHandler("useNativeFunction", new BridgeHandler() {
            // data 里面就是 JS 传过来的数据
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String functionName = jsonObject.getString("functionName");


                    Gson gson = new Gson();
                    // Gson maps the nested "data" object onto WZBean.DataBean, whose fields feed
                    // the SDK sign-in. The outcome arrives later through "useH5Function", not
                    // through this call's CallBackFunction.
                    if (functionName.equals(ApiConstants.facePerceptionType)) {
                        WZBean wzBean = gson.fromJson(data, WZBean.class);
                        WZBean.DataBean dataBean = wzBean.getData();
                        startFaceVerify(FaceVerifyStatus.Mode.MIDDLE,
                                dataBean.getSign(),
                                dataBean.getUserId(),
                                dataBean.getNonce(),
                                dataBean.getOrderNo(),
                                dataBean.getRealName(),
                                dataBean.getIdCardNo());
                    } else if (functionName.equals(ApiConstants.inAppSdkName)) {
                        // Answers the page's in-app query with isInAppSdk "1" and passes no
                        // response handler, so the page's reply is not awaited.
                        WebInAppBean webInAppBean = new WebInAppBean();
                        webInAppBean.setFunctionName(ApiConstants.inAppSdkName);
                        WebInAppBean.DataBean dataBean = new WebInAppBean.DataBean();
                        dataBean.setIsInAppSdk("1");
                        webInAppBean.setData(dataBean);
                        webView.callHandler("useH5Function", new Gson().toJson(webInAppBean), null);
                    } else if (functionName.equals(ApiConstants.resultCallbackName)) {
                        // Handled only when a ResultCallback is registered and "data" is present;
                        // otherwise the message changes nothing, not even `result`.
                        ProcessBean processBean = gson.fromJson(data, ProcessBean.class);
                        ProcessBean.DataBean dataBean = processBean.getData();
                        if ((resultCallback != null) && (dataBean != null)) {

                            result = dataBean.getResult();
                            // close "1" maps the result and reports it immediately before
                            // finishing. Any other value only stores it. Example: result "1" with
                            // close "0" leaves `result` = "success" for goBack or the close button
                            // to report later.
                            if (dataBean.getClose().equals("1")) {
                                if (result.equals("1")) {
                                    result = "success";
                                } else {
                                    result = "failure";
                                }
                                resultCallback.onResult(result);
                                finish();
                            } else {
                                if (result.equals("1")) {
                                    result = "success";
                                } else {
                                    result = "failure";
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        // Listeners are attached only after the WebView is configured, so every view they use
        // already exists.
        bindListeners();
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button walks back through web history before it leaves the screen.
                goBack();

            }
        });
        operatorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button skips web history and reports whatever `result` currently
                // holds, possibly the initial "failure".
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
                finish();
            }
        });
    }

    /**
     * 开始刷脸验证 并回调结果
     */
    public void startFaceVerify(FaceVerifyStatus.Mode mode, String sign, String userId, String nonce, String orderNo, String realName, String cardNo) {

        // With an empty sign it only shows a toast and returns. No "useH5Function" reply is sent,
        // so the page is not told of this failure.
        if (StringUtils.isEmpty(sign)) {
            showToast("获取微众签名为空，请稍后重试");
            return;
        }
        //刷脸UI颜色模式
        this.colorMode = "black";
        //刷脸成功后是否显示刷脸结果页面
        showSuccessPage = false;
        //刷脸失败后是否显示刷脸结果页面
        showFailPage = false;
        // The compare type and the empty source photo fields are fixed for every call and stored
        // in fields before being copied into the bundle.
        compareType = "idCard";
        sourcePhotoStr = null;
        sourcePhotoType = null;

        Bundle param = new Bundle();

        // InputData takes its arguments by position, so their order must match the SDK
        // constructor. A non-empty license from the Intent takes priority over the built-in
        // encrypted data.
        param.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                realName,    //姓名*
                "01", //证件类型*
                cardNo,  //身份证号码*
                orderNo,//订单号
                "ip=xxx.xxx.xxx.xxx", //场景值
                "lgt=xxx,xxx;lat=xxx.xxx", //经纬度
                ApiConstants.appId, //appid*
                ApiConstants.version, //版本号*
                nonce,//随机字符串*
                userId,//用户id*
                sign, //获取到的签名*
                false,
                mode,  //刷脸方式
                StringUtils.isEmpty(license) ? ApiConstants.encryptedData : license));

        param.putBoolean("showSuccessPage", showSuccessPage);//刷脸成功后是否展示结果页
        param.putBoolean("showFailPage", showFailPage);//刷脸失败后是否展示失败页面
        param.putString("colorMode", colorMode);//刷脸UI颜色模式
        param.putBoolean("videoCheck", false);
        param.putString("compareType", compareType);
        param.putString("sourcePhotoType", sourcePhotoType);
        param.putString("sourcePhotoStr", sourcePhotoStr);

        //初始化刷脸sdk
        WbCloudFaceVerifySdk.getInstance().init(SsqWebActivity.this, param,
                new WbCloudFaceVerifySdk.FaceVerifyLoginListener() {

                    //刷脸SDK初始化成功回调

                    @Override
                    public void onLoginSuccess() {
                        // onFinish is the single place where verification outcomes are turned into
                        // a page message: "1" on errorCode 0 and "0" on any other code.
                        WbCloudFaceVerifySdk.getInstance().startActivityForSecurity(new WbCloudFaceVerifySdk.FaceVerifyResultForSecureListener() {
                            @Override
                            public void onFinish(int errorCode, boolean verifySuccess, String faceCode, String faceMsg, String sign, Bundle bundle) {
                                // Both values stay null when the SDK returns no bundle. They are
                                // only used in log lines.
                                String liveRate = null, similarity = null;
                                if (bundle != null) {
                                    liveRate = bundle.getString("liveRate");
                                    similarity = bundle.getString("similiraty");
                                }

                                if (errorCode == 0) {//errorCode为0表示刷脸成功
                                    WzBack wzBack = new WzBack();
                                    wzBack.setFunctionName(ApiConstants.facePerceptionType);
                                    WzBack.DataBean dataBean = new WzBack.DataBean();
                                    wzBack.setData(dataBean);
                                    dataBean.setResult("1");
                                    // The success message carries only functionName and result
                                    // "1"; the SDK's sign and faceCode are logged, not forwarded.
                                    webView.callHandler("useH5Function", new Gson().toJson(wzBack), null);
                                    android.util.Log.d("SsqWebActivity", "刷脸成功！后台可以拉取到用户刷脸照片！errorCode=" + errorCode + " ;faceCode=" + faceCode + "; faceMsg=" + faceMsg + "; Sign=" + sign +
                                            "; liveRate=" + liveRate + "; similarity=" + similarity);
                                    if (!showSuccessPage) {
                                    }
                                } else {
                                    android.util.Log.d("SsqWebActivity", "刷脸失败！errorCode=" + errorCode + " ;faceCode=" + faceCode + "; faceMsg=" + faceMsg + "; Sign=" + sign);
                                    // errorCode 为 10000 时是后台对比失败
                                    if (errorCode == 10000) {
                                        android.util.Log.d("SsqWebActivity", "后台对比失败! liveRate=" + liveRate + "; similarity=" + similarity);
                                        boolean similarityPassed = true;
                                        if (StringUtils.isNotEmpty(similarity)) {
                                            try {
                                                double similarityRate = Double.parseDouble(similarity);
                                                if (similarityRate < 71) {
                                                    similarityPassed = false;
                                                }
                                            } catch (NumberFormatException e) {

                                            }
                                        }
                                        // This branch only changes which log line is written; the
                                        // page still receives "0" below.
                                        if (faceCode.equals("66660004")) {
                                            android.util.Log.d("SsqWebActivity", "但是后台可以拉取到用户刷脸照片!");
                                        } else {
                                            android.util.Log.d("SsqWebActivity", "后台不可以拉取到用户刷脸图片！");
                                        }
                                    } else {
                                        // Every nonzero code other than 10000 is shown to the user
                                        // as a cancellation.
                                        android.util.Log.d("SsqWebActivity", "前端失败！");
                                        showToast("刷脸取消");
                                    }

                                    if (!showFailPage) {
                                    }
                                    // Every failure path ends here, so the page always gets result
                                    // "0" whatever the cause.
                                    WzBack wzBack = new WzBack();
                                    wzBack.setFunctionName(ApiConstants.facePerceptionType);
                                    WzBack.DataBean dataBean = new WzBack.DataBean();
                                    wzBack.setData(dataBean);
                                    dataBean.setResult("0");
                                    webView.callHandler("useH5Function", new Gson().toJson(wzBack), null);
                                }
                            }
                        });

                    }

                    //刷脸SDK初始化失败回调
                    @Override
                    public void onLoginFailed(String errorCode, String errorMsg) {
                        // A failed sign-in is reported to the page the same way as a failed
                        // verification, with result "0".
                        WzBack wzBack = new WzBack();
                        wzBack.setFunctionName(ApiConstants.facePerceptionType);
                        WzBack.DataBean dataBean = new WzBack.DataBean();
                        wzBack.setData(dataBean);
                        dataBean.setResult("0");
                        webView.callHandler("useH5Function", new Gson().toJson(wzBack), null);
                        // "-20000" gets a parameter-error toast; any other code is shown together
                        // with its message.
                        if ("-20000".equals(errorCode)) {
                            showToast("传入参数有误！" + errorMsg);
                        } else {
                            showToast("登录刷脸sdk失败！errorCode= "
                                    + errorCode + " ;errorMsg=" + errorMsg);
                        }
                    }
                });
    }

    /**
     * Single-Uri callback. When filePathCallbacks is null, cancelFileChooser and onActivityResult
     * answer this one instead.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Set in onShowFileChooser and cleared right after each answer, so a stored callback is
     * answered once at most.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    private ProgressBar progressBar;

    /**
     * Created on the first showFileChooser call and reused afterwards.
     */
    BottomSheetDialog chooserDialog;

    // apiLevel23起动态运行时申请权限,此处添加拍照所必须的权限
    String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Rebuilt on every click from whichever of the two permissions are not yet granted.
     */
    List<String> pendingPermissions = new ArrayList<>();

    /**
     * Builds the option sheet and its click handlers. The dialog is created on the first call only
     * and then shown again on later calls.
     */
    private void showFileChooser() {

        View view = View.inflate(this, R.layout.webview_chose_file, null);

        RelativeLayout takePhoto = view.findViewById(R.id.rl_take_photo);
        RelativeLayout imageChooser = view.findViewById(R.id.rl_image_chooser);
        RelativeLayout cancle = view.findViewById(R.id.rl_cancle);

        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() rather than cancel(), so the cancel listener does not fire and the
                // page's callback stays pending while the camera opens.
                chooserDialog.dismiss();
                // From API 23, permissions are granted at run time. If both are already granted
                // the camera opens at once; otherwise request code 6 resumes the flow in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingPermissions.clear();
                    for (int i = 0; i < permissions.length; i++) {
                        if (ContextCompat.checkSelfPermission(SsqWebActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            pendingPermissions.add(permissions[i]);
                        }
                    }
                    if (pendingPermissions.isEmpty()) {
                        takePhoto();
                    } else {
                        String[] pendingPermissionArray = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                        ActivityCompat.requestPermissions(SsqWebActivity.this, pendingPermissionArray, 6);
                    }
                } else {
                    takePhoto();
                }
            }
        });
        imageChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the camera option, but request code 8 resumes with pickImage.
                chooserDialog.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingPermissions.clear();
                    for (int i = 0; i < permissions.length; i++) {
                        if (ContextCompat.checkSelfPermission(SsqWebActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                            pendingPermissions.add(permissions[i]);
                        }
                    }
                    if (pendingPermissions.isEmpty()) {
                        pickImage();
                    } else {
                        String[] pendingPermissionArray = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                        ActivityCompat.requestPermissions(SsqWebActivity.this, pendingPermissionArray, 8);
                    }
                } else {
                    pickImage();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the cancel listener set below, which answers the page with null
                // so its file input can be used again.
                chooserDialog.cancel();
            }
        });
        if (null == chooserDialog) {
            chooserDialog = new BottomSheetDialog(this);
            chooserDialog.setContentView(view);
        }
        // Registered on every call. A cancel from the button, the back key or an outside touch all
        // reach cancelFileChooser.
        chooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelFileChooser();
            }
        });
        chooserDialog.show();

    }

    /**
     * 取消文件选择操作
     */
    public void cancelFileChooser() {
        // Prefers the array callback. The reference is cleared after answering so a later result
        // cannot answer it again.
        if (null != filePathCallbacks) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        } else if (null != fileCallback) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // With no camera app available the page is answered with null at once rather than left
        // waiting.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
            // The name has one-second resolution, so two shots within the same second write to the
            // same file.
            String filename = timeStampFormat.format(new Date());
            filename += ".png";
            File image = new File(Environment.getExternalStorageDirectory(), filename);
            // Kept in a field because the camera returns no data when EXTRA_OUTPUT is set;
            // deliverFileResult rebuilds the Uri from this path.
            cameraImagePath = image.getAbsolutePath();
            // The authority is the package name plus ".fileprovider" and must match a provider
            // declared with that authority, or getUriForFile throws.
            Uri imageUri = BestsignFileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", image);
            System.out.println("======" + getApplicationInfo().packageName);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePhotoIntent, 1000);
        } else {
            cancelFileChooser();
        }
    }

    /**
     * Written by takePhoto just before the camera starts and read when request 1000 returns.
     */
    String cameraImagePath = null;

    /**
     * 选取回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including the user backing out, answers the page with null.
        if (resultCode != RESULT_OK) {
            cancelFileChooser();
            return;
        }
        // Results for other request codes are left alone, so only the camera and picker requests
        // touch the page callbacks.
        if (requestCode != 1000 && requestCode != 1001) {
            return;
        }
        if (null == fileCallback && null == filePathCallbacks) {
            return;
        }
        // This Uri is used only on the single-Uri path; the array path computes its own in
        // deliverFileResult.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        if (null != filePathCallbacks) {
            deliverFileResult(requestCode, data);
        } else if (null != fileCallback) {
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverFileResult(int requestCode, Intent data) {
        // For 1000 it builds a file Uri from cameraImagePath and broadcasts a media scan so the
        // photo shows up in galleries. For 1001 it takes the picker's data Uri. The page always
        // gets a one-element array.
        if (filePathCallbacks == null) return;

        Uri result = null;
        if (requestCode == 1000) {
            final File file = new File(cameraImagePath);
            Uri imageUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
            sendBroadcast(intent);
            result = Uri.fromFile(file);
        } else if (requestCode == 1001) {
            result = data.getData();
        }
        filePathCallbacks.onReceiveValue(new Uri[]{result});
        filePathCallbacks = null;
    }

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        // Any denied permission shows a toast and answers the page with null. Otherwise the
        // interrupted action resumes: code 6 reopens the camera and code 8 the picker. An empty
        // grantResults array counts as granted.
        boolean isRemindPermission = false;
        switch (requestCode) {
            case 6:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isRemindPermission = true;
                    }
                }

                if (isRemindPermission) {
                    Toast.makeText(this, R.string.request_storage, Toast.LENGTH_LONG).show();
                    cancelFileChooser();
                } else {
                    takePhoto();
                }
                break;
            case 8:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isRemindPermission = true;
                    }
                }
                if (isRemindPermission) {
                    Toast.makeText(this, R.string.request_storage, Toast.LENGTH_LONG).show();
                    cancelFileChooser();
                } else {
                    pickImage();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissionNames, grantResults);
    }

    public void pickImage() {
        Intent chooserIntent = Intent.createChooser(createPickIntent(), "Image Chooser");
        startActivityForResult(chooserIntent, 1001);
    }

    private Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves exactly like the left toolbar button.
        goBack();
    }

    private void goBack() {
        // Leaves the screen only when there is no web history left, and then reports `result`
        // first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before being torn down. destroy() comes last
        // because the view cannot be used after it.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
    }
}
