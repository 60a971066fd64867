/*
 * A card that shows one relation item as an image with rounded corners, a title, an optional
 * description and a row of tag labels, and reacts to taps. Each constructor ends in init, which
 * inflates the layout and binds the four child views. setData stores the bean and fills the views,
 * and the click handler reads that stored bean later, so taps before the first setData do nothing.
 * With network available, a tap opens the bean's buy link in an outside app when one is set, or
 * else a details screen when a positive method ID is present.
 */
package com.ralnevex.main.function.aicards.healthBaike.widget;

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
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;
import com.ralnevex.widget.ToastUtil;

import java.util.List;

public class TiaoyangRelationView extends FrameLayout {
    /**
     * Read once per instance from application resources rather than from the view's context, then
     * passed to the image loader as the corner radius.
     */
    private int mCornerRadius = MainApplication.HELPER.getApplication().getResources()
            .getDimensionPixelSize(R.dimen.x4);

    @BindView(R.id.goods_img)
    ImageView mGoodsImg;

    @BindView(R.id.goods_title)
    TextView mGoodsTitle;

    @BindView(R.id.goods_tags)
    FlowLayout mGoodsTags;

    @BindView(R.id.goods_desc)
    TextView mGoodsDesc;

    private HealthJsonData.RelationBean relation;

    public TiaoyangRelationView(@NonNull Context context) {
        this(context, null);
    }

    public TiaoyangRelationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TiaoyangRelationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Binding must come after inflation, because the bound IDs live in the inflated children.
        inflate(context, R.layout.view_huofar_relation, this);
        ButterKnife.bind(this);

        setOnClickListener(this::onBuyClick);
    }

    public void onBuyClick(View view) {
        if (null == relation) {
            return;
        }

        Context context = getContext();
        // Without network only a toast is shown, and neither the link nor the details screen is
        // opened.
        if (NetWorkUtils.isAvailable(context)) {
            if (!TextUtils.isEmpty(relation.getBuyUrl())) {
                Uri webPage = Uri.parse(relation.getBuyUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                // ACTION_VIEW with a parsed URI lets the system choose an app; if none matches,
                // startActivity throws and the tap is dropped.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app can open the link; ignore the click
                }
            } else if (relation.getTmpMethodId() > 0) {
                // Reached only when the buy URL is empty; an ID of zero or below means there is no
                // details screen, so the tap does nothing.
                TiaoyangDetailsActivity.start(context, relation.getTmpMethodId());
            }
        } else {
            ToastUtil.showNetworkErrorMsg();
        }

    }

    public void setData(HealthJsonData.RelationBean bean) {
        // bean must be non-null, since its getters are called directly below; the reference is
        // kept for the click handler.
        relation = bean;

        List<HealthJsonData.TaglistBean> taglistBeans = bean.getTaglist();
        if (null != taglistBeans && !taglistBeans.isEmpty()) {
            mGoodsTags.setVisibility(VISIBLE);
        } else {
            mGoodsTags.setVisibility(GONE);
        }

        String text = bean.getContent();
        // The description is hidden when it is empty or repeats the title exactly, so the same
        // text is not shown twice.
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, bean.getTitle())) {
            mGoodsDesc.setVisibility(VISIBLE);
            mGoodsDesc.setText(text);
        } else {
            mGoodsDesc.setVisibility(GONE);
        }

        GlideImageLoader.loadRoundedCorners(getContext(), bean.getIcon(), R.mipmap.br_icon_def_rectangle
                , R.mipmap.br_icon_def_rectangle, mCornerRadius, mGoodsImg);
        mGoodsTitle.setText(bean.getTitle());

        List<HealthJsonData.TaglistBean> list = bean.getTaglist();
        int listSize = 0;
        if(list != null) {
            listSize = list.size();
        }
        // Tag views are recycled: an existing child at index i is reused and only missing ones are
        // inflated. Inflating with mGoodsTags as root attaches the new view, so it is then found
        // at index i; that layout's root must be a TextView for the cast below.
        for (int i = 0; i < listSize; i ++) {
            View view = mGoodsTags.getChildAt(i);
            if (null == view) {
                inflate(getContext(), R.layout.tab_maintenance_list_goods, mGoodsTags);
                view = mGoodsTags.getChildAt(i);
            }
            TextView textView = (TextView) view;
            textView.setVisibility(View.VISIBLE);
            textView.setText(list.get(i).getTagName());
        }
        int childCount = mGoodsTags.getChildCount();
        // Surplus children are hidden rather than removed so later calls can reuse them; for
        // example, three tags and then one tag reuses child 0 and hides children 1 and 2.
        if (listSize < childCount) {
            for (int i = listSize; i < childCount; i ++) {
                View view = mGoodsTags.getChildAt(i);
                view.setVisibility(View.GONE);
            }
        }
    }
}
