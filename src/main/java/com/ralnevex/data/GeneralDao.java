/*
 * Adds nothing to BaseDao and exposes only its generic persistence methods.
 */
package com.ralnevex.data;

import android.content.Context;

public class GeneralDao extends BaseDao {
    public GeneralDao(Context context) {
        super(context);
    }
}
