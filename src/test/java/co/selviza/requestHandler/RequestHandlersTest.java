/*
 * Calls the request handlers directly against a ScanServer started for each test. It checks the
 * code each handler returns, and that a model is given only for success: 206 for a new user, 213
 * for a cached report, and a known scan id. Refusals pass the server's message through.
 */
package co.selviza.requestHandler;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.ScanFlow;
import co.selviza.android.constants.Constants;
import co.selviza.android.utils.AppDigest;
import co.selviza.requestModels.AppCache;
import co.selviza.requestModels.Scan;
import co.selviza.requestModels.User;
import co.selviza.requestUtils.Connection;
import co.selviza.requestUtils.Response;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import scanservice.ScanServer;

@RunWith(HttpClientFriendlyRunner.class)
public class RequestHandlersTest {
    ScanServer server;

    @Before
    public void setUpHost() throws Exception {
        setUp();
        server = startScanService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createUserGivesTheApiKeyOnlyFor206() throws Exception {
        Response created = new UserRequest("Ada", "ada@example.org", "device-1", Constants.ANDROID_APP_KEY).createUser();
        assertEquals(206, created.getCode());
        assertFalse(((User) created.getRequestModel()).getApiKeyString().isEmpty());

        // The server treats an empty email as a missing field and answers 400 with this message.
        Response refused = new UserRequest("Ada", "", "device-1", Constants.ANDROID_APP_KEY).createUser();
        assertEquals(400, refused.getCode());
        assertEquals("Missing field: email", refused.getMessage());
        assertNull(refused.getRequestModel());
    }

    @Test
    public void anUnknownTokenIsRefusedAndGivesNoModel() throws Exception {
        // The server checks the token before any other field, so a token it never issued gives 401
        // whatever the digest or scan id.
        Response cache = new AppCacheRequest("not-a-token", "00ff", "org.example.notes").fetchAppReport();
        assertEquals(401, cache.getCode());
        assertNull(cache.getRequestModel());

        Response status = new ScanRequest("not-a-token").scanStatus("any");
        assertEquals(401, status.getCode());
        assertEquals("Invalid access token", status.getMessage());
        assertNull(status.getRequestModel());
    }

    @Test
    public void reportsAndStatusOfAScannedAppAndOfUnknownOnes() throws Exception {
        String token = ScanFlow.register();
        String apk = installApp("org.example.radio", "Radio", riskyApk()).applicationInfo.publicSourceDir;
        // The upload and scan start go through Connection directly. The server scans at once and
        // stores the scan as finished, so its report and status are ready straight away.
        String uploadId = new Connection().post("upload/new/", token, "radio.apk", apk, null)
                .getJSONObject("response").getString("upload_id");
        String scanId = new Connection().get("scan/start/", Arrays.asList(
                new BasicNameValuePair("access_token", token), new BasicNameValuePair("upload_id", uploadId)))
                .getJSONObject("response").getString("scan_id");

        // The report is found only when AppDigest gives the same lowercase hex SHA-256 that the
        // server stored for the upload.
        Response cached = new AppCacheRequest(token, AppDigest.getAppDigest(apk), "org.example.radio").fetchAppReport();
        assertEquals(213, cached.getCode());
        AppCache report = (AppCache) cached.getRequestModel();
        // One native library costs 10 and a missing signature 40, so the score is 100 - 50 = 50.
        assertEquals("50", report.getMasterScoreString());
        assertEquals("[\"APK bundles 1 native libraries\",\"APK is not signed\"]", report.getReasonsJSONArray().toString());
        // An unknown digest gets 214 from the server and no model.
        Response notCached = new AppCacheRequest(token, "00ff", "org.example.radio").fetchAppReport();
        assertNotEquals(213, notCached.getCode());
        assertNull(notCached.getRequestModel());

        assertEquals("finished", ((Scan) new ScanRequest(token).scanStatus(scanId).getRequestModel()).getScan_status());
        assertNull(new ScanRequest(token).scanStatus("no-such-scan").getRequestModel());
        // For an unknown scan id the server answers with an error body that has no result, and
        // getAppReport then throws JSONException.
        assertThrows(JSONException.class, () -> new XmlReportRequest("no-such-scan").getAppReport());
    }
}
