/*
 * Runs UploadService end to end against the server that UploadHost prepares. Images are queued
 * through EditPointImgModel, which asks for the service to be started. runStartedServices delivers
 * those starts to a single ServiceController held in a field. Each test then waits for rows to
 * leave the local DAO and inspects the server's upload JSON (objects, packets, joined) along with
 * the ReLoadEven and ProgressEven events that Heard collects. The subscriber is registered before
 * each test and unregistered after it, when the service is also destroyed; PhoneNumericAddress
 * replaces the numeric-address check for the whole class.
 */
package com.velbevio.weinicaishuicommonbusiness.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.blankj.utilcode.util.TimeUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velbevio.invoicefolder.features.imagehandle.model.EditPointImgModel;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.db.IDao;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ProgressEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.activity.presenter.MainPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/** J30: UploadService drains the local image store to OSS, the BPO packet and the pack join. */
@RunWith(HostRunner.class)
@Config(shadows = PhoneNumericAddress.class)
public class UploadServiceTest {

    private final Heard heard = new Heard();
    /**
     * Created on the first UploadService start that runStartedServices sees and reused for later
     * starts, so every start reaches the same instance; it is destroyed in stop.
     */
    private ServiceController<UploadService> service;

    @Before
    public void listen() {
        EventBus.getDefault().register(heard);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(heard);
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void queuedImagesOfTheUserGoToOssAndJoinTheForm() throws Exception {
        StandInServer server = UploadHost.prepare("lisi");
        ImageEven other = queue("other", "BX202401001", 0);
        shadowOf(AppHost.app()).clearStartedServices();
        UploadHost.prepare("zhangsan");
        ImageEven first = queue("a1", "BX202401001", 0);
        ImageEven second = queue("a2", "BX202401001", 0);

        runStartedServices();
        // Both of zhangsan's images are done once the DAO holds no rows for u1001; 20 s bounds the
        // network round trips.
        AppHost.waitFor(() -> dao().getImage("u1001").isEmpty(), 20000);

        JsonObject upload = server.data().getAsJsonObject("upload");
        JsonObject objects = upload.getAsJsonObject("objects");
        for (ImageEven image : new ImageEven[]{first, second}) {
            // Each key is a fixed path plus the image name and .jpg, so a1 gives
            // bpc-bill/bpcbill/es/C1001/CO1001/a1.jpg; each object must match the local file size
            // and have been put exactly once.
            JsonObject object = objects.getAsJsonObject("bpc-bill/bpcbill/es/C1001/CO1001/" + image.imageName + ".jpg");
            assertEquals(new File(image.imagePath).length(), object.get("size").getAsLong());
            assertEquals(1, object.get("puts").getAsInt());
        }
        // Exactly two objects proves lisi's queued image was not uploaded.
        assertEquals(2, objects.size());
        JsonArray packets = upload.getAsJsonArray("packets");
        assertEquals(2, packets.size());
        JsonArray joined = upload.getAsJsonArray("joined");
        assertEquals(2, joined.size());
        for (int i = 0; i < 2; i++) {
            // Packets and joins pair by index: each packet's first bill carries scanner u1001, and
            // its billCode comes back as the barcode of the join at the same position.
            JsonObject bill = packets.get(i).getAsJsonObject().getAsJsonArray("bills").get(0).getAsJsonObject();
            assertEquals("u1001", bill.get("scanner").getAsString());
            assertEquals(bill.get("billCode"), joined.get(i).getAsJsonObject().get("barcode"));
            assertEquals("BX202401001", joined.get(i).getAsJsonObject().get("applyReimbNo").getAsString());
        }
        assertEquals(other.id, dao().getImage("u1002").get(0).id);
        assertEquals(1, heard.of(ReLoadEven.class).size());
        // The progress fileId is the object key without its leading bpc-bill/ segment.
        assertTrue(heard.of(ProgressEven.class).stream().anyMatch(p -> p.progress == 100
                && p.fileId.equals("bpcbill/es/C1001/CO1001/a2.jpg")));
        // The service must stop itself once its queue is empty.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void uploadType2UploadsOnlyTheImageNamed() throws Exception {
        StandInServer server = UploadHost.prepare("zhangsan");
        // w1 is queued for a form but its start is cleared, so only s1 (uploadType 2, no form) is
        // delivered; only s1 may be put, and no packet is sent.
        ImageEven waiting = queue("w1", "BX202401001", 0);
        shadowOf(AppHost.app()).clearStartedServices();
        ImageEven single = queue("s1", null, 2);

        runStartedServices();
        AppHost.waitFor(() -> dao().getImageById(single.id).isEmpty(), 20000);

        JsonObject upload = server.data().getAsJsonObject("upload");
        assertTrue(upload.getAsJsonObject("objects").has("bpc-bill/bpcbill/es/C1001/CO1001/s1.jpg"));
        assertEquals(1, upload.getAsJsonObject("objects").size());
        assertFalse(upload.has("packets"));
        // The row that was not started stays queued and is still first for u1001.
        assertEquals(waiting.id, dao().getImage("u1001").get(0).id);
    }

    @Test
    public void failedJoinKeepsTheRowAndTheNextRunDoesNotUploadItAgain() throws Exception {
        StandInServer server = UploadHost.prepare("zhangsan");
        ImageEven image = queue("f1", "BX202401002", 0);
        Intent start = runStartedServices();
        JsonObject upload = server.data().getAsJsonObject("upload");
        // The packet is sent before the join, so its presence shows that the join step has begun.
        AppHost.waitFor(() -> upload.has("packets"), 20000);
        // the join's loading dialog closes when its reply (a refusal: the form is not on the server) is in
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing(), 10000);
        // After the refused join the row remains, marked OSS_COMPLETE, and that mark is what lets
        // the next run skip the file put.
        assertEquals(ImageEven.OSS_COMPLETE, dao().getImageById(image.id).get(0).isUploadStutas);

        JsonObject form = new JsonObject();
        form.addProperty("applyReimbNo", "BX202401002");
        // Listing the form among the server's reimbursements lets the next join succeed; the same
        // start intent is then redelivered with flags 0 and startId 2.
        upload.getAsJsonArray("reimbursements").add(form);
        service.withIntent(start).startCommand(0, 2);
        AppHost.waitFor(() -> dao().getImageById(image.id).isEmpty(), 20000);

        // puts stays at 1 while a second packet appears, so the retry resends the packet and join
        // but not the file.
        assertEquals(1, upload.getAsJsonObject("objects").getAsJsonObject("bpc-bill/bpcbill/es/C1001/CO1001/f1.jpg")
                .get("puts").getAsInt());
        assertEquals(2, upload.getAsJsonArray("packets").size());
        assertEquals("BX202401002", upload.getAsJsonArray("joined").get(0).getAsJsonObject().get("applyReimbNo").getAsString());
    }

