package com.velbevio.invoicefolder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.worldscan.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

/**
 * The host's part of an invoice-folder run: a user logged in (UploadHost), and the invoice-folder URLs
 * of the home config pointed at the stand-in; the screens the app asks for are started as the system does.
 */
public final class FolderHost {

    private FolderHost() {
    }

    /**
     * The login must come first: the page URLs below embed whatever token is stored at the moment
     * they are built.
     */
    public static StandInServer prepare() throws Exception {
        StandInServer server = UploadHost.prepare("zhangsan");
        String base = server.baseUrl();
        SPUtils sp = SPUtils.getInstance();
        // The trailing true commits each value at once, so the app reads these URLs on its next
        // lookup.
        sp.put("bill_exceptions_url", base + "invoiceFolder/billExceptions.json", true);
        sp.put("update_bill_del_status_url", base + "invoiceFolder/updateBillDelStatus.json", true);
        sp.put("query_select_bill_num_url", base + "invoiceFolder/querySelectBillNum.json", true);
        sp.put("bill_pack_index_url", base + "h5/billPack/index.html?token=" + sp.getString("token"), true);
        sp.put("select_bill_url", base + "h5/billPack/select.html?token=" + sp.getString("token"), true);
        sp.put("my_reimb_bill_result_url", base + "h5/reimb/billResult.html?token=" + sp.getString("token"), true);
        return server;
    }

    /** Waits for the app to ask for a screen of that class and starts it (created, started, resumed). */
    public static <A extends Activity> ActivityController<A> next(Class<A> screen, long millis) throws Exception {
        // setup() takes the screen through create, start, resume and visible, the same as a system
        // launch.
        return Robolectric.buildActivity(screen, asked(screen, millis)).setup();
    }

    /** Waits for the app to ask for a screen of that class; the intent it asked with. */
    public static Intent asked(Class<? extends Activity> screen, long millis) throws Exception {
        AtomicReference<Intent> asked = new AtomicReference<>();
        AppHost.waitFor(() -> {
            // Each poll takes the next started activity off the queue; starts of other classes
            // seen while waiting are dropped and cannot be asked for later.
            Intent intent = shadowOf(AppHost.app()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                asked.set(intent);
            }
            return asked.get() != null;
        }, millis);
        return asked.get();
    }

    /** Runs the upload the app asked for: its UploadService start, delivered as the system does. */
    public static ServiceController<UploadService> runUpload() {
        Intent start;
        // Other services started meanwhile are discarded; an UploadService start must already be
        // queued, or the queue runs empty.
        do {
            start = shadowOf(AppHost.app()).getNextStartedService();
        } while (!UploadService.class.getName().equals(start.getComponent().getClassName()));
        // Flags 0 and start id 1, one start as the system would deliver it.
        return Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
    }
}
