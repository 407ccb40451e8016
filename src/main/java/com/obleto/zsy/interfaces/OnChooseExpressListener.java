/*
 * Callback that hands a chosen ExpressModel to its implementer.
 */
package com.obleto.zsy.interfaces;

import com.obleto.zsy.entity.ExpressModel;

public interface OnChooseExpressListener {

    void onChooseExpress(ExpressModel model);
}