    @Test
    public void logUploadGoesUnderTheLoginName() throws Exception {
        StandInServer server = UploadHost.prepare("lisi");
        // Writes one line to the file at LogUtil's log path so that the upload has something to
        // zip.
        File log = new File(LogUtil.LOG_FILE_PATH);
        log.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(log)) {
            out.write("2024-01-05 DEBUG [Main] 日志\n");
        }
        new MainPresenter().uploadLog();
        Intent[] start = new Intent[1];
        // uploadLog may ask for the service start after some work, so pending starts are polled
        // until one is delivered; the array carries that intent out of the lambda.
        AppHost.waitFor(() -> (start[0] = runStartedServices()) != null, 5000);

        // The key is the login name followed by today's date as eight digits and .zip; for lisi
        // that is bpc-bill/bpcbill/app/es/android/lisi/, then the digits, then .zip.
        String key = "bpc-bill/bpcbill/app/es/android/lisi/"
                + TimeUtils.getNowString(new SimpleDateFormat("yyyyMMdd", Locale.getDefault())) + ".zip";
        JsonObject upload = server.data().getAsJsonObject("upload");
        AppHost.waitFor(() -> upload.has("objects") && upload.getAsJsonObject("objects").has(key), 20000);
        JsonObject objects = upload.getAsJsonObject("objects");
        // The uploaded size must equal that of the zip named by extra:zip_file_path in the start
        // intent.
        assertEquals(new File(start[0].getStringExtra("extra:zip_file_path")).length(), objects.getAsJsonObject(key).get("size").getAsLong());
    }

    @Test
    public void logUploadWithNoLoginNameSendsNothing() throws Exception {
        StandInServer server = AppHost.prepare();
        // no password login on this phone: no login name stored
        DaoPrefs.getInstance().setLoginName(null);
        Robolectric.buildActivity(android.app.Activity.class).setup();
        new MainPresenter().uploadLog();
        // The start is still delivered and run, yet the server must end up with no upload objects
        // at all.
        AppHost.waitFor(() -> runStartedServices() != null, 5000);

        assertFalse(server.data().getAsJsonObject("upload").has("objects"));
    }

    @Test
    public void stickyRestartWithNoIntentUploadsTheQueue() throws Exception {
        UploadHost.prepare("zhangsan");
        ImageEven image = queue("n1", "BX202401001", 0);
        // Only create() is called, so no start intent reaches the service before the direct
        // onStartCommand call.
        service = Robolectric.buildService(UploadService.class).create();
        // the system restarts the killed sticky service with a null intent
        service.get().onStartCommand(null, 0, 1);
        // Passing shows that the service reads its queue from the DAO when it has no intent.
        AppHost.waitFor(() -> dao().getImageById(image.id).isEmpty(), 20000);
    }

    /** Queues an image as the capture screen does (EditPointImgModel.saveImage stores it and starts the service). */
    private static ImageEven queue(String name, String applyReimbNo, int uploadType) throws Exception {
        // A null form number gives a null form id; otherwise the id is "r-" plus the number, so
        // BX202401001 becomes r-BX202401001.
        return new EditPointImgModel().saveImage(null, UploadHost.image(name).getPath(),
                applyReimbNo == null ? null : "r-" + applyReimbNo, applyReimbNo, null, uploadType);
    }

    /** Delivers every start the app asked for to the one running UploadService, as the system does. */
    private Intent runStartedServices() {
        Intent intent;
        Intent last = null;
        int startId = 0;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            // Starts meant for other services are consumed here and skipped.
            if (!UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // The first UploadService start builds and creates the service with its intent;
                // later starts reuse it, with startIds counting from 1 in each call.
                service = Robolectric.buildService(UploadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            last = intent;
        }
        // Returns the last UploadService intent delivered, or null when none was pending; tests
        // use this as a poll condition.
        return last;
    }

    private static IDao dao() {
        return BaseCommonApp.getInstance().getDao();
    }

    public static class Heard {
        /**
         * EventBus may post from upload threads; the copy-on-write list lets the test thread read
         * while events are still being added.
         */
        private final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void reload(ReLoadEven even) {
            events.add(even);
        }

        @Subscribe
        public void progress(ProgressEven even) {
            events.add(even);
        }

        <T> List<T> of(Class<T> type) {
            // Returns a new list of the recorded events of the given class, in arrival order, so
            // callers can stream it while more events arrive.
            List<T> found = new CopyOnWriteArrayList<>();
            for (Object e : events) {
                if (type.isInstance(e)) {
                    found.add(type.cast(e));
                }
            }
            return found;
        }
    }
}
