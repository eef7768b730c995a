/*
 * Stores offline position points per order id in the "notes-db1" database through the generated
 * PositionBeanDao. insert skips a point whose oid and point already exist. getPosition returns an
 * order's points as a JSON array in id order, and delect removes every point of an order, so the
 * usual sequence is insert, read, then delete.
 */
package com.brivanor.banya.map;

import android.content.Context;
import android.text.TextUtils;

import com.brivanor.banya.bean.PositionBean;
import com.brivanor.banya.photodao.DaoMaster;
import com.brivanor.banya.photodao.DaoSession;
import com.brivanor.banya.photodao.PositionBeanDao;
import com.google.gson.Gson;

import java.util.List;

public class PositionDao {

    private Context context;
    private PositionBeanDao dao;

    public PositionDao(Context context) {
        // Opens a writable database for each PositionDao created; the session and DAO live as long
        // as this object.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "notes-db1", null);
        DaoMaster master = new DaoMaster(helper.getWritableDatabase());
        DaoSession session = master.newSession();
        dao = session.getPositionBeanDao();
    }
    /**
     * 插入
     *
     * @param bean
     */
    public void insert(PositionBean bean) {
        // Clearing id makes the DAO assign a fresh key, so a reused bean becomes a new row.
        bean.id=null;
        //oid point相同的数据不插入
        try{
            // unique() throws when more than one row matches, and that or any other failure lands
            // in the empty catch, so the point is then not stored.
            PositionBean findPositionBean = dao.queryBuilder().where(PositionBeanDao.Properties.Oid.eq(bean.oid),PositionBeanDao.Properties.Point.eq(bean.point)).build().unique();
            if (findPositionBean == null) {//不存在 则添加数据
                dao.insert(bean);
            }
        }catch(Exception e){
        }
    }

    public String getPosition(String oid){
        String jasonPosition="";
        // Returns "0" for a null or empty oid, "" when the order has no points, and otherwise a
        // JSON array of the beans ordered by id.
        if (TextUtils.isEmpty(oid)){
            jasonPosition="0";
        }else{
            List<PositionBean> positionList = dao.queryBuilder().where(PositionBeanDao.Properties.Oid.eq(oid))
                    .orderAsc(PositionBeanDao.Properties.Id)
                    .build()
                    .list();
            if (positionList.size() > 0) {
                jasonPosition = new Gson().toJson(positionList);
            }

        }
        return jasonPosition;
    }
    public void delect(String oid){
        if (!TextUtils.isEmpty(oid)){
            List<PositionBean> listBean = dao.queryBuilder().where(PositionBeanDao.Properties.Oid.eq(oid)).build().list();

            if (listBean != null && listBean.size()>0) {//存在 则删除数据
                for (PositionBean bean1 : listBean) {
                    // Deletes row by row by primary key; a null or empty oid deletes nothing.
                    dao.deleteByKey(bean1.getId());
                }
            }
        }
    }
}
