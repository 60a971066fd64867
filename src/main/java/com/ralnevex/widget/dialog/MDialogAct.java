/*
 * Queues dialog requests in static fields and opens one instance of this activity per request.
 * Each instance takes the oldest stored DialogEntity, builds an MDialog from it, and finishes when
 * the dialog's dismiss click arrives. Every showDialog call starts one activity and every onCreate
 * consumes one entity, so requests are matched to activities in the order they were made.
 */
package com.ralnevex.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;

/**
 * Shows an MDialog from any context (a service, the application) by opening this activity, which
 * shows the dialog and finishes once it closes.
 */
public class MDialogAct extends Activity {

    /** The entity of the dialog the next MDialogAct shows. */
    private static DialogEntity pendingEntity;

    /** Entities of the dialogs requested after pendingEntity, in order, not yet shown. */
    private static final LinkedList<DialogEntity> queuedEntities = new LinkedList<>();

    /**
     * With no pending entity, the new one becomes pendingEntity; otherwise it joins the tail of
     * the queue. For example, three quick calls with A, B and C leave A pending and B, C queued.
     */
    public static void showDialog(Context context, DialogEntity entity) {
        if (pendingEntity == null) {
            pendingEntity = entity;
        } else {
            queuedEntities.add(entity);
        }
        Intent intent = new Intent(context, MDialogAct.class);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the oldest entity and promotes the next queued one. poll returns null on an empty
        // queue, so pendingEntity is null again once the line is drained.
        final DialogEntity entity = pendingEntity;
        pendingEntity = queuedEntities.poll();
        // With nothing pending there is no dialog to show, so the activity closes at once instead
        // of staying up empty.
        if (entity == null) {
            finish();
            return;
        }
        MDialog.Builder builder = new MDialog.Builder(this)
                .setType(entity.type)
                .setTitle(entity.title)
                .setMessage(entity.message)
                .setCancelStr(entity.cancelStr)
                .setOKStr(entity.okStr)
                .positiveListener(entity.positiveListener);
        // A null title hides the title view rather than showing an empty one.
        if (entity.title == null) {
            builder.setTitleVisible(View.GONE);
        }
        // The colours go straight onto the builder's fields, so a colour never set on the entity
        // arrives as 0.
        builder.titleTextColor = entity.titleTextColor;
        builder.cancelTextColor = entity.cancelTextColor;
        builder.msgTextColor = entity.msgTextColor;
        builder.okTextColor = entity.okTextColor;
        // The caller's dismiss listener runs first and then the activity finishes, so the host
        // activity goes away together with its dialog.
        final MDialog dialog = builder.dismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.dismissListener != null) {
                    entity.dismissListener.onClick(v);
                }
                finish();
            }
        }).build();
        dialog.show();
    }

    /**
     * What the dialog shows; colours are colour values (not resource ids).
     */
    public static class DialogEntity {
        private int type = MDialog.DIALOGTYPE_CONFIRM;
        private String title;
        private String message;
        private int titleTextColor;
        private int cancelTextColor;
        private int msgTextColor;
        private int okTextColor;
        private String cancelStr;
        private String okStr;
        private View.OnClickListener positiveListener;
        private View.OnClickListener dismissListener;

        public static DialogEntity create() {
            return new DialogEntity();
        }

        public DialogEntity setType(int type) {
            this.type = type;
            return this;
        }

        public DialogEntity setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogEntity setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogEntity setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public DialogEntity setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public DialogEntity setMsgTextColor(int color) {
            this.msgTextColor = color;
            return this;
        }

        public DialogEntity setOkTextColor(int color) {
            this.okTextColor = color;
            return this;
        }

        public DialogEntity setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public DialogEntity setOkStr(String okStr) {
            this.okStr = okStr;
            return this;
        }

        public DialogEntity setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public DialogEntity setDismissListener(View.OnClickListener listener) {
            this.dismissListener = listener;
            return this;
        }
    }
}
