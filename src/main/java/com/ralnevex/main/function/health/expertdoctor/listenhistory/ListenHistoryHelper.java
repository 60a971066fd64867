/*
 * Keeps a local history of listened expert answers for each user in the DaoFactory database, with
 * one row per user and answer id. recordListen inserts or refreshes a row copied from a radio
 * entity and caps the user's rows at 200 after each insert. getList reads the rows back and
 * deleteHistory removes some or all of them. transferGuestHistory moves rows stored under user id
 * 0 to the logged-in user. Every method reads the current user from UserManager, so a user must be
 * available before any call.
 */
package com.ralnevex.main.function.health.expertdoctor.listenhistory;

import com.ralnevex.data.DaoFactory;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <Pre>
 * 收听历史记录.
 * </Pre>
 */
public class ListenHistoryHelper {

    /**
     * 记录收听记录.
     */
    public static void recordListen(ExpertRadioEntity entity) {
        //当前用户id
        long currentUserId = UserManager.getInstance().getUser().membId;

        // An answer already in the history is refreshed in place rather than stored twice.
        ExpertListenHistoryEntity answerEntity = DaoFactory.getExpertListenDao().findHistory(currentUserId, entity.getAnswer().getAnswerId());
        if (answerEntity == null) {
            answerEntity = new ExpertListenHistoryEntity();
            copyFromRadio(answerEntity, entity);
            DaoFactory.getExpertListenDao().insert(answerEntity);
            // Trimming runs only after an insert, because an update leaves the row count
            // unchanged.
            trimHistory();
        } else {
            copyFromRadio(answerEntity, entity);
            DaoFactory.getExpertListenDao().update(answerEntity);
        }


    }

    private static void copyFromRadio(ExpertListenHistoryEntity answerEntity, ExpertRadioEntity entity) {
        answerEntity.setAnswerId((long) entity.getAnswer().getAnswerId());
        // Set on every listen, including repeats, so the row records the latest listen.
        answerEntity.setUpdateTime(TimeUtils.getCurTimeMills());
        // The row's owner is the current user at the time of recording; it is not taken from the
        // radio entity.
        answerEntity.setUserId(UserManager.getInstance().getUser().membId);
        answerEntity.setDoctorId((long) entity.getDoctor().getDoctorId());
        answerEntity.setHead(entity.getDoctor().getHead());
        answerEntity.setName(entity.getDoctor().getName());
        answerEntity.setListenTimes((long) entity.getAnswer().getListenTimes());
        answerEntity.setPosition(entity.getDoctor().getPosition());
        answerEntity.setRadioUrl(entity.getAnswer().getRadioUrl());
        answerEntity.setVideoUrl(entity.getAnswer().getVideoUrl());
        answerEntity.setLitimg(entity.getAnswer().getLitimg());
        answerEntity.setTitle(entity.getAnswer().getTitle());
        answerEntity.setTagId(entity.getAnswer().getTagId());
    }

    /**
     * 清理缓存的记录.
     */
    private static void trimHistory() {
        //当前用户id
        long currentUserId = UserManager.getInstance().getUser().membId;
        // Which rows survive depends on the order queryByUser returns; trimming keeps the first
        // 200 in that order.
        List<ExpertListenHistoryEntity> historyList = DaoFactory.getExpertListenDao().queryByUser(currentUserId);
        if (!ListUtils.isEmpty(historyList)) {
            //最多缓存200条收听记录
            int maxHistorySize = 200;
            if (historyList.size() > maxHistorySize) {
                // Deletes from the tail down to index 200; with 203 rows, indices 202, 201 and 200
                // are removed and 200 remain.
                for (int i = historyList.size() - 1; i >= maxHistorySize; i--) {
                    ExpertListenHistoryEntity entity = historyList.get(i);
                    DaoFactory.getExpertListenDao().delete(entity);
                }
            }
        }
    }

    /**
     * 获取听音记录.
     */
    public static List<ExpertListenHistoryEntity> getList() {
        long currentUserId = UserManager.getInstance().getUser().membId;
        return DaoFactory.getExpertListenDao().queryByUser(currentUserId);
    }

    /**
     * 登录之后，把当前未登录时的所有记录 全部 转移到当前用户.
     */
    public static void transferGuestHistory() {
        //当前登录用户的userId
        long currentUserId = UserManager.getInstance().getUser().membId;
        //未登录时所有收听记录
        List<ExpertListenHistoryEntity> guessHistoryList = DaoFactory.getExpertListenDao().queryByUser(0L);
        if (!ListUtils.isEmpty(guessHistoryList)) {
            for (ExpertListenHistoryEntity entity : guessHistoryList) {
                //判断该条听音记录在当前用户下是否存在.
                //如果存在，先移除，将未登录时的记录 更新到当前用户下。
                ExpertListenHistoryEntity currentUserHistory = DaoFactory.getExpertListenDao().findHistory(currentUserId, entity.getAnswerId());
                if (currentUserHistory != null) {
                    DaoFactory.getExpertListenDao().delete(currentUserHistory);
                }
                // The guest row itself is reassigned and updated, so its other fields, including
                // the update time, stay as they were.
                entity.setUserId(currentUserId);
                DaoFactory.getExpertListenDao().update(entity);
            }
        }
    }

    /**
     * 删除听音记录.
     *
     * @param selectedIds 选中的
     * @param deleteAll   是否删除所有
     */
    public static void deleteHistory(ArrayList<Long> selectedIds, boolean deleteAll) {
        long currentUserId = UserManager.getInstance().getUser().membId;
        // With deleteAll set, selectedIds is ignored and every row of the current user is removed.
        if (deleteAll) {
            List<ExpertListenHistoryEntity> historyList = DaoFactory.getExpertListenDao().queryByUser(currentUserId);
            if (!ListUtils.isEmpty(historyList)) {
                for (ExpertListenHistoryEntity entity : historyList) {
                    DaoFactory.getExpertListenDao().delete(entity);
                }
            }
        } else {
            // Each id is looked up for the current user only; ids with no row are skipped, and a
            // null list deletes nothing.
            if (selectedIds != null) {
                for (Long answerId : selectedIds) {
                    ExpertListenHistoryEntity history = DaoFactory.getExpertListenDao().findHistory(currentUserId, answerId);
                    if (history != null) {
                        DaoFactory.getExpertListenDao().delete(history);
                    }
                }
            }
        }
    }
}
