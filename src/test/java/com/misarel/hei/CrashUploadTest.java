/*
 * Checks CrashUpload against the local GameServer, with a fresh temporary report folder and a
 * stored user id for each test. GameServer keeps its upload and log-request lists across tests, so
 * setUp clears them.
 */
package com.misarel.hei;

import static com.misarel.hei.ChannelDemo.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.misarel.hei.android.crash.CrashConfig;
import com.misarel.hei.android.crash.CrashUpload;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File reports;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        GameServer.uploads.clear();
        GameServer.logRequests.clear();
        reports = Files.createTempDirectory("reports").toFile();
        CrashConfig.setReportPath(reports.getPath());
        HeSharedPreferences.putString(app, "he_userId", "42");
        // Called last, after the report path and user id are in place.
        CrashUpload.getInstance().init(app);
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(reports, name).toPath(), text.getBytes());
    }

    @Test
    public void uploadSendsEveryFileAndDeletesIt() throws Exception {
        write("a.crash", "crash");
        write("b.dmp", "dump");
        write("c.log", "log");
        CrashUpload.getInstance().uploadCrashFile(reports.getPath());
        // Every uploaded file is deleted, leaving the folder empty.
        assertArrayEquals(new String[0], reports.list());
        // Upload order is not fixed, so entries are sorted, and only the first query parameter,
        // file, is kept.
        String[] sent = GameServer.uploads.stream().map(u -> u.path() + "?" + u.query().split("&")[0]).sorted().toArray(String[]::new);
        // A .dmp goes to the crash endpoint renamed ANDROID_CC_<name>.crash, a .crash keeps its
        // name, and a .log goes to the log service.
        assertArrayEquals(new String[] {"/crashreport.php?file=ANDROID_CC_b.dmp.crash", "/crashreport.php?file=a.crash",
                "/logservice.php?file=c.log"}, sent);
        assertTrue(GameServer.uploads.get(0).query().contains("uid=42"));
    }

    @Test
    public void failingFirstFileOrNoUserKeepsEveryFile() throws Exception {
        // Empty files make the first upload fail, which stops the run after one log request and
        // leaves both files on disk.
        write("a.crash", "");
        write("b.crash", "");
        CrashUpload.getInstance().uploadCrashFile(reports.getPath());
        assertEquals(1, GameServer.logRequests.size());
        assertEquals(2, reports.list().length);

        write("a.crash", "crash");
        // With no stored user id, nothing is sent at all, and logRequests stays at 1.
        HeSharedPreferences.putString(app, "he_userId", "");
        CrashUpload.getInstance().uploadCrashFile(reports.getPath());
        assertEquals(1, GameServer.logRequests.size());
    }

    @Test
    public void logServiceWritesTheErrorLogAndUploadsEveryFourthRound() throws Exception {
        for (int round = 0; round < 5; round++) {
            HeLog.e("round " + round);
            // Uploads happen in rounds 0 and 4. Round 0 sends its file (1 upload), and rounds 1 to
            // 3 leave 1, 2 and 3 files. Round 4 then sends those three plus its own, making 1 + 4
            // = 5.
            int files = round % 4;
            int uploads = round == 4 ? 5 : 1;
            CrashUpload.getInstance().logService();
            // logService works asynchronously, so the test waits for both counts before asserting.
            await(() -> reports.list().length == files && GameServer.uploads.size() == uploads);
            assertEquals(Arrays.toString(reports.list()), files, reports.list().length);
            assertEquals(uploads, GameServer.uploads.size());
        }
        String sent = GameServer.uploads.stream().map(u -> u.path() + " " + new String(u.body())).collect(Collectors.joining());
        for (int round = 0; round < 5; round++) {
            assertTrue(sent, sent.contains("round " + round));
        }
        // Splitting on the path gives one piece more than the number of matches, so 6 pieces mean
        // five log-service bodies.
        assertEquals(5, sent.split("/logservice.php ").length - 1);
    }
}
