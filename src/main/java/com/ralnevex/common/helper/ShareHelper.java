package com.ralnevex.common.helper;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.ralnevex.socialize.share.core.ShareCallbacks;
import com.ralnevex.socialize.share.core.ShareManager;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam;
import com.ralnevex.socialize.share.ui.shareboard.BaseShareBoard;

/**
 * Shows the share board ({@link ShareBoardPopup}) for a screen and shares what the screen's
 * {@link ShareCallback} supplies for the chosen platform.
 */
public class ShareHelper {

    /**
     * The platforms in the board's grid order, indexed by the clicked position.
     */
    private static final SocializeMedia[] BOARD_MEDIA = {
            SocializeMedia.WEIXIN, SocializeMedia.WEIXIN_MONMENT, SocializeMedia.QQ};

    public interface ShareCallback {
        /**
         * @return what to share to the target, or null to share nothing
         */
        BaseShareParam getShareContent(ShareHelper helper, SocializeMedia target);

        void onShareStart(ShareHelper helper);

        /**
         * @param code {@link ShareCallbacks#CODE_SUCCESS} (200) or a failure code
         */
        void onShareComplete(ShareHelper helper, SocializeMedia target, int code);

        void onDismiss(ShareHelper helper);
    }

    private FragmentActivity activity;
    private ShareCallback callback;
    private ShareBoardPopup shareBoard;

    private ShareHelper(FragmentActivity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static ShareHelper create(FragmentActivity activity, ShareCallback callback) {
        return new ShareHelper(activity, callback);
    }

    public static ShareManager getShareClient() {
        return ShareManager.getInstance();
    }

    public static ShareManager getShareManager() {
        return ShareManager.getInstance();
    }

    /**
     * Shows the share board at the bottom of the anchor's window.
     */
    public void show(View anchor) {
        if (activity == null) {
            return;
        }
        if (shareBoard == null) {
            shareBoard = new ShareBoardPopup(activity, anchor, null,
                    new BaseShareBoard.OnShareBoardDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (callback != null) {
                                callback.onDismiss(ShareHelper.this);
                            }
                        }
                    },
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (shareBoard != null) {
                                shareBoard.dismiss();
                            }
                            if (position >= 0 && position < BOARD_MEDIA.length) {
                                shareTo(BOARD_MEDIA[position]);
                            }
                        }
                    });
        }
        shareBoard.show();
    }

    /**
     * Same as {@link #show(View)}: the board opens for the view that holds what is shared.
     */
    public void share(View view) {
        show(view);
    }

    private void shareTo(final SocializeMedia media) {
        if (callback == null) {
            return;
        }
        BaseShareParam content = callback.getShareContent(this, media);
        if (content == null) {
            return;
        }
        callback.onShareStart(this);
        ShareManager.getInstance().share(activity, media, content, new ShareCallbacks.SimpleShareListener() {
            @Override
            public void onComplete(SocializeMedia type, int code, Throwable error) {
                if (callback != null) {
                    callback.onShareComplete(ShareHelper.this, type, code);
                }
            }
        });
    }

    /**
     * Closes and drops the board; the next show builds a new one.
     */
    public void reset() {
        if (shareBoard != null) {
            shareBoard.release();
            shareBoard = null;
        }
    }

    /**
     * Stops all callbacks to the screen and lets go of it, for when the screen is destroyed.
     */
    public void unregister() {
        reset();
        callback = null;
        activity = null;
    }
}
