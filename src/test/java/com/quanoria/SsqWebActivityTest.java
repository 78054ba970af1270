/*
 * Robolectric tests for SsqWebActivity that start it the way a host app does and then act as both
 * the user and the page. start() registers a static result callback that collects every reported
 * outcome into results, launches the activity with url and license extras, and looks up the bridge
 * web view. pageSends plays the page by calling the bridge's JavaScript object and then draining
 * the main looper. pageReceived unwraps the last script the activity evaluated back into the data
 * it sent. The file chooser tests drive the WebChromeClient, tap a row of the bottom sheet and
 * collect in chosen what the page's callback received.
 */
package com.quanoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Starts the screen as a host app does and plays the page's side through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SsqWebActivityTest {

    /**
     * The shadow web view only records this address and never fetches it, so no server has to run.
     */
    static final String URL = "http://127.0.0.1:8080/signing";

    /**
     * Filled by the result callback, in order, with "success" or "failure". Each test expects at
     * most one entry.
     */
    final List<String> results = new ArrayList<>();
    SsqWebActivity activity;
    BridgeWebView webView;

    @Before
    public void start() {
        // The callback is static on the activity, so every test registers it again before the
        // activity is built.
        SsqWebActivity.setResultCallback(results::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsqWebActivity.class)
                .putExtra("url", URL).putExtra("license", "host-licence");
        // setup() drives the activity through create, start and resume, so its views and web view
        // clients are in place before any test runs.
        activity = Robolectric.buildActivity(SsqWebActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    void pageSends(String message) {
        // This is the object the bridge exposes to the page's script, so calling it directly is
        // the same as a message sent from JavaScript.
        BridgeWebView.PageInterface bridge =
                (BridgeWebView.PageInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.JS_OBJECT);
        // A null callbackId means the bridge's reply callback sends nothing back. Anything the
        // page receives must therefore come from a separate call the activity makes to the page.
        bridge.send("useNativeFunction", message, null);
        // send only posts the message to the view, so the handler runs only when the main looper
        // is drained.
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject pageReceived() throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script.startsWith(BridgeWebView.PAGE_FUNCTION + "("));
        // The message is cut out between the first '(' and the last ')'. For example,
        // window.nativeBridgeReceive({"handlerName":"useH5Function","data":"{…}"}); yields the
        // object literal, because the function name itself contains no parenthesis.
        JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
        assertEquals("useH5Function", message.getString("handlerName"));
        // data travels as a JSON string inside the message, so it is parsed a second time.
        return new JSONObject(message.getString("data"));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensThePageWithItsTitleAndProgress() {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        chrome.onReceivedTitle(webView, "合同签署");
        assertEquals("合同签署", activity.<android.widget.TextView>findViewById(R.id.tv_title_ssq).getText().toString());
        View progress = activity.findViewById(R.id.pb_progress);
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void closeReportsFailureUntilAResultCame() {
        click(R.id.tv_toolbar_operator);
        assertEquals(List.of("failure"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageElseReportsAndCloses() {
        // Two history entries make canGoBack true, so the left button should step back in the page
        // rather than close the screen.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(URL + "/next");
        click(R.id.tv_left_ssq);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After that one goBack there is no earlier entry left. Back now reports the missing
        // result as failure and finishes the activity.
        activity.onBackPressed();
        assertEquals(List.of("failure"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answersTheInAppQuery() throws Exception {
        pageSends("{\"functionName\":\"inAppSdk\"}");
        // The exact string comparison relies on Android's JSONObject keeping keys in insertion
        // order, so functionName has to come before data.
        assertEquals("{\"functionName\":\"inAppSdk\",\"data\":{\"isInAppSdk\":\"1\"}}", pageReceived().toString());
    }

    @Test
    public void resultWithCloseIsReportedAtOnce() {
        pageSends("{\"functionName\":\"processResultCallback\",\"data\":{\"result\":\"1\",\"close\":\"1\"}}");
        assertEquals(List.of("success"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultWithoutCloseIsKeptForTheCloseButton() {
        // With close "0", the success is only stored. It is reported later, when the user closes
        // the screen.
        pageSends("{\"functionName\":\"processResultCallback\",\"data\":{\"result\":\"1\",\"close\":\"0\"}}");
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
        click(R.id.tv_toolbar_operator);
        assertEquals(List.of("success"), results);
    }

    @Test
    public void messageThatIsNotJsonIsIgnored() {
        // A message that cannot be parsed produces no answer to the page and leaves the screen
        // open.
        pageSends("not json");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void faceVerificationReportsTheRefusedLicenceToThePage() throws Exception {
        // Every input value is present, so the face SDK stub gets as far as its licence check and
        // refuses. The activity shows the error code in a toast and answers the page with result
        // "0".
        pageSends(faceMessage("sign-1", "张三"));
        JSONObject answer = pageReceived();
        assertEquals("0", answer.getJSONObject("data").getString("result"));
        assertEquals("weizhongFacePerception", answer.getString("functionName"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录刷脸sdk失败！errorCode= -30000"));
    }

    @Test
    public void faceVerificationStopsOnMissingValues() throws Exception {
        // An empty sign is caught before the SDK is called. Only a toast appears, and no message
        // goes to the page.
        pageSends(faceMessage("", "张三"));
        assertEquals("获取微众签名为空，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // With sign present but an empty name, the SDK stub's own input check rejects name first.
        // Its message "name is empty" shows up in the toast, and the page still gets result "0".
        pageSends(faceMessage("sign-1", ""));
        assertEquals("传入参数有误！name is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pageReceived().getJSONObject("data").getString("result"));
    }

    static String faceMessage(String sign, String realName) {
        // The JSON is built by concatenation, so the arguments must not contain quotes or
        // backslashes.
        return "{\"functionName\":\"weizhongFacePerception\",\"data\":{\"sign\":\"" + sign
                + "\",\"userId\":\"u1\",\"nonce\":\"n1\",\"orderNo\":\"o1\",\"realName\":\"" + realName
                + "\",\"idCardNo\":\"110101199001011234\"}}";
    }

    /**
     * One element for each chooser round: the Uri array handed to the page's callback, or null
     * when nothing was chosen.
     */
    final List<Uri[]> chosen = new ArrayList<>();
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The page's file input asks for a file; the user taps one row of the bottom sheet. */
    void pageChoosesFileWith(int row) {
        // chosen::add stands in for the page's file input callback. A null params argument means
        // the activity has to work without chooser parameters.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen::add, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takenPhotoGoesToThePage() throws Exception {
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        // A resolvable camera activity has to exist, or the capture intent could not be started.
        // An implicit intent only resolves to filters that include CATEGORY_DEFAULT.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        // With both permissions already granted, no permission request comes between the tap and
        // the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        pageChoosesFileWith(R.id.rl_take_photo);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://com.quanoria.fileprovider/"));
        // Writes three bytes through the provider URI, as a camera app would. The assertions at
        // the end then prove the page got that same file.
        try (OutputStream photo = activity.getContentResolver().openOutputStream(output)) {
            photo.write(new byte[]{1, 2, 3});
        }

        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        File file = new File(chosen.get(0)[0].getPath());
        assertEquals(Uri.fromFile(file), chosen.get(0)[0]);
        assertEquals(3, file.length());
    }

    @Test
    public void pickedImageGoesToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        pageChoosesFileWith(R.id.rl_image_chooser);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri image = Uri.parse("content://media/external/images/7");
        // For a picked image, the Uri from the result data is handed to the page unchanged.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen.get(0)[0]);
    }

    @Test
    public void pageGetsNothingWhenCancelledOrRefused() {
        // Cancelling the sheet still answers the page, with null, so its file input is not left
        // waiting.
        pageChoosesFileWith(R.id.rl_cancle);
        assertNull(chosen.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        pageChoosesFileWith(R.id.rl_take_photo);
        // Denied permissions lead to a request with code 6 instead of any intent. The simulated
        // denial below must use that same code.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(6, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.request_storage), ShadowToast.getTextOfLatestToast());
        assertNull(chosen.get(1));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        pageChoosesFileWith(R.id.rl_image_chooser);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(2));
        // Each of the three rounds answered the page exactly once, two of them because of the
        // refused permission and the cancelled chooser.
        assertEquals(3, chosen.size());
    }
}
