/*
 * Holds one DAO for each of RecordBean, Question and RecordGroup over a single greenDAO Database.
 * The constructor clones each shared DaoConfig so the identity-scope cache belongs to this
 * session, then builds the DAOs and registers them by entity class. clear drops those cached
 * entities without touching stored rows.
 */
package com.zalvino.student.greendao;

import com.zalvino.student.entity.RecordBean;
import com.zalvino.student.ui.study.subject14.question.Question;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig recordBeanDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig recordGroupDaoConfig;

    private final RecordBeanDao recordBeanDao;
    private final QuestionDao questionDao;
    private final RecordGroupDao recordGroupDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, 
            DaoConfig>daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map.
        recordBeanDaoConfig = daoConfigMap.get(RecordBeanDao.class).clone();
        // The given IdentityScopeType decides how loaded entities are cached for reuse within this
        // session.
        recordBeanDaoConfig.initIdentityScope(type);

        questionDaoConfig = daoConfigMap.get(QuestionDao.class).clone();
        questionDaoConfig.initIdentityScope(type);

        recordGroupDaoConfig = daoConfigMap.get(RecordGroupDao.class).clone();
        recordGroupDaoConfig.initIdentityScope(type);

        // Each DAO gets this session so it can reach the session's other DAOs.
        recordBeanDao = new RecordBeanDao(recordBeanDaoConfig, this);
        questionDao = new QuestionDao(questionDaoConfig, this);
        recordGroupDao = new RecordGroupDao(recordGroupDaoConfig, this);

        // Registering by entity class lets the session's generic calls pick the right DAO for an
        // object.
        registerDao(RecordBean.class, recordBeanDao);
        registerDao(Question.class, questionDao);
        registerDao(RecordGroup.class, recordGroupDao);
    }
    
    /**
     * Only the in-memory identity caches are cleared; later loads read fresh rows from the
     * database.
     */
    public void clear() {
        recordBeanDaoConfig.clearIdentityScope();
        questionDaoConfig.clearIdentityScope();
        recordGroupDaoConfig.clearIdentityScope();
    }

    public RecordBeanDao getRecordBeanDao() {
        return recordBeanDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public RecordGroupDao getRecordGroupDao() {
        return recordGroupDao;
    }

}
