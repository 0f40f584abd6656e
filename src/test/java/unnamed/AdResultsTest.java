/*
 * Tests how the native ad handler turns a response's status and body into what the callback
 * receives, including the case where ads are switched off globally. A second test checks that the
 * ads table keeps only one response.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdResultsTest {
    static final String AD = "{\"ads\": [{\"title\": \"T\", \"body\": \"B\", \"footer\": \"F\"}]}";
    Object got;
    /**
     * The callback stores whatever arrives, a result or an exception, in got, so answer returns
     * the outcome of the latest response.
     */
    AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onAdLoaded(LoadedAds result) {
            got = result.getResult();
        }

        @Override
        public void onError(Exception e) {
            got = e;
        }
    };

    Object answer(int status, String body) {
        // The response is fed to the handler synchronously, and the return value relies on the
        // callback having run before onResponse returns.
        new AdTaskFactoryImpl().createHandler(new NativeAdRequest("banner"), callback).onResponse(new AdResponse(status, body));
        return got;
    }

    @Test
    public void eachAnswerReachesTheCallbackAsItsResult() {
        AdLoadResult ad = (AdLoadResult) answer(200, AD);
        assertTrue(ad instanceof AdSuccessResult);
        assertEquals("T B F", ad.getTitle() + " " + ad.getBody() + " " + ad.getFooter());
        AdErrorResult error = (AdErrorResult) answer(503, "busy");
        assertEquals("busy 503", error.getErrorMessage() + " " + error.getErrorCode());
        assertEquals(AdLoadResult.ResultKind.ERROR, error.getResultKind());
        // A 200 status with a body that is not JSON reaches onError as a JSONException.
        assertTrue(answer(200, "<html>") instanceof JSONException);
        // AdsConfig.enabled is static, so the finally block restores it even when the assertion
        // fails; otherwise later tests would run with ads off.
        AdsConfig.enabled = false;
        try {
            assertEquals(AdLoadResult.ResultKind.UNKNOWN, ((AdLoadResult) answer(200, AD)).getResultKind());
        } finally {
            AdsConfig.enabled = true;
        }
    }

    @Test
    public void theAdsTableKeepsOnlyTheLatestResponse() {
        AdsDbHelper database = new AdsDbHelper(RuntimeEnvironment.getApplication());
        database.replaceServerData("first");
        // The second write replaces the first row instead of adding another.
        database.replaceServerData("second");
        Cursor rows = database.getReadableDatabase().rawQuery("SELECT server_data FROM AdsData", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("second", rows.getString(0));
    }
}
