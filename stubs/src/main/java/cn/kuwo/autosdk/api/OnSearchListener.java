// Stand-in for the Kuwo music app SDK's OnSearchListener: receives the answer to a music search.
package cn.kuwo.autosdk.api;

import cn.kuwo.base.bean.Music;

import java.util.List;

public interface OnSearchListener {
    void searchFinshed(SearchStatus status, boolean onlyOne, List<Music> musicList, boolean hasMusicsWithoutLink);
}
