/*
 * Wraps an ORMLite Dao for GatherHisEntity rows. The constructor gets the shared DatabaseHelper
 * and asks it for the Dao, and each method then uses that Dao. Every method catches errors, prints
 * the stack trace and carries on. getInstance caches one instance in a static field, though the
 * public constructor still allows separate ones. Both queries filter on the collector_id column,
 * and one also filters on layerId.
 */
package com.telriza.kit.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.telriza.kit.db.DatabaseHelper;
import com.telriza.kit.entity.GatherHisEntity;

import java.sql.SQLException;
import java.util.List;

public class GatherHisDao {

    private DatabaseHelper helper;

    private Dao<GatherHisEntity,Integer> DaoOpe;

    private static GatherHisDao mInstance;

    private Context context;

    public  GatherHisDao(Context context){
        this.context=context;
        try {
            // If getHelper or getDao throws, the error is only printed and DaoOpe is left null.
            helper = DatabaseHelper.getHelper(context);
            DaoOpe=helper.getDao(GatherHisEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's Context is used; later calls ignore their argument and get the
     * cached instance.
     */
    public static synchronized GatherHisDao getInstance(Context context) {
        if(mInstance==null){
            mInstance = new GatherHisDao(context);
        }
        return mInstance;
    }

    /**
     * Per ORMLite, this inserts the entity when its id is not yet in the table and otherwise
     * updates that row.
     */
    public void createOrUpdate(GatherHisEntity entity) {
        try {
            DaoOpe.createOrUpdate(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     *获取采集历史
     */
    public List<GatherHisEntity> getList(String collectorId,String layerId){
        // Stays null when the query throws, so callers get null rather than an empty list on
        // failure.
        List<GatherHisEntity> list=null;
        try{
            list = DaoOpe.queryBuilder()
                    .where().eq("collector_id",collectorId).and().eq("layerId",layerId)
                   .query();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as the two-argument query without the layerId filter, so every layer's history for the
     * collector is returned.
     */
    public List<GatherHisEntity> getList(String collectorId){
        List<GatherHisEntity> list=null;
        try{
            list = DaoOpe.queryBuilder()
                    .where().eq("collector_id",collectorId)
                    .query();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }


    public void del(long id) {
        try {
            // The id is turned into a string and bound to the placeholder; the count of deleted
            // rows is discarded.
            DaoOpe.executeRaw("delete from GatherHisEntity  where id=? ", id+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
