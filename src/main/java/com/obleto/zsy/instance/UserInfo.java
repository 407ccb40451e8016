/*
 * Keeps one shopping-cart list of ShoppingCarModel items in a lazily created singleton;
 * getListShoppingCar creates an empty list on first access, so it never returns null.
 */
package com.obleto.zsy.instance;

import com.obleto.zsy.entity.ShoppingCarModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
    public static UserInfo mUserInfo = null;

   private List<ShoppingCarModel> listShoppingCar;

    public static UserInfo getInstance() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }


    public List<ShoppingCarModel> getListShoppingCar() {
        if (listShoppingCar==null){
            listShoppingCar=new ArrayList<>();
        }

        return listShoppingCar;
    }
}
