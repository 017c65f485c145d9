package co.selviza.android;

import static co.selviza.android.TestHost.*;

import co.selviza.android.constants.Constants;
import co.selviza.requestHandler.UserRequest;
import co.selviza.requestModels.User;
import co.selviza.requestUtils.Connection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Steps that several scan tests share: a registered user, and apps whose digests the scan
 * service already knows from an earlier scan.
 */
public final class ScanFlow {

    private ScanFlow() {
    }

    /** Registers with the scan service through the app's request handler and stores the token. */
    public static String register() throws Exception {
        User user = (User) new UserRequest("Ada", "ada@example.org", "device-1", Constants.ANDROID_APP_KEY)
                .createUser().getRequestModel();
        pref("access_token", user.getApiKeyString());
        pref("username", "Ada");
        return user.getApiKeyString();
    }

    /** Uploads an installed app's APK and scans it, so the service holds a report for its digest. */
    public static void scanEarlier(String token, String apkPath) throws Exception {
        Connection connection = new Connection();
        String uploadId = connection.post("upload/new/", token, "earlier.apk", apkPath, null)
                .getJSONObject("response").getString("upload_id");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("access_token", token));
        params.add(new BasicNameValuePair("upload_id", uploadId));
        connection.get("scan/start/", params);
    }
}
