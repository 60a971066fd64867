package com.ralnevex.socialize.share.ui.shareboard;

import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.ralnevex.socialize.share.core.SocializeMedia;

/**
 * A board that lists the share targets; a subclass shows it. A tap on a target goes to the item
 * click listener, the board's closing to the dismiss listener.
 */
public abstract class BaseShareBoard {

    private FragmentActivity activity;
    private OnShareBoardDismissListener dismissListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public BaseShareBoard(FragmentActivity activity, OnShareBoardDismissListener dismissListener,
                          AdapterView.OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
        this.itemClickListener = itemClickListener;
    }

    public abstract void show();

    public abstract void dismiss();

    /**
     * Drops the activity and the listeners; the board is not shown again after this.
     */
    public void release() {
        activity = null;
        dismissListener = null;
        itemClickListener = null;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public OnShareBoardDismissListener getDismissListener() {
        return dismissListener;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public interface OnShareBoardDismissListener {
        void onDismiss();
    }

    /**
     * One target on the board: its icon and the platform's name.
     */
    public static class ShareItem {
        private int iconId;
        private String title;

        public ShareItem(SocializeMedia media) {
            switch (media) {
                case WEIXIN:
                    title = "微信";
                    break;
                case WEIXIN_MONMENT:
                    title = "朋友圈";
                    break;
                default:
                    title = "QQ";
                    break;
            }
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public String getTitle() {
            return title;
        }
    }
}
