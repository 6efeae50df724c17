/*
 * Callback that receives an EltetecAdPointInfo when point information arrives.
 */
package com.eltetec.offerwall.utils.point;

import com.eltetec.offerwall.util.point.model.EltetecAdPointInfo;

public interface EltetecAdPointListener {
    void onReceivePoint(EltetecAdPointInfo info);
}
