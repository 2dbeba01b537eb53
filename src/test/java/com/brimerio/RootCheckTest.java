/*
 * Robolectric tests that start the core checks and read their JSON result, install a Reporter with
 * a signed-in account against a local ShopServer and wait for the uploaded report, install one
 * with no account while catching uncaught exceptions from any thread, and read ProcessInfo for the
 * running JVM and for a pid that should not exist.
 */
package com.brimerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brimerio.process.ProcessInfo;
import com.brimerio.report.AccountProvider;
import com.brimerio.report.ReportSender;
import com.brimerio.report.Reporter;
import com.brimerio.report.api.Account;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RootCheckTest {

    @Test
    public void coreRunsTheRootChecksAndReportsThem() throws Exception {
        // init receives the Robolectric application before start is called. The result is read
        // right after start returns, with no clock advance or waiting in between.
        BnerCore.init(RuntimeEnvironment.getApplication());
        BnerCore.start();

        JSONObject result = BnerCore.getResult();
        assertNotNull(RootCheck.getResult());
        assertTrue(result.getJSONObject("root").has(""));
        assertTrue(result.has("stack"));
        BnerCore.stop();
    }

    @Test
    public void reportOfASignedInUserArrivesWhereTheSettingPoints() throws Exception {
        ShopServer server = ShopServer.start();
        // Points the report URL at the local server's simulator path. The finally block clears it
        // so later tests do not send to a stopped server.
        System.setProperty(ReportSender.URL_PROPERTY, server.baseUrl() + "/platform/boce/openapi/simulator");
        try {
            // The account is always logged in with pass uid "42", which is the value the assertion
            // on bner_ares_pass_uid expects.
            AccountProvider signedIn = new AccountProvider() {
                @Override
                protected Account createDefaultAccount() {
                    return new Account() {
                        public boolean isLogin() {
                            return true;
                        }

                        public String getPassUid() {
                            return "42";
                        }
                    };
                }
            };
            Reporter.install(RuntimeEnvironment.getApplication()).setAccountProvider(signedIn).initialize(null);
            // the checks run after 5 s, a signed-in user's report goes 15 s later
            for (int i = 0; i < 400 && server.store("brimerio").isEmpty(); i++) {
                // Each pass moves the Robolectric clock 100 ms, so 400 passes allow up to 40 s of
                // simulated time, which covers the 5 s plus 15 s delays. The 5 ms real sleep gives
                // background threads time to act, and the loop ends as soon as the store holds a
                // report.
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            // Takes the report stored under the key "0" of the brimerio store.
            Map<?, ?> report = (Map<?, ?>) server.store("brimerio").get("0");
            assertEquals("42", report.get("bner_ares_pass_uid"));
            assertTrue(((JsonObject) report.get("bner_ares_content")).getAsJsonObject("root").has(""));
        } finally {
            System.clearProperty(ReportSender.URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void reporterWithoutAnAccountProviderRunsItsChecksWithoutFailing() throws Exception {
        // Clears the static instance field by reflection so this test does not start from a
        // Reporter that an earlier test left behind.
        Field instance = Reporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AtomicReference<Throwable> uncaught = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records any throwable that kills a thread without being caught, including background
        // threads. The previous handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.set(e));
        try {
            Reporter.install(RuntimeEnvironment.getApplication()).initialize(null);
            // the checks run after 5 s; with no account there is nothing to upload yet
            for (int i = 0; i < 80; i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                Thread.sleep(5);
            }
            // An extra 200 ms of real time lets work started by the last clock step finish before
            // the check.
            Thread.sleep(200);
            assertNull(uncaught.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            Reporter.getInstance().stop();
            // Clears the singleton again so later tests also build their own Reporter.
            instance.set(null, null);
        }
    }

    @Test
    public void processInfoReadsTheCommandLineOfALiveProcess() throws Exception {
        // The pid of the JVM running the test is narrowed to int to fit the ProcessInfo
        // constructor.
        int pid = (int) ProcessHandle.current().pid();
        ProcessInfo info = new ProcessInfo(pid);
        // The command line is passed as the failure message, so a failed run shows what was read.
        assertTrue(info.cmdline, info.cmdline.contains("java"));
    }

    @Test
    public void processInfoOfAMissingProcessFails() {
        try {
            // Integer.MAX_VALUE is used as a pid that no live process is expected to have.
            new ProcessInfo(Integer.MAX_VALUE);
        } catch (java.io.IOException expected) {
            return;
        }
        // This line is reached only when no IOException was thrown. It always fails, and its
        // message names the exception that was expected.
        assertEquals("an IOException", "none");
    }
}
