/*
 * Supplies the tab list for health article recommendations, either as the tags of the channel with
 * id 1 or as plain channels, shown through showRecommendList. loadChannelsOrTags reads ConfigCache
 * first and falls back to requestConfig when the cache has nothing usable; requestConfig fetches
 * config over the network, saves it to the cache and feeds the same conversion methods.
 * showChannelTags takes an isLocalCache flag, so a cache miss retries from the network once, while
 * missing network data only hides loading. useChannelTags is written by loadChannelsOrTags and
 * read later by the network callback, so the mode of the latest call decides how a config reply is
 * shown. selectTagByName maps a tag name to its index once the tabs are known.
 */
package com.ralnevex.main.function.health.healthnews.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.callback.ResponseCallback;
import com.ralnevex.main.common.api.UserApi;
import com.ralnevex.main.common.helper.ConfigCache;
import com.ralnevex.main.function.health.healthnews.view.HealthRecommendView;
import com.ralnevex.main.function.health.healthnews.entity.ChannelAndTagConfig;
import com.ralnevex.main.function.health.healthnews.entity.HealthTag;
import com.ralnevex.main.function.main.entity.ConfigEntity;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 健康文章推荐tag
 */
public class HealthTagPresenter extends BasePresenter<BaseEntity, HealthRecommendView> {


    /**
     * False until loadChannelsOrTags is called, so loadData without an earlier call loads plain
     * channels.
     */
    private boolean useChannelTags;


    public HealthTagPresenter(HealthRecommendView view) {
        super(view);
    }

    @Override
    public void loadData() {
        loadChannelsOrTags(useChannelTags);
    }

    /**
     * 先请求缓存的数据
     */
    public void loadChannelsOrTags(boolean useChannelTag) {
        useChannelTags = useChannelTag;
        // With no view attached nothing is loaded, not even the network config.
        if (view != null) {
            if (useChannelTags) {
                //有子频道
                ArrayList<ChannelAndTagConfig.ChannelTag> tags = ConfigCache.getChannelTags();
                if (!ListUtils.isEmpty(tags)) {
                    showChannelTags(tags, true);
                } else {
                    requestConfig();
                }
            } else {
                //无子频道
                ArrayList<ChannelAndTagConfig.Channel> channels = ConfigCache.getChannels();
                if (!ListUtils.isEmpty(channels)) {
                    showChannels(channels);
                } else {
                    requestConfig();
                }
            }
        }
    }

    @Override
    public void onData(BaseEntity entity) {
        // A successful result is cast to List<HealthTag> and shown as it is; any other reply only
        // hides loading.
        if (entity.isSuccess()) {
            if (view != null) {
                view.showRecommendList((List<HealthTag>) entity.result);
            }
        } else {
            if (view != null) {
                view.hideLoading();
            }
        }

    }

    @Override
    public void onError(int error, String errorMsg) {
        if (error == 200) {
            ToastUtil.showCustomToast(errorMsg);
        }
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * 频道
     */
    private void showChannels(ArrayList<ChannelAndTagConfig.Channel> channels) {
        // Each channel becomes a HealthTag built from its id and name, in the same order.
        ArrayList<HealthTag> tags = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            HealthTag tag = new HealthTag(channels.get(i).getId(), channels.get(i).getName());
            tags.add(tag);
        }

        if (view != null) {
            view.showRecommendList(tags);
        }
    }

