/*
 * Checks the DAO's temporary image-list store, where each key holds one JSON value. Saving under a
 * key that already exists replaces its value instead of adding a row. Lookups work per key, and
 * deleting one key leaves the other keys alone. The row count is read directly through LitePal on
 * Other.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import static org.junit.Assert.assertEquals;

import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.litepal.LitePal;
import org.junit.runner.RunWith;

/** The image-list cache the reimbursement screens keep per form (model Other): one value per key. */
@RunWith(HostRunner.class)
public class LitePalDaoTest {

    @Test
    public void tempImageListIsKeptOncePerKeyAndDeleted() {
        IDao dao = BaseCommonApp.getInstance().getDao();
        dao.saveOrUpdateTempPicList("BX1", "[\"a.jpg\"]");
        dao.saveOrUpdateTempPicList("BX2", "[\"c.jpg\"]");
        dao.saveOrUpdateTempPicList("BX1", "[\"a.jpg\",\"b.jpg\"]");

        assertEquals("[\"a.jpg\",\"b.jpg\"]", dao.getTempImageListJson("BX1"));
        // Counting BX1 rows after two saves shows that the second save updated the existing row
        // rather than inserting another.
        assertEquals(1, LitePal.where("key = ?", "BX1").find(Other.class).size());

        dao.deleteImgListJson("BX1");
        assertEquals("", dao.getTempImageListJson("BX1"));
        assertEquals("[\"c.jpg\"]", dao.getTempImageListJson("BX2"));
    }
}
