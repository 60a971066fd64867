/*
 * A card view for one related item: an image with rounded corners, a title, an optional
 * description and a row of tag labels. Tapping the card opens the item's buy link in an outside
 * viewer, or else a details screen. setData fills the child views and stores the entity that the
 * click handler reads later, so taps before the first setData do nothing. Tag label views are kept
 * and reused across calls: existing children are relabelled, missing ones are inflated, and extra
 * ones are hidden.
 */
package com.ralnevex.main.function.health.huofar.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity;
import com.ralnevex.main.function.health.huofar.entity.RelationEntity;
import com.ralnevex.main.function.health.huofar.entity.TagEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.List;

/**
 * 保养方式的关联商品
 */
public class TiaoyangRelationView extends FrameLayout {

    @BindView(R.id.goods_img)
    ImageView mGoodsImg;

    @BindView(R.id.goods_title)
    TextView mGoodsTitle;

    @BindView(R.id.goods_tags)
    FlowLayout mGoodsTags;

    @BindView(R.id.goods_desc)
    TextView mGoodsDesc;

    private RelationEntity mData;

    private int mCornerRadius;

    {
        // The corner radius is read once per instance, in pixels, from the application's
        // resources, and passed to the image loader in setData.
        mCornerRadius = MainApplication.HELPER.getApplication().getResources().getDimensionPixelSize(R.dimen.x4);
    }

    public TiaoyangRelationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiaoyangRelationView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The other two constructors chain into this one, so init runs exactly once per instance.
     */
    public TiaoyangRelationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.view_huofar_relation, this);
        // Binding has to follow the inflate, because the bound views are looked up in the
        // hierarchy the inflate has just added.
        ButterKnife.bind(this);

        // The whole card is the click target, not a separate button.
        setOnClickListener(this::onBuyClick);
    }

    public void onBuyClick(View view) {
        if (mData == null) {
            return;
        }

        Context context = getContext();
        // The network check comes first, so when offline only a toast is shown, even when the
        // target would be the local details screen.
        if (NetWorkUtils.isAvailable(context)) {
            // A non-empty buy URL takes priority; the method id is used only when there is no URL.
            if (!TextUtils.isEmpty(mData.getBuyUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mData.getBuyUrl()));
                // If no installed app can handle the URI, the exception is swallowed and the tap
                // has no effect.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (mData.getMethodId() > 0) {
                // Only positive method ids open the details screen; zero or a negative id does
                // nothing.
                TiaoyangDetailsActivity.start(context, mData.getMethodId());
            }
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }

    public void setData(RelationEntity data) {
        mData = data;
        // data must be non-null; a null argument fails here before any view is changed.
        List<TagEntity> tagList = data.getTaglist();

        int tagCount = tagList == null ? 0 : tagList.size();
        if (tagCount > 0) {
            mGoodsTags.setVisibility(View.VISIBLE);
        } else {
            mGoodsTags.setVisibility(View.GONE);
        }

        String desc = data.getContent();
        // The description is hidden when it is empty or the same as the title, for example content
        // "Foo" with title "Foo", so the text is not shown twice.
        if (!TextUtils.isEmpty(desc) && !TextUtils.equals(desc,data.getTitle())) {
            mGoodsDesc.setVisibility(View.VISIBLE);
            mGoodsDesc.setText(desc);
        } else {
            mGoodsDesc.setVisibility(View.GONE);
        }

        GlideImageLoader.loadRoundedCorners(getContext(), data.getIcon(),
                R.mipmap.br_icon_def_rectangle, R.mipmap.br_icon_def_rectangle, mCornerRadius, mGoodsImg);

        mGoodsTitle.setText(data.getTitle());

        // Example: if an earlier call left 5 tag children and this item has 3 tags, children 0 to
        // 2 are relabelled and shown here, and children 3 and 4 are hidden by the loop below.
        for (int i = 0; i < tagCount; i++) {
            View child = mGoodsTags.getChildAt(i);
            if (child == null) {
                // Inflating with the tag layout as root appends the new view at the end. Because
                // indices are filled in order, the new view lands at index i. The cast below
                // assumes the inflated root is a TextView.
                inflate(getContext(), R.layout.tab_maintenance_list_goods, mGoodsTags);
                child = mGoodsTags.getChildAt(i);
            }
            TextView tagView = (TextView) child;
            // The view is shown again because an earlier call with fewer tags may have hidden it.
            child.setVisibility(View.VISIBLE);
            TagEntity tag = tagList.get(i);
            tagView.setText(tag.getTagName());
        }
        // Children are never removed, so this count only grows to the largest tag count seen so
        // far.
        int maxChildCount = mGoodsTags.getChildCount();
        if (tagCount < maxChildCount) {
            for (int i = tagCount; i < maxChildCount; i++) {
                View child = mGoodsTags.getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }
    }
}