    /**
     * TAG
     */
    private void showChannelTags(ArrayList<ChannelAndTagConfig.ChannelTag> channelTags, boolean isLocalCache) {
        boolean showHealthNews = false;
        for (int i = 0; i < channelTags.size(); i++) {
            // Only the channel with id 1 is used; the loop stops at the first match, and the tags
            // of all other channels are ignored.
            if (channelTags.get(i).getChannelId() == 1) {
                showHealthNews = true;
                ArrayList<ChannelAndTagConfig.ChannelTagMap> channelTagMaps = channelTags.get(i).getTags();
                ArrayList<HealthTag> tags = new ArrayList<>();
                for (int j = 0; j < channelTagMaps.size(); j++) {
                    HealthTag tag = new HealthTag(channelTagMaps.get(j).getTagId(), channelTagMaps.get(j).getName());
                    tags.add(tag);
                }
                // A matching channel with no tags counts as a miss: cached data triggers
                // requestConfig, network data hides loading.
                if (ListUtils.isEmpty(tags)) {
                    if (isLocalCache) {
                        requestConfig();//本地缓存无标签，从网络拿网络数据
                    } else {
                        if (view != null)
                            view.hideLoading();//网络接口无标签数据
                    }
                } else {
                    if (view != null)
                        view.showRecommendList(tags);
                }
                break;
            }
        }
        if (!showHealthNews) {//未找到对应频道
            if (isLocalCache) {
                // isLocalCache is false for network data, so this fallback runs at most once per
                // cache read; a second miss only hides loading.
                requestConfig();//本地缓存无标签，从网络拿网络数据
            } else {
                if (view != null)
                    view.hideLoading();//网络接口无标签数据
            }
        }
    }


    /**
     * 请求刷新配置
     */
    public void requestConfig() {
        // Offline, the request is skipped and loading is hidden, so a cache miss while offline
        // ends with no list.
        if (!NetWorkUtils.isAvailable(context)) {
            if (view != null)
                view.hideLoading();
            return;
        }
        String brand = DeviceUtil.getBRAND();
        String model = DeviceUtil.getMODEL();
        ResponseCallback<BaseEntity<ConfigEntity>> responseCallback = new ResponseCallback<BaseEntity<ConfigEntity>>() {
            @Override
            public void onSuccess(BaseEntity<ConfigEntity> data) {
                if (data != null && data.isSuccess()) {
                    // The whole reply is saved before its contents are checked, so a config
                    // without channelAndTagConfig is still cached.
                    ConfigCache.saveConfig(data.result);

                    if (data.result == null || data.result.channelAndTagConfig == null) {
                        showFailure();
                    } else {
                        // The field is read when the reply arrives, so a later loadChannelsOrTags
                        // call in the other mode changes how this reply is shown.
                        if (useChannelTags) {
                            //有子频道
                            ArrayList<ChannelAndTagConfig.ChannelTag> tags = data.result.channelAndTagConfig.getChannelTags();
                            if (tags != null && tags.size() > 0) {
                                showChannelTags(tags, false);
                            } else {
                                showFailure();
                            }
                        } else {
                            //无子频道
                            ArrayList<ChannelAndTagConfig.Channel> channels = data.result.channelAndTagConfig.getChannels();
                            if (channels != null && channels.size() > 0) {
                                showChannels(channels);
                            } else {
                                showFailure();
                            }
                        }
                    }

                } else {
                    showFailure();
                }
            }

            @Override
            public void onFail(int statusCode, @Nullable String errorMsg) {
                // Status 200 shows the server message as a toast; every failure then hides
                // loading.
                if (statusCode == 200) {
                    ToastUtil.showCustomToast(errorMsg);
                }
                showFailure();
            }
        };
        // Sends the cached real-time version with the device brand and model.
        UserApi.queryConfigType2(ConfigCache.getRealTimeVersion(), brand, model, responseCallback);
    }

    private void showFailure() {
        if (view != null)
            view.hideLoading();
    }

    /**
     * 获取到tab数据后，跳转到指定的tab
     */
    public void selectTagByName(String tagName, List<HealthTag> recTags) {
        if (recTags == null)
            return;
        // The literal string "null" counts as no name, just like null or empty.
        if (TextUtils.isEmpty(tagName) || "null".equals(tagName)) {
            return;
        }
        // The first tag with an exactly equal name wins, e.g. for tags A, B, B and the name "B",
        // index 1 is passed on; with no match nothing is selected.
        for (int i = 0; i < recTags.size(); i++) {
            if (tagName.equals(recTags.get(i).getTagName())) {
                highlightTag(i);
                break;
            }
        }
    }

    /**
     * Passes the index to the view's showTotalCount when a view is attached.
     */
    private void highlightTag(int index) {
        if (view != null)
            view.showTotalCount(index);
    }

}
