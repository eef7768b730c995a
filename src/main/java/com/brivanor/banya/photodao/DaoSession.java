/*
 * greenDAO session exposing DAOs for PicBean and PositionBean. The constructor gives each DAO its
 * own copy of the config from the map and sets up that copy's identity scope with the given type.
 * It then registers each DAO under its entity class, so the session's generic entity calls reach
 * it. clear() empties both identity scopes.
 */
package com.brivanor.banya.photodao;

import com.brivanor.banya.bean.PicBean;
import com.brivanor.banya.bean.PositionBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig picBeanDaoConfig;
    private final DaoConfig positionBeanDaoConfig;
    private final PicBeanDao picBeanDao;
    private final PositionBeanDao positionBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for each DAO class. Cloning means the scope set up next
        // changes only this session's copy, not the map's config.
        picBeanDaoConfig = daoConfigMap.get(PicBeanDao.class).clone();
        picBeanDaoConfig.initIdentityScope(type);
        positionBeanDaoConfig = daoConfigMap.get(PositionBeanDao.class).clone();
        positionBeanDaoConfig.initIdentityScope(type);
        picBeanDao = new PicBeanDao(picBeanDaoConfig, this);
        positionBeanDao = new PositionBeanDao(positionBeanDaoConfig, this);
        registerDao(PicBean.class, picBeanDao);
        registerDao(PositionBean.class, positionBeanDao);
    }

    /**
     * Drops cached entities from both identity scopes, leaving stored rows untouched.
     */
    public void clear() {
        picBeanDaoConfig.getIdentityScope().clear();
        positionBeanDaoConfig.getIdentityScope().clear();
    }

    public PicBeanDao getPicBeanDao() {
        return picBeanDao;
    }

    public PositionBeanDao getPositionBeanDao() {
        return positionBeanDao;
    }
}
