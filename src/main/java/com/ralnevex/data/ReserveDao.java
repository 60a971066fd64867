/*
 * Adds nothing to BaseDao and offers only its generic persistence methods.
 */
package com.ralnevex.data;

import android.content.Context;

public class ReserveDao extends BaseDao {
    public ReserveDao(Context context) {
        super(context);
    }
}
