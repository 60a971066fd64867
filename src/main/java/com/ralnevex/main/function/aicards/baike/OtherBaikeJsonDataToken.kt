/*
 * Subclassing TypeToken captures OtherBaikeJsonData as the Type that Gson parses into.
 */
package com.ralnevex.main.function.aicards.baike

import com.ralnevex.voicelib.data.preformatdata.OtherBaikeJsonData
import com.google.gson.reflect.TypeToken

class OtherBaikeJsonDataToken : TypeToken<OtherBaikeJsonData>() {

}
