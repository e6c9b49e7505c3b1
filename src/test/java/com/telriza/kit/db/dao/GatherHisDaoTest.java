/*
 * Tests the draft store. Drafts for two users and two layer ids are saved, then listed by user and
 * layer or by user alone. A draft is then updated through the id it was given on save, and deleted
 * by that id.
 */
package com.telriza.kit.db.dao;

import com.telriza.kit.entity.GatherHisEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GatherHisDaoTest {

    @Test
    public void savesListsUpdatesAndDeletesDrafts() {
        GatherHisDao dao = GatherHisDao.getInstance(RuntimeEnvironment.getApplication());
        GatherHisEntity first = draft("u1", "CH0000224", "巡查一");
        dao.createOrUpdate(first);
        dao.createOrUpdate(draft("u1", "CH0000224", "巡查二"));
        dao.createOrUpdate(draft("u1", "CH0000243", "速报"));
        dao.createOrUpdate(draft("u2", "CH0000224", "别人的"));

        // Returns only u1's two CH0000224 drafts; u1's CH0000243 draft and u2's draft are filtered
        // out.
        List<GatherHisEntity> mine = dao.getList("u1", "CH0000224");
        assertEquals(2, mine.size());
        assertEquals(3, dao.getList("u1").size());
        // List order is not asserted, so the saved draft is picked out by title.
        GatherHisEntity saved = mine.get(0).getTitle().equals("巡查一") ? mine.get(0) : mine.get(1);
        assertTrue(saved.getSqlId() > 0);
        assertEquals("{\"NAME\":\"巡查一\"}", saved.getDataJson());
        // dataJson and createTime must come back unchanged from the round trip.
        assertEquals(first.getCreateTime(), saved.getCreateTime());

        // saving a loaded draft again updates it in place
        saved.setTitle("巡查一改");
        // saved carries its sqlId, so this updates that row instead of adding a third.
        dao.createOrUpdate(saved);
        mine = dao.getList("u1", "CH0000224");
        assertEquals(2, mine.size());
        assertTrue(mine.get(0).getTitle().equals("巡查一改") || mine.get(1).getTitle().equals("巡查一改"));

        long sqlId = saved.getSqlId();
        dao.del(sqlId);
        mine = dao.getList("u1", "CH0000224");
        assertEquals(1, mine.size());
        assertEquals("巡查二", mine.get(0).getTitle());
        // Deleting u1's row leaves u2's draft untouched.
        assertEquals(1, dao.getList("u2").size());
    }

    private static GatherHisEntity draft(String user, String layer, String title) {
        GatherHisEntity entity = new GatherHisEntity();
        entity.setTitle(title);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setCollector_id(user);
        entity.setLayerId(layer);
        entity.setDataJson("{\"NAME\":\"" + title + "\"}");
        return entity;
    }
}
